/*
 * Describes one photo entry of a form: its formId, title, tips, whether it is required, which
 * sources are allowed, a demo URL, a max count and a moneyReward. All state sits in plain fields
 * reached by getters and setters, with no validation linking them.
 */
package com.welvevio.vega.model.template;

import java.io.Serializable;

public class PhotoItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int formId;
    private String title;
    private String tips;
    /**
     * All three flags default to false, so a new item is not required and allows neither fromLocal
     * nor fromCamera until they are set.
     */
    private boolean required;
    private boolean fromLocal;
    private boolean fromCamera;
    private String demoUrl;
    /**
     * Nothing ties max to any other field, and an unset max reads as 0.
     */
    private int max;
	/**
	 * Held as a double, so sums of rewards may carry binary rounding error.
	 */
	private double moneyReward;

    
    public int getFormId()
    {
        return formId;
    }
    
    public void setFormId(int formId)
    {
        this.formId = formId;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getTips()
    {
        return tips;
    }
    
    public void setTips(String tips)
    {
        this.tips = tips;
    }
    
    public boolean isRequired()
    {
        return required;
    }
    
    public void setRequired(boolean required)
    {
        this.required = required;
    }
    
    public boolean isFromLocal()
    {
        return fromLocal;
    }
    
    public void setFromLocal(boolean fromLocal)
    {
        this.fromLocal = fromLocal;
    }
    
    public boolean isFromCamera()
    {
        return fromCamera;
    }
    
    public void setFromCamera(boolean fromCamera)
    {
        this.fromCamera = fromCamera;
    }
    
    public String getDemoUrl()
    {
        return demoUrl;
    }
    
    public void setDemoUrl(String demoUrl)
    {
        this.demoUrl = demoUrl;
    }
    
    public int getMax()
    {
        return max;
    }
    
    public void setMax(int max)
    {
        this.max = max;
    }

	public double getMoneyReward() {
		return moneyReward;
	}

	public void setMoneyReward(double moneyReward) {
		this.moneyReward = moneyReward;
	}
    
}
