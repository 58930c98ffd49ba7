// Stand-in for the Baidu Location SDK's LocationClientOption.
package com.baidu.location;

/**
 * 定位选项. Only the address type changes what the stand-in client reports: without "all" a
 * result carries no city, province or address.
 */
public class LocationClientOption {

	private String addrType = "noaddr";
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean cacheDisabled;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
