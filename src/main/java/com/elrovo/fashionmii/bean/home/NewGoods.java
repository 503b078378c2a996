/*
 * Carries one goods entry with picture path, brand, price, link, name, FavInfo, id, BaiChuanInfo
 * and LikeInfo, filled through setters and able to be written to and rebuilt from a Parcel.
 * Picture getters turn the stored path into a full address by prefixing QiNiuHelper.HOST, and
 * getPrice never returns null or empty. writeToParcel and the Parcel constructor must handle
 * fields in the same order, since Parcel data carries no field names.
 */
package com.elrovo.fashionmii.bean.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elrovo.fashionmii.bean.baseinfo.BaiChuanInfo;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * 上好货
 */
public class NewGoods implements Parcelable {

    /**
     * Stores a path relative to QiNiuHelper.HOST, not a full address; the host is added on read.
     */
    private String pic;
    private BrandInfo brand;
    private String price;
    private String url;
    private String name;
    private FavInfo fav;
    private String id;
    private BaiChuanInfo baichuan;
    private LikeInfo like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaiChuanInfo getBaichuan() {
        return baichuan;
    }

    public void setBaichuan(BaiChuanInfo baichuan) {
        this.baichuan = baichuan;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NewGoods() {
    }

    /**
     * Returns HOST followed by the stored path with no size suffix, for example HOST + "a.jpg".
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic;
    }

    /**
     * Same as getPic but appends the suffix from QiNiuHelper.getUrlByPicWidth(), computed on each
     * call.
     */
    public String getGoodsPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public BrandInfo getBrand() {
        return brand;
    }

    public void setBrand(BrandInfo brand) {
        this.brand = brand;
    }

    /**
     * Falls back to "0" when price is null or empty, so an unset price reads "0" while "12.5" is
     * returned unchanged.
     */
    public String getPrice() {
        return TextUtils.isEmpty(price) ? "0" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four nested objects must themselves be Parcelable; writeParcelable records a null
        // one so readParcelable gives null back.
        dest.writeString(this.pic);
        dest.writeParcelable(this.brand, flags);
        dest.writeString(this.price);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeParcelable(this.fav, flags);
        dest.writeString(this.id);
        dest.writeParcelable(this.baichuan, flags);
        dest.writeParcelable(this.like, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field must go at the same
     * position in both methods.
     */
    protected NewGoods(Parcel in) {
        this.pic = in.readString();
        this.brand = in.readParcelable(BrandInfo.class.getClassLoader());
        this.price = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
        this.id = in.readString();
        this.baichuan = in.readParcelable(BaiChuanInfo.class.getClassLoader());
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewGoods> CREATOR = new Parcelable.Creator<NewGoods>() {
        @Override
        public NewGoods createFromParcel(Parcel source) {
            return new NewGoods(source);
        }

        @Override
        public NewGoods[] newArray(int size) {
            return new NewGoods[size];
        }
    };
}
