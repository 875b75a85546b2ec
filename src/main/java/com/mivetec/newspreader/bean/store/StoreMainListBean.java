/*
 * A single row of the store lists, extending BaseBookDetailBean, whose style_type code picks its
 * view binder in Register's class linkers. Depending on that style, a row carries a banner list,
 * grid-cell data (title, image resource, id) or a group with title, description, id and a list of
 * group books. The class only stores these values, and nothing checks that the fields filled in
 * match the style.
 */
package com.mivetec.newspreader.bean.store;

import com.mivetec.newspreader.bean.BaseBookDetailBean;

import java.util.List;

public class StoreMainListBean extends BaseBookDetailBean {

    /**
     * Register's linkers read these TYPE_ codes and map several of them to binders for each
     * screen; the same constants also serve there as codes for search, detail and classify beans.
     */
    public static final int TYPE_TYPE1 = 1;
    public static final int TYPE_TYPE2 = 2;
    public static final int TYPE_RECYCLER = 3;
    public static final int TYPE_FOOTER = 51;
    public static final int TYPE_BANNER = 52;
    public static final int TYPE_GRID = 53;
    public static final int TYPE_NULL = 50;
    public static final int TYPE_TYPE4 = 4;
    public static final int TYPE_TYPE1_HEAD = 61;
    public static final int TYPE_TYPE2_HEAD = 62;
    public static final int TYPE_BUTTON1 = 71;
    public static final int TYPE_BUTTON2 = 72;

    /**
     * The GRID_ values form a set of codes separate from the TYPE_ style codes, and none of them
     * overlaps a TYPE_ value.
     */
    public static final int GRID_CLASSIFY = 101;
    public static final int GRID_RANK = 102;
    public static final int GRID_NEWBOOK = 103;
    public static final int GRID_EVENTS = 104;

    /**
     * The no-arg constructor leaves this at 0, which matches no TYPE_ code, so Register's store
     * linkers send such a row to their default binder, StoreType1Binder.
     */
    private int style_type;

    // banner
    private List<StoreMainBean.StoreBannerBean.DataBean> data;

    // gridView
    private String grid_title;
    private int grid_imgResource;
    private int grid_id;

    private String group_title;
    private String group_des;
    private String group_id;

    private List<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> group_recycler;

    public StoreMainListBean() {
    }

    /**
     * Sets style_type through setStyle_type and fills no other field.
     */
    public StoreMainListBean(int type) {
        this.setStyle_type(type);
    }

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    /**
     * The banner list lives in the field data, but it is read and written only through getBanners
     * and setBanners.
     */
    public List<StoreMainBean.StoreBannerBean.DataBean> getBanners() {
        return data;
    }

    public void setBanners(List<StoreMainBean.StoreBannerBean.DataBean> banners) {
        this.data = banners;
    }

    public String getGrid_title() {
        return grid_title;
    }

    public void setGrid_title(String grid_title) {
        this.grid_title = grid_title;
    }

    public int getGrid_imgResource() {
        return grid_imgResource;
    }

    public void setGrid_imgResource(int grid_imgResource) {
        this.grid_imgResource = grid_imgResource;
    }

    public int getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(int grid_id) {
        this.grid_id = grid_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getGroup_des() {
        return group_des;
    }

    public void setGroup_des(String group_des) {
        this.group_des = group_des;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> getGroup_recycler() {
        return group_recycler;
    }

    public void setGroup_recycler(List<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> group_recycler) {
        this.group_recycler = group_recycler;
    }
}
