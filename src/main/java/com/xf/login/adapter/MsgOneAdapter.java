/*
 * Binds Info messages to rows of the xf_view_msg_item_one layout, each with an icon, a title and
 * the creation time. Views are looked up once per inflated row and cached in a ViewHolder kept in
 * the view tag. The title colour is picked from the message type and status, and the icon from the
 * app id. Colours and drawables are resolved by passing their names to XFGetIDUtlis.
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

public class MsgOneAdapter extends MyBaseAdapter<Info> {
    private LayoutInflater mInflater;
    private List<Info> list;
    private Context context;

    public MsgOneAdapter(Context context, List<Info> mList) {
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
            convertView = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_msg_item_one"), parent, false);
            holder = new ViewHolder();
            holder.xf_tv_title = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.xf_iv_icon = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));
            holder.xf_tv_time = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Info info = list.get(position);
        // The default colour is reset on every bind before the type checks, so a recycled row that
        // was highlighted does not keep that colour. Only type "2" with status "1" switches to the
        // other colour.
        holder.xf_tv_title.setTextColor(context.getResources().getColor(XFGetIDUtlis.getColorId(context,"tv_consent_regulations_color")));
        // getType must not return null, and for type "2" neither may getStatus, because equals is
        // called on them.
        if (info.getType().equals("1")) {

        } else if (info.getType().equals("2")) {
            if (info.getStatus().equals("1")) {
                holder.xf_tv_title.setTextColor(context.getResources().getColor(XFGetIDUtlis.getColorId(context,"ext_phone_color")));
            }
        } else if (info.getType().equals("3")) {

        }

        //0为SDK自身，非0为APP的ID
        holder.xf_iv_icon.setBackground(info.getAppId().equals("0") ? context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"float_btn_show_icon")) : Constant.getAppIcon(context));
        holder.xf_tv_time.setText(info.getCreateTime());
        holder.xf_tv_title.setText(info.getTitle());

        return convertView;
    }


}
