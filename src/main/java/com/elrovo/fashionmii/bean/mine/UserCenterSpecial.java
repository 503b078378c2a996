/*
 * Pairs a UserCenterSpecialD, held in d, with a SpecialTopicTInfo, held in t; both accessors are
 * plain, and either field stays null until set.
 */
package com.elrovo.fashionmii.bean.mine;

import com.elrovo.fashionmii.bean.home.SpecialTopicTInfo;

public class UserCenterSpecial {
    private UserCenterSpecialD d;
    private SpecialTopicTInfo t;

    public UserCenterSpecialD getD() {
        return d;
    }

    public void setD(UserCenterSpecialD d) {
        this.d = d;
    }

    public SpecialTopicTInfo getT() {
        return t;
    }

    public void setT(SpecialTopicTInfo t) {
        this.t = t;
    }
}
