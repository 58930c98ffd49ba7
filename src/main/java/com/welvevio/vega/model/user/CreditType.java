/*
 * Lists fixed credit event kinds, each with an int type code, a signed int value and a text
 * description.
 */
package com.welvevio.vega.model.user;

public enum CreditType
{
    /**
     * Type codes run 1 to 8 in declaration order; values are negative for four kinds, positive for
     * three and 0 for artificialProcess.
     */
    unfinished(1, -1, "未按时完成任务"),
    
    errorRatio(2, -10, "任务审核通过率低于50%"),
    
    cheat(3, -1, "异常手段完成任务"),
    
    award(4, 1, "提交诚信考核任务"),
    
    regain(5, 1, "每日恢复"),
    
    realname(6, 10, "完成实名认证"),
    
    deductAward(7, -1, "未通过诚信考核任务"), 
    
    artificialProcess(8, 0, "人工处理");
    
    private int type;
    
    private int value;
    
    private String desc;
    
    private CreditType(int type, int value, String desc)
    {
        this.type = type;
        this.value = value;
        this.desc = desc;
    }
    
    public int getType()
    {
        return this.type;
    }
    
    public int getValue()
    {
        return this.value;
    }
    
    public String getDesc()
    {
        return this.desc;
    }
}
