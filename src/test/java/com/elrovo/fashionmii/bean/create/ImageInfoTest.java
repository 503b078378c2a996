package com.elrovo.fashionmii.bean.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageInfoTest {

    /**
     * The goods picked for a UGS set travel in the "ImageList" extra, and the UGS form shows
     * each one's brand name and price without a check.
     */
    @Test
    public void pickedGoodsKeepTheirBrandPriceAndIdThroughAnIntent() {
        ImageInfo goods = new ImageInfo();
        goods.setPath("http://pics/sku1.jpg");
        goods.setId("11");
        goods.setPrice("199.00");
        goods.setBrand(new Gson().fromJson("{\"id\":\"3\",\"name\":\"Zara\",\"pic\":\"b3\"}", BrandInfo.class));
        goods.setPosition(2);
        ImageInfo photo = new ImageInfo("/sdcard/DCIM/a.jpg", "IMG_1", 1490000000L);
        photo.setSelected(true);
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(goods);
        list.add(photo);

        Parcel parcel = Parcel.obtain();
        new Intent().putParcelableArrayListExtra("ImageList", list).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ArrayList<ImageInfo> back = received.getParcelableArrayListExtra("ImageList");

        assertEquals(2, back.size());
        assertEquals("Zara", back.get(0).getBrand().getName());
        assertEquals("3", back.get(0).getBrand().getId());
        assertEquals("199.00", back.get(0).getPrice());
        assertEquals("11", back.get(0).getId());
        assertEquals("http://pics/sku1.jpg", back.get(0).getPath());
        assertEquals(2, back.get(0).getPosition());
        assertEquals("/sdcard/DCIM/a.jpg", back.get(1).getPath());
        assertTrue(back.get(1).isSelected());
    }
}
