/*
 * Serializable pairing of the user's own amount with a list of FeedbackIncome entries, exposed
 * through plain getters and setters.
 */
package com.welvevio.vega.model.income;

import java.io.Serializable;
import java.util.List;

public class FeedbackIncomeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private double myAmount;
    /**
     * Null until it is set. The getter returns this list itself, so changes made through it show
     * here.
     */
    private List<FeedbackIncome> feedbackIncomes;

    public double getMyAmount() {
        return myAmount;
    }

    public void setMyAmount(double myAmount) {
        this.myAmount = myAmount;
    }

    public List<FeedbackIncome> getFeedbackIncomes() {
        return feedbackIncomes;
    }

    public void setFeedbackIncomes(List<FeedbackIncome> feedbackIncomes) {
        this.feedbackIncomes = feedbackIncomes;
    }

}
