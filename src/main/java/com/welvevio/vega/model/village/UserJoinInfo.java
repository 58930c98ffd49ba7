/*
 * Serializable record of one of the user's villages, holding an index, an honor string and a
 * review status. All three are plain fields with no validation, and index and status are 0 when
 * never set.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 我的小区信息
 *
 */
public class UserJoinInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;

    private String honor;
    
    //审核状态
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
