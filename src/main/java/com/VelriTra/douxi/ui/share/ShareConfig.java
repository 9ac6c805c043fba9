/*
 * Plain holder for one share target's settings. It covers the content (title, text, description,
 * URL, image URL), its presentation (icon, label, sort order, channel, type) and a selection flag,
 * and it only stores and returns values.
 */
package com.VelriTra.douxi.ui.share;

public class ShareConfig {

    /**
     * type and sort are ints that default to 0 when unset, unlike the String fields, which default
     * to null.
     */
    private int type;

    private String title;
    private String url;
    private String desc;

    private String imageUrl;

    private int sort;
    private String icon;

    private String channel;

    /**
     * A Boolean object, so it starts null and getSelected can return null; unboxing that into a
     * boolean would throw.
     */
    private Boolean selected;

    private String text;

    private String label;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    /**
     * 获取分享的标签
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
