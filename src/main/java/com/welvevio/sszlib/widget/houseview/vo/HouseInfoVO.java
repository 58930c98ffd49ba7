/*
 * Serializable record for one house cell in a house view: identifiers, grid row and column, a
 * status from the STATE_ constants, and size and layout.
 */
package com.welvevio.sszlib.widget.houseview.vo;

import java.io.Serializable;

public class HouseInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 删除状态
     */
    public static final int STATE_DELETE = 0;

    /**
     * 默认状态
     */
    public static final int STATE_DEFAULT = 1;

    /**
     * 被选择状态
     */
    public static final int STATE_CHOICE = 2;


    public String houseNumber;
    public String seatName; // 行列编号

    public int row;

    public String rowName; // 行号

    public int column;

    /**
     * Expected to hold STATE_DELETE, STATE_DEFAULT or STATE_CHOICE; the class itself accepts any
     * int.
     */
    public int status;


    public String unit;

    public double area;
    public int room;
    public int hall;
    public int toilet;
    public String orientation; // 朝向
}
