/*
 * Holds the drawer's theme and language lists as static arrays and applies a theme by index. The
 * index picks one of ten colours for the toolbar, then MainActivity.applyThemeColors gets the same
 * index.
 */
package com.DrasaVik.videoshdforfb.media;

import android.graphics.Color;

import com.DrasaVik.videoshdforfb.MainActivity;
import com.videodownloader.forface.messenger.lite.R;

/**
 * The colour themes and languages offered in MainActivity's drawer, and applying a theme to it.
 */
public class ThemeApplier {
    /**
     * The ten names follow the order of the colours in applyTheme, so a theme's position here is
     * the index passed to it.
     */
    public static String[] themeNames = {"Blue", "Dark", "Pink", "Red", "Green", "Lime", "Yellow", "Cyan", "Purple", "Slate"};
    /**
     * languageNames and languageCodes are parallel arrays: the name at an index goes with the code
     * at the same index, so 2 is Français with fr.
     */
    public static String[] languageNames = {"English", "Español", "Français", "Deutsch", "Português", "Bahasa Indonesia", "Tiếng Việt", "Türkçe"};
    public static String[] languageCodes = {"en", "es", "fr", "de", "pt", "in", "vi", "tr"};

    /**
     * Colours the toolbar as PasteLinkActivity does for the same index, and the drawer through
     * applyThemeColors. An index outside 0 to 9 leaves the toolbar as it is.
     */
    public static void applyTheme(MainActivity activity, int index) {
        // Index 3 is the framework's Color.RED; the other nine come from the app's colour
        // resources.
        int[] colors = {activity.getResources().getColor(R.color.colorPrimary), activity.getResources().getColor(R.color.color_drark),
                activity.getResources().getColor(R.color.color_pink), Color.RED, activity.getResources().getColor(R.color.color_green_drak),
                activity.getResources().getColor(R.color.color_lime), activity.getResources().getColor(R.color.color_yellow),
                activity.getResources().getColor(R.color.color_cyan), activity.getResources().getColor(R.color.color_purple),
                activity.getResources().getColor(R.color.color_slate)};
        // A missing toolbar or an index outside 0 to 9 only skips the toolbar; applyThemeColors
        // still runs with the same index.
        if (activity.toolBar != null && index >= 0 && index < colors.length) {
            activity.toolBar.setBackgroundColor(colors[index]);
        }
        activity.applyThemeColors(index);
    }
}
