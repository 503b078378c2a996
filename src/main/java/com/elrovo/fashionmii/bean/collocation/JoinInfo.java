/*
 * Mutable holder pairing a SingleProInfo with a CollocationInfo, plus an int type and a boolean
 * flag, each behind a plain getter and setter; nothing here ties the type value to which reference
 * is filled.
 */
package com.elrovo.fashionmii.bean.collocation;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;

public class JoinInfo {
  private   SingleProInfo mSinglePro;
  private CollocationInfo mCollocationInfo;
    private int type;
    /**
     * Starts false, so isOnly() reports false until setOnly(true) is called.
     */
    private boolean  isOnly = false;

    public boolean isOnly() {
        return isOnly;
    }

    public void setOnly(boolean only) {
        isOnly = only;
    }

    public SingleProInfo getSinglePro() {
        return mSinglePro;
    }

    public void setSinglePro(SingleProInfo singlePro) {
        mSinglePro = singlePro;
    }

    public CollocationInfo getCollocationInfo() {
        return mCollocationInfo;
    }

    public void setCollocationInfo(CollocationInfo collocationInfo) {
        mCollocationInfo = collocationInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
