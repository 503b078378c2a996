/*
 * Round-trips a Gson-parsed TemplateInfo through an Intent extra that is written to a Parcel and
 * read back. It then checks that the template id survives, along with each block's id, title,
 * fractional position and size, category and item. The second block's item carries empty strings,
 * to show that empty values come back as empty rather than lost.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateInfoTest {

    /**
     * A template (or a draft's template) is parsed from the server and handed to the template
     * screen in the "TemplateInfo" extra, which lays out its blocks and reopens the items in them.
     */
    @Test
    public void draftTemplateKeepsItsBlocksThroughTheIntent() {
        // Two blocks whose x, y, w and h are fractions between 0 and 1; the second block's d has
        // an empty id and pic.
        String json = "{\"id\":\"3\",\"bg\":\"bg3\",\"blocks_bg\":\"thumb3\",\"blocks\":["
                + "{\"id\":\"b1\",\"t\":\"上衣\",\"x\":0.05,\"y\":0.1,\"w\":0.4,\"h\":0.45,"
                + "\"category\":{\"id\":\"11\",\"name\":\"上衣\"},\"d\":{\"id\":\"77\",\"pic\":\"sku77\"}},"
                + "{\"id\":\"b2\",\"t\":\"街拍\",\"x\":0.5,\"y\":0.5,\"w\":0.45,\"h\":0.4,"
                + "\"category\":{\"id\":\"1\",\"name\":\"街拍\"},\"d\":{\"id\":\"\",\"pic\":\"\"}}]}";
        TemplateInfo template = new Gson().fromJson(json, TemplateInfo.class);

        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("TemplateInfo", template).writeToParcel(parcel, 0);
        // Rewinds to the start, because createFromParcel reads from the current position, which is
        // at the end after writing.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Lets the unparcelled extras resolve the TemplateInfo class when the extra is read back.
        received.setExtrasClassLoader(TemplateInfo.class.getClassLoader());
        TemplateInfo back = received.getParcelableExtra("TemplateInfo");

        assertEquals("3", back.getId());
        assertEquals(2, back.getBlocks().size());
        BlocksInfo first = back.getBlocks().get(0);
        assertEquals("b1", first.getId());
        assertEquals("上衣", first.getT());
        // A delta of 0 means each float must come back exactly equal to the value parsed from the
        // JSON.
        assertEquals(0.05f, first.getX(), 0f);
        assertEquals(0.1f, first.getY(), 0f);
        assertEquals(0.4f, first.getW(), 0f);
        assertEquals(0.45f, first.getH(), 0f);
        assertEquals("11", first.getCategory().getId());
        assertEquals("77", first.getD().getId());
        BlocksInfo street = back.getBlocks().get(1);
        assertEquals("街拍", street.getT());
        assertEquals("1", street.getCategory().getId());
        assertEquals("", street.getD().getId());
    }
}
