/*
 * Holds string key constants. Each value matches its field name except redirectParam, whose value
 * starts with a capital R, so code reading or writing these keys must use the same spelling.
 */
package com.welvevio.sszlib.message.utils;

public class MessageBundleUtils {

    public static final String isPushMessage = "isPushMessage";
    public static final String messageInfo = "messageInfo";
    public static final String messageType = "messageType";
    public static final String messageNoticeNumber = "messageNoticeNumber";
    public static final String messageServiceNumber = "messageServiceNumber";
    public static final String messageTotalNumber = "messageTotalNumber";
    public static final String page = "page";
    public static final String position = "position";
    public static final String redirectParam = "RedirectParam";
}
