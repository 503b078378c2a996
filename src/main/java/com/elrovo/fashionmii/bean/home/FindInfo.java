/*
 * Collects four lists of BannerInfo, FashionTopInfo, DarenRecommendInfo and HomeHotInfo entries,
 * each behind a getter and setter.
 */
package com.elrovo.fashionmii.bean.home;

import java.util.ArrayList;
import java.util.List;

public class FindInfo {

    /**
     * Each list starts empty rather than null, so callers can iterate or add before any setter
     * runs; the fields are package-private, so classes in this package can also reach them
     * directly.
     */
    List<BannerInfo> bannerInfos = new ArrayList<>();
    List<FashionTopInfo> fashionTopInfos = new ArrayList<>();
    List<DarenRecommendInfo> recommendInfos = new ArrayList<>();
    List<HomeHotInfo> homeHotInfos = new ArrayList<>();

    public List<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    public void setBannerInfos(List<BannerInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
    }

    public List<FashionTopInfo> getFashionTopInfos() {
        return fashionTopInfos;
    }

    public void setFashionTopInfos(List<FashionTopInfo> fashionTopInfos) {
        this.fashionTopInfos = fashionTopInfos;
    }

    public List<DarenRecommendInfo> getRecommendInfos() {
        return recommendInfos;
    }

    public void setRecommendInfos(List<DarenRecommendInfo> recommendInfos) {
        this.recommendInfos = recommendInfos;
    }

    public List<HomeHotInfo> getHomeHotInfos() {
        return homeHotInfos;
    }

    public void setHomeHotInfos(List<HomeHotInfo> homeHotInfos) {
        this.homeHotInfos = homeHotInfos;
    }
}
