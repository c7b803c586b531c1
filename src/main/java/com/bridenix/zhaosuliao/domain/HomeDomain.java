/*
 * Holds one home-page article entry: its title, link and image URL, plus one flag each for whether
 * it is shown on Android and on iOS.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * 功能：首页数据的domain类
 */
public class HomeDomain {
    /**
     * The flag is an Integer rather than an int, so an unset flag reads as null instead of 0.
     */
    private Integer android;//是否在android上显示

    private String image;//图片的URL

    private Integer ios;//是否在IOS上显示

    private String title;//文章名称

    private String url;//文章链接

    public HomeDomain() {
    }

    /**
     * The arguments follow the field order, so the image URL comes between the two platform flags.
     */
    public HomeDomain(Integer android, String image, Integer ios, String title, String url) {
        this.android = android;
        this.image = image;
        this.ios = ios;
        this.title = title;
        this.url = url;
    }

    public Integer getAndroid() {
        return android;
    }

    public void setAndroid(Integer android) {
        this.android = android;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getIos() {
        return ios;
    }

    public void setIos(Integer ios) {
        this.ios = ios;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
