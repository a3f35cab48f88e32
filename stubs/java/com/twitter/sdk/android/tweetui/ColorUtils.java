// Stand-in for Twitter Kit's tweetui ColorUtils: calculateOpacityTransform() blends a colour over
// a background at an opacity, isLightColor() tells whether a colour is light.
package com.twitter.sdk.android.tweetui;

import android.graphics.Color;

final class ColorUtils {
    private ColorUtils() {
    }

    static int calculateOpacityTransform(double opacity, int color, int background) {
        return Color.rgb(
                (int) (Color.red(color) * opacity + Color.red(background) * (1 - opacity)),
                (int) (Color.green(color) * opacity + Color.green(background) * (1 - opacity)),
                (int) (Color.blue(color) * opacity + Color.blue(background) * (1 - opacity)));
    }

    static boolean isLightColor(int color) {
        double luminance = 0.21 * Color.red(color) + 0.72 * Color.green(color) + 0.07 * Color.blue(color);
        return luminance > 128;
    }
}
