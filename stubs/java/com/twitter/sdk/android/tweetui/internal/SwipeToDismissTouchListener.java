// Stand-in for Twitter Kit's tweetui.internal SwipeToDismissTouchListener: a vertical drag moves
// the view and reports its progress (Callback.onMove); released past a quarter of the view's
// height it calls Callback.onDismiss(), otherwise the view springs back. Taps still reach a clickable view.
package com.twitter.sdk.android.tweetui.internal;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeToDismissTouchListener implements View.OnTouchListener {
    public interface Callback {
        void onMove(float progress);

        void onDismiss();
    }

    private final Callback callback;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private SwipeToDismissTouchListener(Callback callback, int touchSlop) {
        this.callback = callback;
        this.touchSlop = touchSlop;
    }

    public static View.OnTouchListener createFromView(View view, Callback callback) {
        return new SwipeToDismissTouchListener(callback, ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                return !view.isClickable();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    view.setPressed(false);
                    view.cancelLongPress();
                }
                if (dragging) {
                    view.setTranslationY(dy);
                    callback.onMove(Math.min(1f, Math.abs(dy) / Math.max(1, view.getHeight())));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > view.getHeight() / 4f) {
                    callback.onDismiss();
                } else {
                    view.animate().translationY(0).setDuration(100);
                    callback.onMove(0f);
                }
                return true;
            default:
                return false;
        }
    }
}
