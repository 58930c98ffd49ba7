package com.welvevio.mvp.model;

/**
 * MVP中M的基类
 */
public class BaseMVPModel{
    
}
