package com.dalrilia.android.simpletweetreader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Empty view of the hashtag and reply timelines, holding an image that opens the page on Twitter.
 * It hands a horizontal swipe to the activity like CustomTextView. DOWN is seen in
 * onInterceptTouchEvent, which never intercepts, so the image still gets its click; UP arrives
 * there when the image took the gesture, and in onTouchEvent otherwise.
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        CustomTextView.trackSwipe(this, event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            CustomTextView.trackSwipe(this, event);
        }
        super.onTouchEvent(event);
        return true;
    }
}
