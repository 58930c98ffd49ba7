package com.welvevio.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 由实体类的属性名生成 GraphQL 查询串：类名为查询的类型（回复中以它为键），属性名为所取字段，
 * 如 getClassAttributeName(RankInfo.class, "(type:1)") 得 "{RankInfo(type:1){userId,iconUrl,...}}"。
 * 静态和 transient 属性不在其中。
 */
public class GraphQLUtils {

    /**
     * 一个类型的查询串
     *
     * @param params 参数部分，如 "(type:1,page:2)"，无参数时为 ""
     */
    public static String getClassAttributeName(Class<?> cls, String params) {
        return "{" + getSelection(cls, params) + "}";
    }

    /**
     * 多个类型合在一个查询串里，各类型用同一参数部分
     */
    public static String getClassAttributeNames(Class<?>[] classes, String params) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < classes.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(getSelection(classes[i], params));
        }
        sb.append("}");
        return sb.toString();
    }

    private static String getSelection(Class<?> cls, String params) {
        StringBuilder sb = new StringBuilder(cls.getSimpleName());
        if (params != null) {
            sb.append(params);
        }
        sb.append("{");
        List<String> names = getAttributeNames(cls);
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(names.get(i));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * 类及其父类声明的实例属性名（父类的在前）
     */
    private static List<String> getAttributeNames(Class<?> cls) {
        List<String> names = new ArrayList<String>();
        if (cls == null || cls == Object.class) {
            return names;
        }
        names.addAll(getAttributeNames(cls.getSuperclass()));
        for (Field field : cls.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            names.add(field.getName());
        }
        return names;
    }
}
