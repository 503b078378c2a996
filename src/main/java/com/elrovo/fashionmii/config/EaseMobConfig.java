package com.elrovo.fashionmii.config;

/**
 * 环信的应用 key（占位，和 SMSSDK 的 key 一样由发布时填写）
 */
public class EaseMobConfig {

    public static final String APP_KEY = "YOUR_EASEMOB_APP_KEY";
}
