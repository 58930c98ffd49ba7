package com.welvevio.vega.model.message;

import java.io.Serializable;
import java.util.List;

/**
 * 引导弹框消息
 */
public class Messager implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private List<Button> buttons;	//第一个为左按钮, 第二个为右按钮

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	/**
	 * 弹框按钮: 文字和 RedirectParam 的 JSON
	 */
	public static class Button implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String params;

		public String getName() {
			return name;
		}

		public String getParams() {
			return params;
		}
	}
}
