package com.elrovo.fashionmii.util;

/**
 * 旧版另一处引用的同名工具：同 utils.ListViewUtils
 */
public class ListViewUtils extends com.elrovo.fashionmii.utils.ListViewUtils {
}
