/*
 * Serializable model of one village review: the target village, four double scores for
 * environment, health, property and security, free-text comment, whether the reviewer is an owner,
 * and the comment id. toString prints every field except the comment id, for logging.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 小区评价实体
 */
public class VillageCommentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int villageId;

    /**
     * The four scores default to 0.0 and no range is enforced, so any double, including negatives,
     * is stored as given.
     */
    private double environScore;

    private double healthScore;

    private double propertyScore;

    private double securityScore;

    private String comment;

    // 是不是业主
    private boolean lord;
    //评论ID
    private int commentId;

    public int getVillageId() {
        return villageId;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }

    public double getEnvironScore() {
        return environScore;
    }

    public void setEnvironScore(double environScore) {
        this.environScore = environScore;
    }

    public double getHealthScore() {
        return healthScore;
    }

    public void setHealthScore(double healthScore) {
        this.healthScore = healthScore;
    }

    public double getPropertyScore() {
        return propertyScore;
    }

    public void setPropertyScore(double propertyScore) {
        this.propertyScore = propertyScore;
    }

    public double getSecurityScore() {
        return securityScore;
    }

    public void setSecurityScore(double securityScore) {
        this.securityScore = securityScore;
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isLord() {
        return lord;
    }

    public void setLord(boolean lord) {
        this.lord = lord;
    }

    /**
     * Defaults to 0 until set, and does not appear in the toString output.
     */
    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        // String concatenation turns a null comment into the text null instead of throwing.
        return "VillageCommentInfo [villageId=" + villageId + ", environScore=" + environScore
                + ", healthScore=" + healthScore + ", propertyScore=" + propertyScore
                + ", securityScore=" + securityScore + ", comment=" + comment + ", lord=" + lord
                + "]";
    }


}
