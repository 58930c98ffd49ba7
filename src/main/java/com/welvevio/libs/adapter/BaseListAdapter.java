package com.welvevio.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表、Context和LayoutInflater，子类实现getView。
 * 数据的增删改都在构造时传入的同一个列表上进行，调用方持有的列表引用始终与适配器一致。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 追加一页数据并刷新
     */
    public void updateList(List<T> listData) {
        if (listData != null) {
            // A copy first, so that passing the adapter's own list does not append it to itself.
            list.addAll(new ArrayList<T>(listData));
        }
        notifyDataSetChanged();
    }

    /**
     * 用新数据替换原有数据并刷新
     */
    public void updateListRemoveOldData(List<T> listData) {
        List<T> newData = listData != null ? new ArrayList<T>(listData) : new ArrayList<T>();
        list.clear();
        list.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * 用新数据替换原有数据并刷新
     */
    public void updateReplace(List<T> listData) {
        updateListRemoveOldData(listData);
    }

    /**
     * 在最后一项之前插入一项并刷新
     */
    public void addLastButOne(T item) {
        list.add(Math.max(list.size() - 1, 0), item);
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置的一项并刷新
     */
    public void remove(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }
}
