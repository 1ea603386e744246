/*
 * Starts a runtime permission request and reports success back through a static Handler. One
 * shared instance holds the permissions, message and callback set through the chained setters.
 * start launches XfPermissionActivity with them, and that activity later sends
 * XF_PERMISSION_SUCCESS to mHandler, which runs the stored XfAction. Because the instance, context
 * and action are static, each new chain overwrites the previous request's values.
 */
package com.xf.base.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

public class XfPermission{
    public static int XF_PERMISSION_SUCCESS = 100;

    private static Context mContext;
    /**
     * 要请求的权限
     */
    private String[] mPermission;
    /**
     * 权限信息
     */
    private String mPermissionMsg;
    /**
     * 获取权限后触发
     */
    private static XfAction mXfAction = null;

    /**
     * 单件模式，获取权限的操作肯定有先后顺序
     */
    private static XfPermission mXfPermission = new XfPermission();
    private XfPermission(){}
    public static XfPermission getInstance(@NonNull Context context){
        // Replaces the stored context on every call; start uses it to launch the activity.
        mContext = context;
        return mXfPermission;
    }

    public XfPermission Permission(@NonNull String[] permission){
        mPermission = permission;
        return this;
    }

    public XfPermission PermissionMsg(@NonNull String PermissionMsg){
        mPermissionMsg = PermissionMsg;
        return this;
    }

    /**
     * @param xfAction 获取权限时触发
     */
    public XfPermission onSuccessful(XfAction xfAction){
        mXfAction = xfAction;
        return this;
    }

    public XfPermission start(){
        // Nothing is launched unless both the permissions and the message were set.
        if(mPermission != null && mPermissionMsg != null){
            Intent intent = new Intent();
            intent.setClass(mContext, XfPermissionActivity.class);
            intent.putExtra("permission", mPermission);
            intent.putExtra("permissionMsg", mPermissionMsg);
            mContext.startActivity(intent);
        }
        return this;
    }

    /**
     * 获取授权后的信息接收
     */
    public static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Without an action from onSuccessful, the message is ignored.
            if (msg.what == XfPermission.XF_PERMISSION_SUCCESS && mXfAction != null) {
                mXfAction.onAction("已同意权限");
            }
        }
    };
}
