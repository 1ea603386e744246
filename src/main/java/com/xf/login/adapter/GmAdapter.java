/*
 * Fills rows of the xf_view_gm_item layout from Info records, with the same binding as
 * CommonAdapter. A recycled convertView keeps its ViewHolder in the tag, so the five text views
 * are looked up only when a row is first inflated. Each row gets a two-digit countdown number, the
 * bracketed app name, the title, and a state label whose text, colour and time depend on the
 * status.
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

public class GmAdapter extends MyBaseAdapter<Info> {
    private LayoutInflater mInflater;
    private List<Info> list;
    private Context context;

    public GmAdapter(Context context, List<Info> mList) {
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
            // Storing the holder as the tag is what lets the else branch recover the views of a
            // recycled row without another lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Info info  = list.get(position);
        // Counts down from the list size: for a list of 3, positions 0, 1 and 2 show "03", "02"
        // and "01". Once 10 or more items remain from this position, the number is printed without
        // the leading zero.
        holder.xf_tv_id.setText(list.size() - position > 9 ? (list.size() - position) + "" : "0" + (list.size() - position));
        holder.xf_tv_name.setText("【" + info.getAppName() + "】");
        holder.xf_tv_title.setText(info.getTitle());
        // Handled entries ("1") show the finish time and everything else shows the creation time.
        // Text and colour are set in both branches, so a recycled row never keeps the previous
        // row's state.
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
