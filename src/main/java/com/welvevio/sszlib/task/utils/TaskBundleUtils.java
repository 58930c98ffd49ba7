/*
 * String constants whose values equal their own names, for callers to share as keys.
 */
package com.welvevio.sszlib.task.utils;

public class TaskBundleUtils {
	public final static String page = "page";
	
	public final static String update = "update";
	public final static String finish = "finish";

}
