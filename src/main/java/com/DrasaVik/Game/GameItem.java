/*
 * Plain data holder for one game entry. It keeps a title, a play URL, an icon URL, an optional
 * drawable icon, and a rotate value that the play screen reads to choose its orientation. The icon
 * has no setter, so only this package or a subclass can fill it.
 */
package com.DrasaVik.Game;

import android.graphics.drawable.Drawable;

public class GameItem {
    public Drawable getIcon() {
        return icon;
    }
    protected String title;
    protected String url;
    protected  String iconUrl;
    protected Drawable icon;
    int rotate;
   public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
    public int getRotate() {
        return rotate;
    }
    public String getUrl() {
        return url;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }



    public void setUrl(String url) {
        this.url = url;
    }
    public void setRotate(  int rotate) {
        this.rotate = rotate;
    }
}
