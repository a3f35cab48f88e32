// Stand-in for Twitter Kit's tweetui TimelineListAdapter: a ListAdapter over a timeline delegate
// (delegate); it asks for the first page itself when built, and b(cb) refreshes.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Identifiable;

public abstract class TimelineListAdapter<T extends Identifiable> extends BaseAdapter {
    protected final Context q;
    protected final TimelineDelegate<T> delegate;

    TimelineListAdapter(Context context, TimelineDelegate<T> delegate) {
        q = context;
        this.delegate = delegate;
        this.delegate.refresh(null);
    }

    /**
     * Refreshes; cb gets the page as a TimelineResult of tweets.
     */
    public void b(Callback<TimelineResult<T>> cb) {
        delegate.refresh(cb);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public T getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        delegate.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        delegate.notifyDataSetInvalidated();
    }
}
