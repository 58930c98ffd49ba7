package com.welvevio.mvp.persenter;

/**
 * MVP中P的基类
 */
public interface MVPPresenter {

    /**
     * Presenter 启动接口，用于设置Presenter的启动流程
     */
    void start();
}
