/*
 * Carries a custom task id together with its taskValidTime string, kept as given without parsing.
 */
package com.welvevio.vega.model.template;

import java.io.Serializable;

public class CustomResult implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int customTaskId;
    /**
     * Null until set, and no format is checked, so the text is used exactly as it was written.
     */
    private String taskValidTime;
    
    public int getCustomTaskId()
    {
        return customTaskId;
    }
    
    public void setCustomTaskId(int customTaskId)
    {
        this.customTaskId = customTaskId;
    }
    
    public String getTaskValidTime()
    {
        return taskValidTime;
    }
    
    public void setTaskValidTime(String taskValidTime)
    {
        this.taskValidTime = taskValidTime;
    }
}
