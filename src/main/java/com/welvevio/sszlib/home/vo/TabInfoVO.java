/*
 * Holds the data for one tab as plain mutable fields: an id, a name, an image id and URL, a second
 * choice image id and URL, the myHint, isChoice and isHomePage flags, a siwtchInfo string and a
 * tabIndex. An instance is filled either all at once by the eleven-argument constructor or field
 * by field after the no-argument constructor, and toString prints every field on one line.
 */
package com.welvevio.sszlib.home.vo;

public class TabInfoVO {
    private int tabId;
    private String tabName;
    private int imageId;
    private String imageUrl;
    private int choiceImageId;
    private String choiceImageUrl;
    private boolean myHint;
    private boolean isChoice;
    private boolean isHomePage;
    private String siwtchInfo;
    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabId() {
        return tabId;
    }
    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
    public String getTabName() {
        return tabName;
    }
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public int getImageId() {
        return imageId;
    }
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /**
     * Leaves every field at its Java default until the setters run: 0 for the ints, null for the
     * strings and false for the flags.
     */
    public TabInfoVO() {
    }

    public int getChoiceImageId() {
        return choiceImageId;
    }

    public void setChoiceImageId(int choiceImageId) {
        this.choiceImageId = choiceImageId;
    }

    /**
     * myHint is read through a get-prefixed method, while isChoice and isHomePage use is-prefixed
     * ones; all three return the raw field.
     */
    public boolean getMyHint() {
        return myHint;
    }

    public void setMyHint(boolean myHint) {
        this.myHint = myHint;
    }

    /**
     * The field isChoice pairs with isChoice()/setChoice(), so bean-style tools see a property
     * named choice, while anything reading fields directly sees isChoice; isHomePage follows the
     * same pattern.
     */
    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getChoiceImageUrl() {
        return choiceImageUrl;
    }

    public void setChoiceImageUrl(String choiceImageUrl) {
        this.choiceImageUrl = choiceImageUrl;
    }

    public String getSiwtchInfo() {
        return siwtchInfo;
    }

    public void setSiwtchInfo(String siwtchInfo) {
        this.siwtchInfo = siwtchInfo;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    /**
     * Arguments map one to one onto the fields in declaration order, with tabIndex last.
     */
    public TabInfoVO(int tabId, String tabName, int imageId, String imageUrl, int choiceImageId, String choiceImageUrl, boolean myHint, boolean isChoice, boolean isHomePage, String siwtchInfo, int tabIndex) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.choiceImageId = choiceImageId;
        this.choiceImageUrl = choiceImageUrl;
        this.myHint = myHint;
        this.isChoice = isChoice;
        this.isHomePage = isHomePage;
        this.siwtchInfo = siwtchInfo;
        this.tabIndex = tabIndex;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and flags are not. For example,
        // tabId 3 with tabName "Home" begins TabInfoVO{tabId=3, tabName='Home', and a null name
        // prints as tabName='null'.
        return "TabInfoVO{" +
                "tabId=" + tabId +
                ", tabName='" + tabName + '\'' +
                ", imageId=" + imageId +
                ", imageUrl='" + imageUrl + '\'' +
                ", choiceImageId=" + choiceImageId +
                ", choiceImageUrl='" + choiceImageUrl + '\'' +
                ", myHint=" + myHint +
                ", isChoice=" + isChoice +
                ", isHomePage=" + isHomePage +
                ", siwtchInfo='" + siwtchInfo + '\'' +
                ", tabIndex=" + tabIndex +
                '}';
    }
}
