package com.welvevio.vega.model;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转参数: type 为 "goto" 时, paramList 中 keyType 为 "goActivity" 的一项给出目标页面,
 * keyType 为 "goParams" 的各项是带给它的参数 (valueType 为 "String", "int" 或 "boolean").
 * The wire key "vaule" is spelt so by the server; the top-level value comes as "vaule" or "value".
 */
public class RedirectParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bizId;
	private String info;
	private boolean needsLogin;	//需要登录时先去登录, 登录后再跳转
	private List<Param> paramList;
	private String type;
	private String vaule;
	private String value;

	public String getBizId() {
		return bizId;
	}

	public String getInfo() {
		return info;
	}

	public boolean isNeedsLogin() {
		return needsLogin;
	}

	public List<Param> getParamList() {
		return paramList;
	}

	public String getType() {
		return type;
	}

	public String getVaule() {
		return vaule;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 一项跳转参数. A JSON boolean in "vaule" is read as the string "true" or "false".
	 */
	public static class Param implements Serializable {
		private static final long serialVersionUID = 1L;
		private String key;
		private String keyType;
		private String valueType;
		private String vaule;

		public String getKey() {
			return key;
		}

		public String getKeyType() {
			return keyType;
		}

		public String getValueType() {
			return valueType;
		}

		public String getVaule() {
			return vaule;
		}
	}
}
