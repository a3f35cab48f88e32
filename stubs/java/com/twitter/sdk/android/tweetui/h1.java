// Stand-in for Twitter Kit's tweetui TimelineListAdapter: a ListAdapter over a timeline delegate
// (r); it asks for the first page itself when built, and b(cb) refreshes.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.i_2;

public abstract class h1<T extends i_2> extends BaseAdapter {
    protected final Context q;
    protected final f1<T> r;

    h1(Context context, f1<T> delegate) {
        q = context;
        r = delegate;
        r.g(null);
    }

    /**
     * Refreshes; cb gets the page as a TimelineResult of tweets, whichever callback type it is
     * (c or Callback, of i1 or TimelineResult, of d0.u or models.Tweet: one object is all of them).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void b(Callback<?> cb) {
        r.g((Callback) cb);
    }

    @Override
    public int getCount() {
        return r.a();
    }

    @Override
    public T getItem(int position) {
        return r.b(position);
    }

    @Override
    public long getItemId(int position) {
        return r.c(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        r.h(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        r.i(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        r.e();
    }

    @Override
    public void notifyDataSetInvalidated() {
        r.f();
    }
}
