/*
 * Holds a template's id, two picture keys and its list of blocks, and turns the keys into full
 * image URLs on each getter call. writeToParcel stores the raw keys, not the built URLs. A
 * template read back from a Parcel therefore still yields singly prefixed URLs from getBg and
 * getBlocks_bg.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.http.QiNiuHelper;

import java.util.List;

/**
 * A collocation template: a background and the blocks to fill. Carried in the "TemplateInfo" extra.
 */
public class TemplateInfo implements Parcelable {

    private String id;
    private String bg;
    private String blocks_bg;
    private List<BlocksInfo> blocks;

    public String getId() {
        return id;
    }

    public String getBg() {
        // Recomputed on every call as HOST + key + the suffix from getUrlByPicWidth. For example,
        // key k gives HOST + "k" + that suffix, and the stored bg stays the bare key.
        return QiNiuHelper.HOST + bg + QiNiuHelper.getUrlByPicWidth();
    }

    public String getBlocks_bg() {
        return QiNiuHelper.HOST + blocks_bg + QiNiuHelper.getUrlByPicWidth();
    }

    public List<BlocksInfo> getBlocks() {
        return blocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bg);
        dest.writeString(this.blocks_bg);
        dest.writeTypedList(this.blocks);
    }

    public TemplateInfo() {
    }

    protected TemplateInfo(Parcel in) {
        this.id = in.readString();
        this.bg = in.readString();
        this.blocks_bg = in.readString();
        // Blocks are rebuilt through BlocksInfo.CREATOR. This read must stay last to match the
        // writeTypedList at the end of writeToParcel.
        this.blocks = in.createTypedArrayList(BlocksInfo.CREATOR);
    }

    public static final Creator<TemplateInfo> CREATOR = new Creator<TemplateInfo>() {
        @Override
        public TemplateInfo createFromParcel(Parcel source) {
            return new TemplateInfo(source);
        }

        @Override
        public TemplateInfo[] newArray(int size) {
            return new TemplateInfo[size];
        }
    };
}
