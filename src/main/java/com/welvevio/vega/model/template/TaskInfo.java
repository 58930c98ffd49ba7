/*
 * Gathers the fields shown for one task: identity and titles, reward amounts, timing, location,
 * sharing and agreement links, and flags about the user's relation to it. Every member is a field
 * with a plain getter and setter, so the object keeps no invariants of its own and any field may
 * be unset. Primitive fields start at 0, 0.0 or false and reference fields at null, so callers
 * cannot tell an unset primitive from a real zero or false, while favoriteId can be told apart as
 * null.
 */
package com.welvevio.vega.model.template;

import java.io.Serializable;

public class TaskInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * taskId is an int, so an unset id reads as 0.
     */
    private int taskId;
    
    private String title;
    
    /**
     * bonus and bonusStr are independent; setting one leaves the other unchanged, so a caller that
     * needs both in step must set both.
     */
    private double bonus;
    
    /**
     * closeDate is a raw long with no unit or range checked here.
     */
    private long closeDate;
    
    private int auditDays;
    
    private int difficulty;
    
    /**
     * remains is an int with no lower bound enforced, so it can hold negative values.
     */
    private int remains;
    
    /**
     * locationEnable is a separate flag from lat and lng; the coordinates are stored whether or
     * not it is set.
     */
    private boolean locationEnable;
    
    private String area;
    
    private boolean areaRight;
    
    private String desc;
    
    private String share;
    
    private String shareIOSUrl;
    
    /**
     * favoriteId is an Integer rather than an int, so null can mean no favorite entry, distinct
     * from an id of 0; unboxing it into an int while it is null throws NullPointerException.
     */
    private Integer favoriteId;
    
    private boolean finished;
    
    private boolean offline;
    
    private boolean onlyOnce;
    
    /**
     * url, urlPreview and shareUrl are stored as given strings; none is parsed or checked as a
     * URL.
     */
    private String url;
    
    private String urlPreview;
    
    private String shareUrl;
    
    private String taskAgreement;
    
    private String taskAgreementUrl;
    
    /**
     * taskValidTime has the same name and String type as in CustomResult; nothing here copies a
     * value between the two.
     */
    private String taskValidTime;
    
    private String taskType;
    
    /**
     * receiveNum is held as a String, not a number, so a numeric comparison needs parsing by the
     * caller.
     */
    private String receiveNum;
    
    private String bonusStr;
    
    private String childTitle;
    
    /**
     * taskTitleformId is an int id that defaults to 0; no link to a form object is kept here.
     */
    private int taskTitleformId;
    
    private String taskAddress;
    
    /**
     * lng and lat default to 0.0, which is a real coordinate, so an unset position cannot be told
     * apart from that point by value alone.
     */
    private double lng;
    
    private double lat;
    
    private String gradeAstrict;
    
    /**
     * doubled is a flag only; bonus is not multiplied or changed when it is set.
     */
    private boolean doubled;
    
    /**
     * sszCoin and awardCredit are ints kept apart from the double bonus.
     */
    private int sszCoin;
    
    private boolean authentication;
    
    private int awardCredit;
    
    /**
     * previewFlag is separate from urlPreview; setting one does not set the other.
     */
    private boolean previewFlag;

    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public double getBonus()
    {
        return bonus;
    }
    
    public void setBonus(double bonus)
    {
        this.bonus = bonus;
    }
    
    public long getCloseDate()
    {
        return closeDate;
    }
    
    public void setCloseDate(long closeDate)
    {
        this.closeDate = closeDate;
    }
    
    public int getAuditDays()
    {
        return auditDays;
    }
    
    public void setAuditDays(int auditDays)
    {
        this.auditDays = auditDays;
    }
    
    public int getDifficulty()
    {
        return difficulty;
    }
    
    public void setDifficulty(int difficulty)
    {
        this.difficulty = difficulty;
    }
    
    public int getRemains()
    {
        return remains;
    }
    
    public void setRemains(int remains)
    {
        this.remains = remains;
    }
    
    public boolean isLocationEnable()
    {
        return locationEnable;
    }
    
    public void setLocationEnable(boolean locationEnable)
    {
        this.locationEnable = locationEnable;
    }
    
    public String getArea()
    {
        return area;
    }
    
    public void setArea(String area)
    {
        this.area = area;
    }
    
    public boolean isAreaRight()
    {
        return areaRight;
    }
    
    public void setAreaRight(boolean areaRight)
    {
        this.areaRight = areaRight;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    public String getShare()
    {
        return share;
    }
    
    public void setShare(String share)
    {
        this.share = share;
    }
    
    /**
     * The accessors keep the IOS capitals, so JavaBeans introspection names the property
     * shareIOSUrl.
     */
    public String getShareIOSUrl() {
		return shareIOSUrl;
	}

	public void setShareIOSUrl(String shareIOSUrl) {
		this.shareIOSUrl = shareIOSUrl;
	}

	public Integer getFavoriteId()
    {
        return favoriteId;
    }
    
    public void setFavoriteId(Integer favoriteId)
    {
        this.favoriteId = favoriteId;
    }
    
    public boolean isFinished()
    {
        return finished;
    }
    
    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }
    
    public boolean isOffline()
    {
        return offline;
    }
    
    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }
    
    public boolean isOnlyOnce()
    {
        return onlyOnce;
    }
    
    public void setOnlyOnce(boolean onlyOnce)
    {
        this.onlyOnce = onlyOnce;
    }
    
    public int getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public String getUrlPreview()
    {
        return urlPreview;
    }
    
    public void setUrlPreview(String urlPreview)
    {
        this.urlPreview = urlPreview;
    }
    
    public String getShareUrl()
    {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }
    
    public String getTaskAgreement()
    {
        return taskAgreement;
    }
    
    public void setTaskAgreement(String taskAgreement)
    {
        this.taskAgreement = taskAgreement;
    }

    public String getTaskAgreementUrl() {
        return taskAgreementUrl;
    }

    public void setTaskAgreementUrl(String taskAgreementUrl) {
        this.taskAgreementUrl = taskAgreementUrl;
    }

    public String getTaskValidTime() {
        return taskValidTime;
    }

    public void setTaskValidTime(String taskValidTime) {
        this.taskValidTime = taskValidTime;
    }

    public String getBonusStr() {
        return bonusStr;
    }

    public void setBonusStr(String bonusStr) {
        this.bonusStr = bonusStr;
    }

    public String getChildTitle()
    {
        return childTitle;
    }
    
    public void setChildTitle(String childTitle)
    {
        this.childTitle = childTitle;
    }
    
    public int getTaskTitleformId()
    {
        return taskTitleformId;
    }
    
    public void setTaskTitleformId(int taskTitleformId)
    {
        this.taskTitleformId = taskTitleformId;
    }
    
    public String getTaskAddress()
    {
        return taskAddress;
    }
    
    public void setTaskAddress(String taskAddress)
    {
        this.taskAddress = taskAddress;
    }
    
    public double getLng()
    {
        return lng;
    }
    
    public void setLng(double lng)
    {
        this.lng = lng;
    }
    
    public double getLat()
    {
        return lat;
    }
    
    public void setLat(double lat)
    {
        this.lat = lat;
    }
    
    public String getTaskType()
    {
        return taskType;
    }
    
    public void setTaskType(String taskType)
    {
        this.taskType = taskType;
    }
    
    public String getReceiveNum() {
		return receiveNum;
	}

	public void setReceiveNum(String receiveNum) {
		this.receiveNum = receiveNum;
	}

	/**
	 * gradeAstrict is kept as a String; nothing here compares it with any grade.
	 */
	public String getGradeAstrict()
    {
        return gradeAstrict;
    }
    
    public void setGradeAstrict(String gradeAstrict)
    {
        this.gradeAstrict = gradeAstrict;
    }

	public boolean isDoubled() {
		return doubled;
	}

	public void setDoubled(boolean doubled) {
		this.doubled = doubled;
	}

	public int getSszCoin() {
		return sszCoin;
	}

	public void setSszCoin(int sszCoin) {
		this.sszCoin = sszCoin;
	}

	public boolean isAuthentication() {
		return authentication;
	}

	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}

	public int getAwardCredit() {
		return awardCredit;
	}

	public void setAwardCredit(int awardCredit) {
		this.awardCredit = awardCredit;
	}

	public boolean isPreviewFlag() {
		return previewFlag;
	}

	public void setPreviewFlag(boolean previewFlag) {
		this.previewFlag = previewFlag;
	}
	
}
