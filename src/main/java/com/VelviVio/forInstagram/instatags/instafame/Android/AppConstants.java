package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.graphics.Typeface;

/**
 * Values shared by the screens.
 */
public class AppConstants {

    /**
     * Loaded by MainActivity from the assets; the category rows show their names in it.
     */
    public static Typeface boldTypeface;

    /**
     * Colour of a category that has none of its own.
     */
    public static int defaultColor = 0xFF3F51B5;

    /**
     * Colour of the user's own categories.
     */
    public static int customColor = 0xFF00796B;

    /**
     * No colour: a category in it is shown in defaultColor.
     */
    public static final int DEFAULT_VALUE = 0;
}
