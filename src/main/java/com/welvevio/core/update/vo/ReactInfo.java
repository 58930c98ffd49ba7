package com.welvevio.core.update.vo;

import java.io.Serializable;

/**
 * RN 资源包版本信息（版本文件 update.json 中的 staticVersion、forceUpdate）
 */
public class ReactInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 资源包版本
     */
    private String staticVersion;
    /**
     * 是否强制更新
     */
    private boolean forceUpdate;

    public String getStaticVersion() {
        return staticVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
