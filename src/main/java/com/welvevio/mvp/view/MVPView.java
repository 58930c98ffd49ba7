/*
 * View side of an MVP pair; receives its presenter of type T.
 */
package com.welvevio.mvp.view;

/**
 * MVP中V的基类
 */
public interface MVPView<T> {

    void setPresenter(T presenter);
}
