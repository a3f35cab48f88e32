// Stand-in for Twitter Kit's tweetui ToggleImageButton: an ImageButton that is toggled on or off
// (q), flips on each click and shows the state as state_checked to its drawable.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ToggleImageButton extends ImageButton {
    private static final int[] TOGGLED_ON = {android.R.attr.state_checked};
    boolean q;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggledOn(boolean toggledOn) {
        q = toggledOn;
        refreshDrawableState();
    }

    @Override
    public boolean performClick() {
        setToggledOn(!q);
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (q) {
            mergeDrawableStates(state, TOGGLED_ON);
        }
        return state;
    }
}
