/*
 * Runs the system permission request for XfPermission with the EasyPermissions library. onCreate
 * reads the permissions and message from the intent extras and asks for them under request code 0.
 * Results pass through onRequestPermissionsResult to EasyPermissions, which calls the granted and
 * denied callbacks and the @AfterPermissionGranted(0) method. Success reaches the caller only
 * through afterGet's message to XfPermission.mHandler; denial finishes the activity without
 * sending any message.
 */
package com.xf.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class XfPermissionActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * 要请求的权限
     */
    private String[] mPermission;
    /**
     * 权限信息
     */
    private String mPermissionMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPermission = intent.getStringArrayExtra("permission");
        // The message doubles as the rationale text EasyPermissions may show and as the settings
        // prompt text.
        mPermissionMsg = intent.getStringExtra("permissionMsg");
        // Request code 0 must match the @AfterPermissionGranted value.
        EasyPermissions.requestPermissions(this, mPermissionMsg, 0, mPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 检查是否已拥有全部权限
     */
    public static boolean checkPermission(Context context, String... perms){
        // Static, so callers can test whether all perms are held without starting this activity.
        return EasyPermissions.hasPermissions(context, perms);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Fires when any permission in the request is granted; success is posted only by afterGet,
        // which runs once all are held.
    }

    @AfterPermissionGranted(0)
    private void afterGet(){
        Message message = Message.obtain();
        message.what = XfPermission.XF_PERMISSION_SUCCESS;
        XfPermission.mHandler.sendMessage(message);
        // Closes this screen once the result has been posted.
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a "don't ask again" denial, the system prompt no longer appears, so the user is
        // offered the app settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(mPermissionMsg + "\n是否打开设置?")
                    .setPositiveButton("设置")
                    .setNegativeButton("返回")
                    .setTitle("权限设置")
                    .build()
                    .show();
        }
        finish();
    }

}
