package com.alsavo.imbase.helper;

/**
 * 相关工具类的定义
 */
public interface DDIMHelper {
}
