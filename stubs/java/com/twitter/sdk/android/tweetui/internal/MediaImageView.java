// Stand-in for Twitter Kit's tweetui.internal MediaImageView: an ImageView that can draw an
// overlay (the play button) centred over its image.
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class MediaImageView extends ImageView {
    private Drawable overlay;

    public MediaImageView(Context context) {
        super(context);
    }

    public void setOverlayDrawable(Drawable drawable) {
        overlay = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null) {
            int w = Math.min(overlay.getIntrinsicWidth() > 0 ? overlay.getIntrinsicWidth() : getWidth(), getWidth());
            int h = Math.min(overlay.getIntrinsicHeight() > 0 ? overlay.getIntrinsicHeight() : getHeight(), getHeight());
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            overlay.setBounds(left, top, left + w, top + h);
            overlay.draw(canvas);
        }
    }
}
