/*
 * Names each theme's primary color and, for most themes, a media background color, all copied from
 * TimelineSettings' values. The one shared instance holds no state of its own, so getThemeId
 * always reports TimelineSettings' current theme color.
 */
package com.dalrilia.android.simpletweetreader.util;

/**
 * The theme colors and the media background color of each theme, as CustomTweetMediaView reads
 * them. All values are the ones TimelineSettings holds; the theme id is the account's theme color.
 */
public class ThemeSettings {
    public static final int THEME_1 = TimelineSettings.primaryBlueColor;
    public static final int THEME_2 = TimelineSettings.primaryBlueLightColor;
    public static final int THEME_3 = TimelineSettings.primaryGreenColor;
    public static final int THEME_4 = TimelineSettings.primaryYellowColor;
    public static final int THEME_5 = TimelineSettings.primaryOrangeColor;
    public static final int THEME_6 = TimelineSettings.primaryBrownColor;
    public static final int THEME_7 = TimelineSettings.primaryPinkColor;
    public static final int THEME_8 = TimelineSettings.primaryPurpleColor;
    public static final int THEME_9 = TimelineSettings.primaryBlackColor;
    public static final int THEME_10 = TimelineSettings.primaryDarkBlueColor;
    /**
     * THEME_1 has no media background constant, so this list starts at THEME_2.
     */
    public static final int THEME_2_MEDIA_BG = TimelineSettings.mediaBgBlueLightColor;
    public static final int THEME_3_MEDIA_BG = TimelineSettings.mediaBgGreenColor;
    public static final int THEME_4_MEDIA_BG = TimelineSettings.mediaBgYellowColor;
    public static final int THEME_5_MEDIA_BG = TimelineSettings.mediaBgOrangeColor;
    public static final int THEME_6_MEDIA_BG = TimelineSettings.mediaBgBrownColor;
    public static final int THEME_7_MEDIA_BG = TimelineSettings.mediaBgPinkColor;
    public static final int THEME_8_MEDIA_BG = TimelineSettings.mediaBgPurpleColor;
    public static final int THEME_9_MEDIA_BG = TimelineSettings.mediaBgBlackColor;
    /**
     * THEME_10 pairs with a dark media background, kept apart from the general DARK_MEDIA_BG
     * below.
     */
    public static final int THEME_10_DARK_MEDIA_BG = TimelineSettings.mediaBgDarkBlueColor;
    public static final int DARK_MEDIA_BG = TimelineSettings.mediaBgDarkBlackColor;

    private static final ThemeSettings instance = new ThemeSettings();

    public static ThemeSettings getInstance() {
        return instance;
    }

    /**
     * Nothing is cached here: each call asks the TimelineSettings singleton for its theme color,
     * so a theme change shows on the next call.
     */
    public int getThemeId() {
        return TimelineSettings.getInstance().getThemeColor();
    }
}
