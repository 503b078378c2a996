/*
 * Bundles six lists of BannerInfo, NewGoods, SinglePro, CollocationInfo (hotlist), MoreCollocation
 * and HomeHotInfo entries, each with its own getter and setter.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */
public class MainInfo {
    /**
     * All six lists start as empty ArrayLists, so a getter returns a non-null list until its
     * setter is passed null; setters store the caller's list itself, so later changes to it show
     * through here.
     */
    List<BannerInfo> bannerInfos = new ArrayList<>();
    List<NewGoods> newgoodsList = new ArrayList<>();
    List<SinglePro> singleList = new ArrayList<>();
    /**
     * Unlike its neighbours, hotlist holds CollocationInfo from the baseinfo package rather than a
     * type from this package.
     */
    List<CollocationInfo> hotlist = new ArrayList<>();
    List<MoreCollocation> moreList = new ArrayList<>();
    List<HomeHotInfo> homeHotInfos = new ArrayList<>();

    public List<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    public void setBannerInfos(List<BannerInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
    }

    public List<NewGoods> getNewgoodsList() {
        return newgoodsList;
    }

    public void setNewgoodsList(List<NewGoods> newgoodsList) {
        this.newgoodsList = newgoodsList;
    }

    public List<SinglePro> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<SinglePro> singleList) {
        this.singleList = singleList;
    }

    public List<CollocationInfo> getHotlist() {
        return hotlist;
    }

    public void setHotlist(List<CollocationInfo> hotlist) {
        this.hotlist = hotlist;
    }

    public List<MoreCollocation> getMoreList() {
        return moreList;
    }

    public void setMoreList(List<MoreCollocation> moreList) {
        this.moreList = moreList;
    }

    public List<HomeHotInfo> getHomeHotInfos() {
        return homeHotInfos;
    }

    public void setHomeHotInfos(List<HomeHotInfo> homeHotInfos) {
        this.homeHotInfos = homeHotInfos;
    }
}
