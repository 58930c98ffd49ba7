package com.welvevio.sszlib.multitask.utils.push;

/**
 * 热更新过程中的意外错误
 */
public class CodePushUnknownException extends RuntimeException {

    public CodePushUnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
