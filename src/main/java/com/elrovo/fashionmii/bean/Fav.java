/*
 * Like or favourite state: a count n, and isLike true only when s equals 1.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 喜欢/收藏：n 人数，s 为 1 时当前用户已选
 */
public class Fav implements Serializable {

    public int n;
    public int s;

    public boolean isLike() {
        return s == 1;
    }
}
