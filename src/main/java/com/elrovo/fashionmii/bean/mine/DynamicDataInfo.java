/*
 * Holds one entry of a mixed feed: an int type code plus six payload references, one for each kind
 * of content (special topic, collocation, single product, time, UGS and comment). Every accessor
 * only stores or returns its field. Nothing here checks that type agrees with which payload is
 * filled in, and unset payloads stay null. Readers should branch on getType(), then read the
 * matching payload and guard it against null.
 */
package com.elrovo.fashionmii.bean.mine;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.CommentInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;

public class DynamicDataInfo {
    /**
     * Kind code for this entry. This class gives its values no meaning, and it is 0 until set.
     */
    private int type;
    private SpecialTopicInfo specialTopicInfo;
    private CollocationInfo collocationInfo;
    private SingleProInfo singleProInfo;
    private TimeInfo timeInfo;
    private UGSInfo ugsInfo;
    private CommentInfo commentInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SpecialTopicInfo getSpecialTopicInfo() {
        return specialTopicInfo;
    }

    public void setSpecialTopicInfo(SpecialTopicInfo specialTopicInfo) {
        this.specialTopicInfo = specialTopicInfo;
    }

    public CollocationInfo getCollocationInfo() {
        return collocationInfo;
    }

    public void setCollocationInfo(CollocationInfo collocationInfo) {
        this.collocationInfo = collocationInfo;
    }

    public SingleProInfo getSingleProInfo() {
        return singleProInfo;
    }

    public void setSingleProInfo(SingleProInfo singleProInfo) {
        this.singleProInfo = singleProInfo;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public UGSInfo getUgsInfo() {
        return ugsInfo;
    }

    public void setUgsInfo(UGSInfo ugsInfo) {
        this.ugsInfo = ugsInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }
}
