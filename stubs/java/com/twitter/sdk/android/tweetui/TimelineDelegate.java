// Stand-in for Twitter Kit's tweetui TimelineDelegate: holds the timeline and declares what the
// list adapter asks of its data (the project's CustomTimelineDelegate implements all of it). The
// constructor calls no overridable method, since that class sets its own fields only after
// super(..).
package com.twitter.sdk.android.tweetui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Identifiable;

import java.util.List;

public abstract class TimelineDelegate<T extends Identifiable> {
    final Timeline<T> timeline;

    TimelineDelegate(Timeline<T> timeline, DataSetObservable observable, List<T> items) {
        this.timeline = timeline;
    }

    public abstract int getCount();

    public abstract T getItem(int position);

    public abstract long getItemId(int position);

    public abstract Timeline getTimeline();

    public abstract void notifyDataSetChanged();

    public abstract void notifyDataSetInvalidated();

    /** Reloads the newest page. */
    public abstract void refresh(Callback<TimelineResult<T>> cb);

    public abstract void registerDataSetObserver(DataSetObserver observer);

    public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
