/*
 * Binds Info messages to rows of the xf_view_msg_item_two layout, each with an icon, a title and
 * the creation time. Rows reuse a ViewHolder stored in the view tag, so the three views are looked
 * up only when a row is first inflated. The icon comes from an SDK drawable when the app id is "0"
 * and from Constant.getAppIcon otherwise. Unlike MsgOneAdapter, this adapter never changes the
 * title colour.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.bean.Info;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class MsgTwoAdapter extends MyBaseAdapter<Info> {
    private LayoutInflater mInflater;
    private List<Info> list ;
    private Context context;

    public MsgTwoAdapter(Context context, List<Info> mList) {
        super(mList);
        this.list = mList;
        this.context = context;
    }

    /**
     * 决定一个item布局到底有哪些控件
     */
    class ViewHolder {
        private ImageView xf_iv_icon;
        private TextView xf_tv_title, xf_tv_time;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_msg_item_two"), parent, false);
            holder = new ViewHolder();
            holder.xf_tv_title = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.xf_iv_icon = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));
            holder.xf_tv_time = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
            // The tag set here is read back in the else branch when the list hands back a recycled
            // row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position comes from the list view and must index this list; getAppId must be non-null
        // for the icon choice that follows.
        Info info = list.get(position);
        //0为SDK自身，非0为APP的ID
        holder.xf_iv_icon.setBackground(info.getAppId().equals("0") ? context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"float_btn_show_icon")) : Constant.getAppIcon(context));
        holder.xf_tv_time.setText(info.getCreateTime());
        holder.xf_tv_title.setText(info.getTitle());

        return convertView;
    }


}
