/*
 * One entry in the share bottom dialog: an id, a display title and an icon. BottomDialogBuilder
 * builds these from menu resources or receives them through setItems, then hands the tapped one to
 * OnItemClickListener.
 */
package com.VelriTra.douxi.ui.share;

import android.graphics.drawable.Drawable;

public class ShareMenuItem {

    private int itemId;
    private String title;
    /**
     * The dialog casts a non-null icon to BitmapDrawable when scaling, so other drawable types
     * fail there; a null icon shows none.
     */
    private Drawable icon;

    public ShareMenuItem(){}

    public ShareMenuItem(int itemId, String title, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
