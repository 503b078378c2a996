/*
 * Holds one single-product record: brand, color, price, ratio, type code, link, a use count and a
 * picture key. Gson fills it from JSON, Android passes it as a Parcel, and a selection flag is
 * kept for the UI. The picture becomes a URL only in getPic, which defaults to size 300 or takes a
 * size. writeToParcel and the Parcel constructor walk the same sixteen values in the same order,
 * and the selection flag is the last of them.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elrovo.fashionmii.http.QiNiuHelper;

public class SingleProInfo implements Parcelable {

    private BaiChuanInfo baichuan;
    private BrandInfo brand;
    private String code;
    private ColorInfo color;
    private FavInfo fav;
    private int full;
    private String id;
    private LikeInfo like;
    private String name;
    private String pic;
    private String price;
    /**
     * The ratio is kept as text here, unlike the float ratio in PicInfo, so callers must parse it
     * themselves.
     */
    private String ratio;
    /**
     * Filled from the short JSON key t.
     */
    @SerializedName("t")
    private int type;
    private String url;
    private int use_n;

    /**
     * Starts false and is not set by the JSON fields shown. It still travels in the parcel, so a
     * selection survives being passed between components.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public LikeInfo getLike() {

        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    public BaiChuanInfo getBaichuan() {
        return baichuan;
    }

    public void setBaichuan(BaiChuanInfo baichuan) {
        this.baichuan = baichuan;
    }

    public BrandInfo getBrand() {
        return brand;
    }

    public void setBrand(BrandInfo brand) {
        this.brand = brand;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ColorInfo getColor() {
        return color;
    }

    public void setColor(ColorInfo color) {
        this.color = color;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }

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

    /**
     * Same as getPic(300): host, raw key, and the suffix for size 300.
     */
    public String getPic() {
        return QiNiuHelper.HOST+pic+QiNiuHelper.getUrlByImageSize(300);
    }
    public String getPic(int size) {
        return QiNiuHelper.HOST+pic+QiNiuHelper.getUrlByImageSize(size);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUse_n() {
        return use_n;
    }

    public void setUse_n(int use_n) {
        this.use_n = use_n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the parcel layout, and the constructor below must match it exactly. Adding
     * a field means appending it in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.baichuan, flags);
        dest.writeParcelable(this.brand, flags);
        dest.writeString(this.code);
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.fav, flags);
        dest.writeInt(this.full);
        dest.writeString(this.id);
        dest.writeParcelable(this.like, flags);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.price);
        dest.writeString(this.ratio);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeInt(this.use_n);
        // Parcel has no boolean writer here, so the flag is stored as one byte: 1 for true and 0
        // for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public SingleProInfo() {
    }

    /**
     * Reads back in writeToParcel order; the last byte becomes isSelected, and any value other
     * than 0 counts as true.
     */
    protected SingleProInfo(Parcel in) {
        this.baichuan = in.readParcelable(BaiChuanInfo.class.getClassLoader());
        this.brand = in.readParcelable(BrandInfo.class.getClassLoader());
        this.code = in.readString();
        this.color = in.readParcelable(ColorInfo.class.getClassLoader());
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
        this.full = in.readInt();
        this.id = in.readString();
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
        this.name = in.readString();
        this.pic = in.readString();
        this.price = in.readString();
        this.ratio = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.use_n = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<SingleProInfo> CREATOR = new Creator<SingleProInfo>() {
        @Override
        public SingleProInfo createFromParcel(Parcel source) {
            return new SingleProInfo(source);
        }

        @Override
        public SingleProInfo[] newArray(int size) {
            return new SingleProInfo[size];
        }
    };
}
