package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One block of a template. x, y, w and h are fractions of the canvas; t is the title shown
 * ("街拍" marks a material block); category picks the goods list; d is the item already in it
 * (an empty id when none).
 */
public class BlocksInfo implements Parcelable {

    private String id;
    private String t;
    private float x;
    private float y;
    private float w;
    private float h;
    private CategoryInfo category;
    private SingleProInfo d;

    public String getId() {
        return id;
    }

    public String getT() {
        return t;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public SingleProInfo getD() {
        return d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.t);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.w);
        dest.writeFloat(this.h);
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.d, flags);
    }

    public BlocksInfo() {
    }

    protected BlocksInfo(Parcel in) {
        this.id = in.readString();
        this.t = in.readString();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.w = in.readFloat();
        this.h = in.readFloat();
        this.category = in.readParcelable(CategoryInfo.class.getClassLoader());
        this.d = in.readParcelable(SingleProInfo.class.getClassLoader());
    }

    public static final Creator<BlocksInfo> CREATOR = new Creator<BlocksInfo>() {
        @Override
        public BlocksInfo createFromParcel(Parcel source) {
            return new BlocksInfo(source);
        }

        @Override
        public BlocksInfo[] newArray(int size) {
            return new BlocksInfo[size];
        }
    };
}
