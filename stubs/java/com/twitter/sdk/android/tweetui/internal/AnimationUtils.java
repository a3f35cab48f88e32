// Stand-in for Twitter Kit's tweetui.internal AnimationUtils: fades a view in or
// out (then makes it invisible), over the given milliseconds.
package com.twitter.sdk.android.tweetui.internal;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class AnimationUtils {
    private AnimationUtils() {
    }

    public static ViewPropertyAnimator fadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        return view.animate().alpha(1f).setDuration(duration);
    }

    public static ViewPropertyAnimator fadeOut(final View view, int duration) {
        return view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
