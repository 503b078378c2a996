package com.elrovo.fashionmii.util;

/**
 * 旧版另一处引用的同名工具：同 utils.Logger
 */
public class Logger extends com.elrovo.fashionmii.utils.Logger {
}
