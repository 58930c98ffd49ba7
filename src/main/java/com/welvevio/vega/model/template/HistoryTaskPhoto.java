/*
 * Pairs a history date string with an image path string; both stay null until set and neither is
 * parsed or checked.
 */
package com.welvevio.vega.model.template;

public class HistoryTaskPhoto {
	
	private String historyDate;
	private String imagePath;
	public String getHistoryDate() {
		return historyDate;
	}
	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
}
