/*
 * Click handler that opens a user timeline: the constructor captures an activity, query, title,
 * direction flag and post id, and each click passes them to TimelineHelper.openUserTimeline with
 * two extra flags fixed at false.
 */
package com.dalrilia.android.simpletweetreader.listener;

import android.view.View;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;

public class TimelineToggleClickListener implements View.OnClickListener {

    private SwipeRefreshTimelineActivity activity;
    private String query;
    private String title;
    private boolean forward;
    private long tweetId;

    public TimelineToggleClickListener(SwipeRefreshTimelineActivity activity, String query, String title, boolean forward, long tweetId) {
        this.activity = activity;
        this.query = query;
        this.title = title;
        this.forward = forward;
        this.tweetId = tweetId;
    }

    @Override
    public void onClick(View view) {
        TimelineHelper.openUserTimeline(activity, query, title, forward, false, false, tweetId);
    }
}
