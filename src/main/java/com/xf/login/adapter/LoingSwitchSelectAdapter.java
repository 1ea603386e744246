/*
 * Lists saved LoginBean accounts in rows of the xf_view_login_switch_select_item layout, showing
 * each nickname next to a delete button. Row views are cached in a ViewHolder held in the view
 * tag. Delete clicks go back through the CallBack given to the constructor, together with the row
 * position and nickname, so the owner decides what the removal does.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class LoingSwitchSelectAdapter extends MyBaseAdapter<LoginBean> {
    private LayoutInflater mInflater;
    private List<LoginBean> list;
    private Context context;
    /**
     * Receives delete clicks; it must be non-null by the time a delete button is tapped.
     */
    private CallBack callback;

    public LoingSwitchSelectAdapter(Context context, List<LoginBean> mList, CallBack mCallBack) {
        super(mList);
        this.list = mList;
        this.context = context;
        this.callback = mCallBack;
    }

    /**
     * 决定一个item布局到底有哪些控件
     */
    public class ViewHolder {
        ImageView xf_btn_delete_login_select_phone;
        TextView xf_tv_near_login, xf_tv_login_select_phone;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_switch_select_item"), parent, false);
            holder = new ViewHolder();
            holder.xf_tv_near_login = convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_near_login"));
            holder.xf_tv_login_select_phone = convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_login_select_phone"));
            holder.xf_btn_delete_login_select_phone = convertView.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_select_phone"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LoginBean loginbean = list.get(position);
        holder.xf_tv_login_select_phone.setText(loginbean.getNickname());
        // A new listener is attached on every bind, so a recycled row reports the position and
        // nickname of the row it now shows, not those of the row it was created for.
        holder.xf_btn_delete_login_select_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.deleteOnClick(v,position,loginbean.getNickname());
            }
        });

        return convertView;
    }


    /**
     * Implemented by the owner of the list; index is the adapter position captured when the row
     * was last bound.
     */
    public interface CallBack {
        void deleteOnClick(View view, int index,String nickName);//删除按钮的点击事件
    }
}
