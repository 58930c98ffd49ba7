/*
 * Bundles a form's data as one JSON string with an offLine flag and an int clientType.
 */
package com.welvevio.vega.model.template;

import java.io.Serializable;

public class TaskFormData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private boolean offLine;
	/**
	 * Stored as raw text; nothing here parses or validates the JSON.
	 */
	private String formDataJson;
	private int clientType;
	
	public boolean isOffLine() {
		return offLine;
	}
	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}
	public String getFormDataJson() {
		return formDataJson;
	}
	public void setFormDataJson(String formDataJson) {
		this.formDataJson = formDataJson;
	}
	public int getClientType() {
		return clientType;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	
}
