/*
 * Holds one step of a task flow: the label text, whether the step itself is marked, and whether
 * the line to its right is lit. The adapter reads both flags to choose the marker image and the
 * line colours.
 */
package com.welvevio.sszlib.widget.flowview;

/**
 * 任务流程
 */
public class FlowVO {

    /**
     * 是否选中，当前步骤是否完成
     */
    private boolean isChoice;

    /**
     * 右边线是否需要点亮，下一步骤是否完成
     */
    private boolean rightChoice;

    /**
     * Shown as the step label. It stays null unless it is set through setTitle or the
     * three-argument constructor.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FlowVO() {
        super();
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public boolean isRightChoice() {
        return rightChoice;
    }

    public void setRightChoice(boolean rightChoice) {
        this.rightChoice = rightChoice;
    }

    /**
     * Sets all three fields at once. The two flags are independent, so a step can light its right
     * line without being marked.
     */
    public FlowVO(String title, boolean isChoice, boolean rightChoice) {
        this.title = title;
        this.isChoice = isChoice;
        this.rightChoice = rightChoice;
    }

    @Override
    public String toString() {
        return "FlowVO [title=" + title + ", isChoice=" + isChoice + ", rightChoice=" + rightChoice + "]";
    }

}
