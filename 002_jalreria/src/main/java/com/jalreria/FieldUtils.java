package com.jalreria;

import java.lang.reflect.Field;

/**
 * 反射设置字段值
 */
public class FieldUtils {
	/**
	 * 沿父类查找字段并赋值，找不到则忽略
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				Logger.debug("setFieldValue " + fieldName + " error:" + e);
				return;
			}
		}
	}
}
