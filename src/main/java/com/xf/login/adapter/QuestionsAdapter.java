/*
 * Shows each Info's question text in the single text view of the xf_view_common_question_item
 * layout, reusing recycled rows through a ViewHolder kept in the view tag.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.login.bean.Info;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class QuestionsAdapter extends MyBaseAdapter<Info> {
    private LayoutInflater mInflater;
    private List<Info> list;
    private Context context;


    public QuestionsAdapter(Context context, List<Info> mList) {
        super(mList);
        this.list = mList;
        this.context = context;
    }

    /**
     * 决定一个item布局到底有哪些控件
     */
    class ViewHolder {
        private TextView xf_tv_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row needs inflation and the id lookup, because a recycled one already carries
        // its holder.
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_common_question_item"), parent, false);
            holder = new ViewHolder();
            holder.xf_tv_title = convertView
                    .findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Info info = list.get(position);
        // Only the questions field is shown; this adapter ignores the other Info fields.
        holder.xf_tv_title.setText(info.getQuestions());
        return convertView;
    }
}
