/*
 * Click handler that opens a reply timeline: the constructor captures an activity, query, title
 * and post id, and each click passes them to TimelineSettings.openReplyTimeline with a final flag
 * of false.
 */
package com.dalrilia.android.simpletweetreader.listener;

import android.view.View;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

public class TimelineClickListener implements View.OnClickListener {

    private SwipeRefreshTimelineActivity activity;
    private String query;
    private String title;
    private long tweetId;

    public TimelineClickListener(SwipeRefreshTimelineActivity activity, String query, String title, boolean forward, long tweetId) {
        this.activity = activity;
        this.query = query;
        this.title = title;
        this.tweetId = tweetId;
    }

    @Override
    public void onClick(View view) {
        TimelineSettings.openReplyTimeline(activity, query, title, tweetId, false);
    }
}
