/*
 * Mutable holder for one screenshot entry: scene and shot ids, a numeric id, an image URL with a
 * style code, a background flag and an image alpha, each with a plain getter and setter.
 */
package com.VelriTra.douxi.core.work.api;

public class ScreenShotItem {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the setters.
     */
    String sceneId = "";
    String shotId = "";
    int id = 0;
    String imageUrl = "";
    int imageStyle = 0;
    boolean backgroundFlags = false;
    /**
     * Defaults are empty strings, zero, false and an alpha of 0.5, so an untouched item holds no
     * nulls until a setter stores one.
     */
    float imageAlpha = 0.5f;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getShotId() {
        return shotId;
    }

    public void setShotId(String shotId) {
        this.shotId = shotId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }

    public boolean isBackgroundFlags() {
        return backgroundFlags;
    }

    public void setBackgroundFlags(boolean backgroundFlags) {
        this.backgroundFlags = backgroundFlags;
    }

    public float getImageAlpha() {
        return imageAlpha;
    }

    public void setImageAlpha(float imageAlpha) {
        this.imageAlpha = imageAlpha;
    }
}
