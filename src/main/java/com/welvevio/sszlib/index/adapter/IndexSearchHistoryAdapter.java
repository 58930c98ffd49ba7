package com.welvevio.sszlib.index.adapter;

import android.content.Context;

import com.welvevio.sszlib.home.adapter.HistoryAdapter;

import java.util.List;

/**
 * Index search history list: one keyword a row, as the village search's list.
 */
public class IndexSearchHistoryAdapter extends HistoryAdapter {

    public IndexSearchHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
