/*
 * A data holder that pairs a name with a picture URL in public fields, with a constructor that
 * fills both and an empty one.
 */
package com.welvevio.sszlib.index.vo;

import com.welvevio.libs.common.base.BaseVO;

public class IndexVO extends BaseVO {
    public String name;
    public String pictureUrl;

    public IndexVO(String name, String pictureUrl) {
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public IndexVO() {
    }
}
