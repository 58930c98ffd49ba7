package com.welvevio.vega.model.base;

import com.welvevio.vega.model.RedirectParam;
import java.io.Serializable;

/**
 * 服务端下发的跳转配置
 */
public class ParamConf implements Serializable {
	private static final long serialVersionUID = 1L;
	private RedirectParam redirectParam;

	public RedirectParam getRedirectParam() {
		return redirectParam;
	}
}
