/*
 * Enum of the three View.MeasureSpec modes. getMode takes a full packed measure spec, masks out
 * the size with View.MeasureSpec.getMode, and returns the matching constant, or null if none
 * matches.
 */
package com.elrovo.fashionmii.widget.rangebar;

import android.view.View;

public enum MeasureSpecMode
{

    AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY), UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue)
    {
        this.mModeValue = modeValue;
    }

    public int getModeValue()
    {
        return this.mModeValue;
    }

    public static MeasureSpecMode getMode(int mode)
    {
        int modeValue = View.MeasureSpec.getMode(mode);
        for (MeasureSpecMode measureSpecMode : MeasureSpecMode.values()) {
            if (measureSpecMode.getModeValue() ==  modeValue)
                return measureSpecMode;
        }
        return null;
    }
}
