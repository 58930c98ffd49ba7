package com.welvevio.libs.common.base;

import java.io.Serializable;

/**
 * 值对象基类
 */
public class BaseVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
