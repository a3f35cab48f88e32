// Stand-in for Twitter Kit's tweetui TimelineDelegate: holds the timeline (a) and declares what the
// list adapter asks of its data (the project's q implements all of it). The constructor calls no
// overridable method, since q sets its own fields only after super(..).
package com.twitter.sdk.android.tweetui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.i_2;

import java.util.List;

public abstract class f1<T extends i_2> {
    final d1<T> a;

    f1(d1<T> timeline, DataSetObservable observable, List<T> items) {
        a = timeline;
    }

    /** item count */
    public abstract int a();

    /** item at a position */
    public abstract T b(int position);

    /** item id at a position */
    public abstract long c(int position);

    /** the timeline */
    public abstract d1 d();

    /** notify observers: data changed */
    public abstract void e();

    /** notify observers: data invalidated */
    public abstract void f();

    /** refresh: reload the newest page */
    public abstract void g(Callback<i1<T>> cb);

    public abstract void h(DataSetObserver observer);

    public abstract void i(DataSetObserver observer);
}
