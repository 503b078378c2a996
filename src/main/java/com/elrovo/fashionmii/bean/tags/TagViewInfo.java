/*
 * Holds one tag's id, name, type, position and label side as a Parcelable, so a tag can travel
 * between Android components inside an Intent or Bundle. writeToParcel and the Parcel constructor
 * move the six fields in one fixed order, and CREATOR is what Android uses to rebuild instances
 * and arrays from a parcel.
 */
package com.elrovo.fashionmii.bean.tags;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag placed on a picture: type 1 goods, 0 brand; x, y fractions of the picture, d label side.
 */
public class TagViewInfo implements Parcelable {

    private String id;
    private String name;
    private int type;
    private float x;
    private float y;
    private int d;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as id, name, type, x, y, d, and the Parcel constructor reads them back in
        // exactly this order. Adding or reordering a field means changing both places, or values
        // land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeInt(this.d);
    }

    public TagViewInfo() {
    }

    protected TagViewInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.d = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the class.
     */
    public static final Creator<TagViewInfo> CREATOR = new Creator<TagViewInfo>() {
        @Override
        public TagViewInfo createFromParcel(Parcel source) {
            return new TagViewInfo(source);
        }

        @Override
        public TagViewInfo[] newArray(int size) {
            return new TagViewInfo[size];
        }
    };
}
