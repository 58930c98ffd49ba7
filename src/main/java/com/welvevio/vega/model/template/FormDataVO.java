/*
 * Wraps an array of FormData under one data field.
 */
package com.welvevio.vega.model.template;

import java.io.Serializable;

public class FormDataVO implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The getter and setter share the same array reference, not a copy.
     */
    private FormData[] data;
    
    public FormData[] getData()
    {
        return data;
    }
    
    public void setData(FormData[] data)
    {
        this.data = data;
    }
    
}
