package com.elrovo.fashionmii.bean.home;

/**
 * A topic (专题): t = kind (id 1 is a video), s = subtitle, d = the topic itself.
 */
public class SpecialTopicInfo {

    private String s;
    private SpecialTopicTInfo t;
    private SpecialTopicDInfo d;

    public String getS() {
        return s;
    }

    public SpecialTopicTInfo getT() {
        return t;
    }

    public SpecialTopicDInfo getD() {
        return d;
    }
}
