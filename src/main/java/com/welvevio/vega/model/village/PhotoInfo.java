/*
 * Serializable description of one photo: thumbnail and full image URLs, upload date and a text
 * description. The description can be set directly or derived from a numeric attachment type
 * through the int overload of setDesc.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.Date;

public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbUrl;

    private String url;

    /**
     * Stored by reference: the constructors, getter and setter share the caller's Date, so
     * mutating it later changes this photo's date.
     */
    private Date uploadDate;

    private String desc;

    public PhotoInfo() {
        super();
    }

    /**
     * Leaves desc null; use the four-argument constructor or a setDesc overload to fill it.
     */
    public PhotoInfo(String thumbUrl, String url, Date uploadDate) {
        super();
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.uploadDate = uploadDate;
    }

    public PhotoInfo(String thumbUrl, String url, Date uploadDate, String desc) {
        super();
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.uploadDate = uploadDate;
        this.desc = desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 根据图片类型设置描述，未知类型不改变描述
     * param attachmentType: 1健身, 2游泳, 3会所, 4俱乐部, 5球场, 6教育机构, 100小区门牌, 101小区大门
     */
    public void setDesc(int attachmentType) {
        // Worked cases: setDesc(2) sets the swimming pool label and setDesc(101) sets the village
        // gate label. setDesc(7) or setDesc(0) falls to default and keeps whatever desc held
        // before, possibly null.
        switch (attachmentType) {
            case 1:
                desc = "健身设施";
                break;
            case 2:
                desc = "游泳池";
                break;
            case 3:
                desc = "会所";
                break;
            case 4:
                desc = "俱乐部";
                break;
            case 5:
                desc = "球场";
                break;
            case 6:
                desc = "教育机构";
                break;
            case 100:
                desc = "小区门牌";
                break;
            case 101:
                desc = "小区大门";
                break;
            default:
                break;
        }
    }
}
