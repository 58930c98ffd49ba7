/*
 * Async task base that, after the base task setup with context, handler and dialog flag, builds
 * one DynamicTaskManager from the same context and exposes it to subclasses through
 * getDynamicTaskManager.
 */
package com.welvevio.sszlib.common.task;

import android.content.Context;
import android.os.Handler;

import com.welvevio.libs.common.task.BaseAsyncTask;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;

public abstract class BaseDBAsyncTask<T> extends BaseAsyncTask<T> {

    private DynamicTaskManager dynamicTaskManager;

    public BaseDBAsyncTask(Context context, Handler handler,
                           boolean isShowDialog) {
        super(context, handler, isShowDialog);
        dynamicTaskManager = new DynamicTaskManager(context);
    }

    public DynamicTaskManager getDynamicTaskManager() {
        return dynamicTaskManager;
    }

}
