// Stand-in for xUtils 2's HttpException (no registry serves xUtils 2).
package com.lidroid.xutils.exception;

/**
 * 网络请求异常
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;
}
