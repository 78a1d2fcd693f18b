/* Stand-in for the afinal library's FieldUtils, written from this project's callers:
   AbstractBaseServices and AbstractBaseHospitalServices build the <Model>Id key with
   getColumnByField, getFieldSetMethod and getFieldGetMethod. */
package net.tsz.afinal.utils;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 字段与列名、get/set方法的对应
 */
public class FieldUtils {

    /**
     * 列名: @Id 的 column, 否则为字段名
     */
    public static String getColumnByField(Field field) {
        Id id = field.getAnnotation(Id.class);
        if (id != null && id.column().trim().length() > 0) {
            return id.column();
        }
        return field.getName();
    }

    /**
     * "set" + 字段名, 参数为字段类型; 没有时返回 null
     */
    public static Method getFieldSetMethod(Class<?> clazz, Field field) {
        return findMethod(clazz, "set" + capitalize(field.getName()), field.getType());
    }

    /**
     * "get" + 字段名 (boolean 为 "is" + 字段名); 没有时返回 null
     */
    public static Method getFieldGetMethod(Class<?> clazz, Field field) {
        String prefix = field.getType() == boolean.class ? "is" : "get";
        return findMethod(clazz, prefix + capitalize(field.getName()));
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
