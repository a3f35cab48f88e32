package com.dalrilia.android.simpletweetreader.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;

/**
 * Empty view of a timeline. While it shows, the ListView is hidden, so this view hands a
 * horizontal swipe to the activity as CustomListView does: the start point goes to
 * TimelineSettings' touchX/touchY on DOWN, the release to handleSwipe on UP.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackSwipe(this, event);
        super.onTouchEvent(event);
        // Taking DOWN is what brings the UP here; a vertical drag is still taken over by
        // SwipeRefreshLayout, which intercepts it.
        return true;
    }

    static void trackSwipe(View view, MotionEvent event) {
        TimelineSettings settings = TimelineSettings.getInstance();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            settings.setTouchX(event.getX());
            settings.setTouchY(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Context context = view.getContext();
            while (!(context instanceof SwipeRefreshTimelineActivity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof SwipeRefreshTimelineActivity) {
                ((SwipeRefreshTimelineActivity) context).handleSwipe(event, settings.getTouchX(), settings.getTouchY());
            }
        }
    }
}
