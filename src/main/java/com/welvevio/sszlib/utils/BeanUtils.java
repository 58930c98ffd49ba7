/*
 * An eagerly built singleton holding one IndexInfo.Slice, so one caller can set it and a later
 * caller can read it. The slice is null until setSlice is called.
 */
package com.welvevio.sszlib.utils;

import com.welvevio.vega.model.base.IndexInfo;

public class BeanUtils {
    private BeanUtils(){}
    private static BeanUtils mInstance = new BeanUtils();

    private IndexInfo.Slice slice;

    public static BeanUtils getInstance(){
        return mInstance;
    }

    public IndexInfo.Slice getSlice() {
        return slice;
    }

    public void setSlice(IndexInfo.Slice slice) {
        this.slice = slice;
    }
}
