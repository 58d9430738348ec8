/*
 * Plain mutable holder with public fields and no equals or hashCode, so two instances are equal
 * only when they are the same object.
 */
package com.categories;

/**
 * A named list of hashtags with its action bar and status bar colours.
 */
public class HashtagCategory {

    public String name;
    public String tags;
    public int color;
    public int colorDark;

    public HashtagCategory(String name, String tags, int color, int colorDark) {
        this.name = name;
        this.tags = tags;
        this.color = color;
        this.colorDark = colorDark;
    }
}
