/*
 * Plain holder for one TagViewInfo, an int position that defaults to 0 and a list of TagViewInfo
 * objects. Setters keep the given references, so the list is shared with whoever passed it.
 */
package com.elrovo.fashionmii.bean.tags;

import java.util.List;

public class CreateTagInfo {
    private TagViewInfo mTagViewInfo;
    private int position;
    private List<TagViewInfo> mTagViewInfos;

    public List<TagViewInfo> getTagViewInfos() {
        return mTagViewInfos;
    }

    public void setTagViewInfos(List<TagViewInfo> tagViewInfos) {
        mTagViewInfos = tagViewInfos;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TagViewInfo getTagViewInfo() {
        return mTagViewInfo;
    }

    public void setTagViewInfo(TagViewInfo tagViewInfo) {
        mTagViewInfo = tagViewInfo;
    }
}
