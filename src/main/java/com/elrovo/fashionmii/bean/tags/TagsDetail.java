package com.elrovo.fashionmii.bean.tags;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;

/**
 * An item of a tag's list.
 */
public class TagsDetail {

    private CollocationInfo d;

    public CollocationInfo getD() {
        return d;
    }
}
