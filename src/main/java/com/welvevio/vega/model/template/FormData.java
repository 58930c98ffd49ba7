package com.welvevio.vega.model.template;

import java.io.Serializable;

/**
 * 动态任务表单的一项 (FormDataVO.data 的元素)
 */
public class FormData implements Serializable {
	private static final long serialVersionUID = 1L;
}
