/*
 * Receives the Tag involved, with one method per gesture.
 */
package com.elrovo.fashionmii.customeview;

import com.elrovo.fashionmii.bean.Tag;

/**
 * 标签被点了（onPress）或长按了（onLongPress）
 */
public interface TagClickCallback {

    void onPress(Tag tag);

    void onLongPress(Tag tag);
}
