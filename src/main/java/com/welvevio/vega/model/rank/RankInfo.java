/*
 * Serializable entry for one user on a ranking list. It groups identity and avatar data, activity
 * counts and totals, growth and grade, a coin count, the rank both as a number and as text, and a
 * nickname color. All state is set and read through plain accessors. Nothing here computes a rank
 * or keeps related fields consistent with each other.
 */
package com.welvevio.vega.model.rank;

import java.io.Serializable;

/**
 * 排行榜
 *
 */
public class RankInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int userId;
    private String iconUrl;
    private String nikeName;
    private int doneNum;
    private double totalBonus;// 总资产
    private int growth;
    private int grade;
    private String gradeName;
    private int sszCoin;
    /**
     * This is a primitive, so it reads 0 until it is set. Zero cannot be told apart from a real
     * rank of zero.
     */
    private int rank;
    /**
     * Text form of the rank, set separately from rank. The two fields are not kept in step by this
     * class.
     */
    private String rankStr;
    private String nameColor;// 昵称颜色

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "RankInfo [userId=" + userId + ", iconUrl=" + iconUrl + ", nikeName=" + nikeName + ", doneNum="
                + doneNum + ", rank=" + rank + "]";
    }

    public String getRankStr() {
        return rankStr;
    }

    public void setRankStr(String rankStr) {
        this.rankStr = rankStr;
    }

    public double getTotalBonus() {
        return totalBonus;
    }

    public void setTotalBonus(double totalBonus) {
        this.totalBonus = totalBonus;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSszCoin() {
        return sszCoin;
    }

    public void setSszCoin(int sszCoin) {
        this.sszCoin = sszCoin;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

}
