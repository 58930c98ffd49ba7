/*
 * Holds one GraphQL query selecting a Messager's title, content and buttons.
 */
package com.welvevio.sszlib;

/**
 * GraphQL查询语句
 */
public class GraphQLConstant {
    public static final String INDEX_DIALOG_INFO = "{Messager{title,content,buttons{name,params}}}";

}
