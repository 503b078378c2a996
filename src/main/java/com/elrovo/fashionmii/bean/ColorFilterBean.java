/*
 * Colour filter option holding an id, a hex colour and a picture.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 颜色筛选项：color 是不带 # 的十六进制颜色
 */
public class ColorFilterBean implements Serializable {

    public String id;
    public String color;
    public String pic;
}
