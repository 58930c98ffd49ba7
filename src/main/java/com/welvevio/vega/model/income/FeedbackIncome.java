package com.welvevio.vega.model.income;

import java.io.Serializable;

/**
 * 反馈收益记录 (FeedbackIncomeInfo.feedbackIncomes 的元素)
 */
public class FeedbackIncome implements Serializable {
	private static final long serialVersionUID = 1L;
}
