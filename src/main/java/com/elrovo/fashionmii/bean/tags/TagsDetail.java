package com.elrovo.fashionmii.bean.tags;

import com.elrovo.fashionmii.bean.home.SpecialTopicDInfo;

/**
 * An item of a tag's list: a topic, collected through v1/topic/fav/do.
 */
public class TagsDetail {

    private SpecialTopicDInfo d;

    public SpecialTopicDInfo getD() {
        return d;
    }
}
