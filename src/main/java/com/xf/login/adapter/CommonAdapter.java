/*
 * Binds a list of Info records to rows of the xf_view_gm_item layout for a list view. getView
 * reuses a recycled row when it is given one. It finds the five text views only when a row is
 * first inflated and caches them in a ViewHolder stored as the view tag. Each row shows a
 * countdown number, the app name in brackets, the title, and a handled or unhandled state whose
 * colour and time field depend on the status.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.login.bean.Info;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class CommonAdapter extends MyBaseAdapter<Info> {
    private LayoutInflater mInflater;
    /**
     * Holds the list given to the constructor, which is also passed to the superclass; getView
     * reads rows from it by position, so position must be below its size.
     */
    private List<Info> list;
    private Context context;


    public CommonAdapter(Context context, List<Info> mList) {
        super(mList);
        this.list = mList;
        this.context = context;
    }

    /**
     * 决定一个item布局到底有哪些控件
     */
    class ViewHolder {
        private TextView xf_tv_id, xf_tv_name, xf_tv_title, xf_tv_state, xf_tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_gm_item"), parent, false);
            holder = new ViewHolder();
            holder.xf_tv_id = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_id"));
            holder.xf_tv_name = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_name"));

            holder.xf_tv_title = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.xf_tv_state = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_state"));
            holder.xf_tv_time = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Info info = list.get(position);
        // Numbers rows downwards from the list size with at least two digits. With 12 items,
        // position 0 shows "12" and position 5 shows 12 - 5 = 7, printed as "07"; the last row is
        // always "01".
        holder.xf_tv_id.setText(list.size() - position > 9 ? (list.size() - position) + "" : "0" + (list.size() - position));
        holder.xf_tv_name.setText("【" + info.getAppName() + "】");
        holder.xf_tv_title.setText(info.getTitle());
        // Status "1" marks the entry handled and shows its finish time, while any other status
        // shows the creation time; getStatus must not return null here, since equals is called on
        // it.
        if (info.getStatus().equals("1")) {
            holder.xf_tv_state.setText("已处理");
            holder.xf_tv_state.setTextColor(Color.parseColor("#ff555555"));
            holder.xf_tv_time.setText(info.getFinishTime());
        } else {
            holder.xf_tv_state.setText("未处理");
            holder.xf_tv_state.setTextColor(Color.parseColor("#ffee908a"));
            holder.xf_tv_time.setText(info.getCreateTime());
        }

        return convertView;
    }
}
