package com.welvevio.vega.model.base;

import java.io.Serializable;

/**
 * GraphQL 查询请求体
 */
public class SSZQuery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String queryData;

	public void setQueryData(String queryData) {
		this.queryData = queryData;
	}
}
