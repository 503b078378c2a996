/*
 * Holds one picked picture: either a local photo made with the three-argument constructor, or a
 * goods picture filled through setters. It also carries its position in a list and a selected
 * flag, and travels between screens by Parcel. Fields left unset for one kind stay null or zero,
 * and writeToParcel writes them anyway, so both kinds share one layout.
 */
package com.elrovo.fashionmii.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;

/**
 * A picture picked for a post: a local photo (path, name, time), or a goods picture with the
 * goods' id, price, brand, fav and like. Carried in the "mImageInfos" and "ImageList" extras.
 */
public class ImageInfo implements Parcelable {

    private String path;
    private String name;
    private long time;
    private String id;
    private String price;
    private BrandInfo brand;
    private FavInfo fav;
    private LikeInfo like;
    /**
     * The index callers assign to this picture in a list; it is 0 until set and survives
     * parcelling.
     */
    private int position;
    /**
     * A selection flag that is parcelled, so the selected state survives passing between screens.
     */
    private boolean selected;

    public ImageInfo() {
    }

    /**
     * The local-photo form: only path, name and time are set, while id, price, brand, fav and like
     * stay null.
     */
    public ImageInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public BrandInfo getBrand() {
        return brand;
    }

    public void setBrand(BrandInfo brand) {
        this.brand = brand;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.price);
        // writeParcelable records the class name with each object. A null brand, fav or like is
        // written as null and read back as null.
        dest.writeParcelable(this.brand, flags);
        dest.writeParcelable(this.fav, flags);
        dest.writeParcelable(this.like, flags);
        dest.writeInt(this.position);
        // The boolean goes out as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ImageInfo(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.time = in.readLong();
        this.id = in.readString();
        this.price = in.readString();
        // Each class loader lets readParcelable find the CREATOR for the class name written above.
        // The order must stay brand, fav, like to match writeToParcel.
        this.brand = in.readParcelable(BrandInfo.class.getClassLoader());
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
        this.position = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
