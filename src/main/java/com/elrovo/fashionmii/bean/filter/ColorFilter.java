package com.elrovo.fashionmii.bean.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A colour of the goods filter: color is hex without '#'; when it is empty, pic is shown.
 * Carried in the "ColorFilterBean" extra.
 */
public class ColorFilter implements Parcelable {

    private String id;
    private String color;
    private String pic;

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    /**
     * Stays empty when there is no picture, which callers test.
     */
    public String getPic() {
        return TextUtils.isEmpty(pic) ? pic : QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.color);
        dest.writeString(this.pic);
    }

    public ColorFilter() {
    }

    protected ColorFilter(Parcel in) {
        this.id = in.readString();
        this.color = in.readString();
        this.pic = in.readString();
    }

    public static final Creator<ColorFilter> CREATOR = new Creator<ColorFilter>() {
        @Override
        public ColorFilter createFromParcel(Parcel source) {
            return new ColorFilter(source);
        }

        @Override
        public ColorFilter[] newArray(int size) {
            return new ColorFilter[size];
        }
    };
}
