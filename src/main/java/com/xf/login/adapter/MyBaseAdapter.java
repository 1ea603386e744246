/*
 * Adapts a caller-owned list for list views, answering count, item and id queries from it so
 * subclasses only build row views; a null list reads as empty.
 */
package com.xf.login.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数量与数据项取自构造时传入的列表，子类只写getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList;

    public MyBaseAdapter(List<T> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever rows are inserted or removed ahead
        // of an item.
        return position;
    }
}
