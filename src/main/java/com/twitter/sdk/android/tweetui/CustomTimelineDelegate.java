/*
 * Keeps the in-memory lists behind a tweet timeline adapter and pages them through the wrapped
 * Timeline. Loads start from refresh, from getItem reaching the last row, or from loadPage. Each
 * of these passes the capacity check and TimelineStateHolder's in-flight check before calling the
 * timeline, and reports a refusal straight to its callback. The Next, Refresh and Previous
 * callbacks filter received tweets by timeline type and merge them into f and g using h. They then
 * move the cursors, notify observers registered through d, and finally let DefaultCallback release
 * the request. q, r and s edit both lists in place for a removed or changed tweet.
 */
package com.twitter.sdk.android.tweetui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the displayed list f, a second list g and an accumulator h, and refuses new requests while
 * timelineStateHolder reports one in flight or f has reached 100000 items.
 */
class CustomTimelineDelegate<T extends com.twitter.sdk.android.core.models.Identifiable> extends TimelineDelegate<T> {
    /**
     * Observers added through registerDataSetObserver are notified through this object; the
     * three-argument constructor can share one supplied by the caller.
     */
    final DataSetObservable d;
    /**
     * Cursor and in-flight state owned by this delegate. Each load must win startTimelineRequest,
     * and DefaultCallback releases it with finishTimelineRequest.
     */
    final TimelineStateHolder timelineStateHolder;
    /**
     * Its runtime type selects the filtering in the callbacks and the call made by loadPage.
     */
    final Timeline<T> c;

    /**
     * NextCallback replaces this reference with a new list, so a list given to the constructor
     * stops being f after the first non-empty next page.
     */
    List<T> f;
    List<T> g;
    List<T> h = new ArrayList<>();
    /**
     * Initial id of a UserTimeline, captured on every loadNext; NextCallback fetches that one
     * tweet when a page and h are both empty.
     */
    private Long j;
    /**
     * Cleared by PreviousCallback on success and on failure.
     */
    boolean i = false;

    public CustomTimelineDelegate(Timeline<T> timeline) {
        this(timeline, null, null);
    }

    /**
     * A given tweets list becomes f itself, while g starts as a separate copy of it; a null
     * observable or list gets a fresh object.
     */
    CustomTimelineDelegate(Timeline<T> timeline, DataSetObservable dataSetObservable,
      List<T> tweets) {
        super(timeline, dataSetObservable, tweets);
        // This check runs only after the superclass constructor has already received timeline.
        if (timeline == null) {
            throw new IllegalArgumentException("Timeline must not be null");
        }
        this.c = timeline;
        this.timelineStateHolder = new TimelineStateHolder();
        if (dataSetObservable == null) {
            this.d = new DataSetObservable();
        } else {
            this.d = dataSetObservable;
        }
        if (tweets == null) {
            this.f = new ArrayList<>();
            this.g = new ArrayList<>();
        } else {
            this.f = tweets;
            this.g = new ArrayList<>();
            this.g.clear();
            this.g.addAll(f);
        }
    }

    @Override
    public int getCount() {
        return f.size();
    }

    @Override
    public T getItem(int position) {
        // The older page loads asynchronously, so the row at position comes from the current f and
        // the new rows arrive later through PreviousCallback.
        if (l(position)) {
            p();
        }
        return f.get(position);
    }

    @Override
    public long getItemId(int position) {
        return f.get(position).getId();
    }

    @Override
    public Timeline getTimeline() {
        return c;
    }

    @Override
    public void notifyDataSetChanged() {
        d.notifyChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        d.notifyInvalidated();
    }

    @Override
    public void refresh(com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb) {
        Log.d("ReplyTimeline", "Delegate:refresh");
        // Cursors are reset before positionForNext is read. RefreshCallback wraps cb so that a
        // non-empty result replaces f and g rather than being put ahead of them.
        timelineStateHolder.resetCursors();
        loadNext(timelineStateHolder.positionForNext(), new RefreshCallback(cb, timelineStateHolder));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        d.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        d.unregisterObserver(observer);
    }

    /**
     * Returns the first index at or after position whose id equals any id in tweetId, or -1.
     * Example: f ids [5, 4, 3], tweetId [3, 4] and position 0 give 1, because index 1 (id 4) is
     * reached before index 2.
     */
    public int k(List<Long> tweetId, int position) {
        Log.d("KeepScrollPosition", "getPositionBYItemId : itemList.size() : " + f.size());
        for (int i = position; i < f.size(); i++) {
            for (Long id : tweetId) {
                if (f.get(i).getId() == id)
                    return i;
            }
        }
        return -1;
    }

    boolean l(int position) {
        return position == f.size() - 1;
    }

    /**
     * Capacity gate shared by all three loads: once f holds 100000 rows, each load fails with "Max
     * capacity reached".
     */
    boolean t() {
        Log.d("KeepScrollPosition", "withinMaxCapacity : itemList.size() : " + f.size());
        return f.size() < 100000;
    }

    /**
     * Records j before any gate. When the gates pass, maxId and cb go to c.next; otherwise
     * cb.failure runs at once on the caller's thread with the reason.
     */
    void loadNext(Long maxId, final com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb) {
        if (c instanceof UserTimeline) {
            this.j = ((UserTimeline) c).getInitialId();
            Log.d("KeepScrollPosition", "CustomUserTimeline:maxId:" + this.j);
        }

        com.twitter.sdk.android.core.TwitterException error = null;
        if (t()) {
            if (timelineStateHolder.startTimelineRequest()) {
                c.next(maxId, cb);
                return;
            } else {
                error = new com.twitter.sdk.android.core.TwitterException("Request already in flight");
            }
        } else {
            error = new com.twitter.sdk.android.core.TwitterException("Max capacity reached");
        }
        cb.failure(error);
    }

    /**
     * Same gates as loadNext, but calls c.previous and leaves j alone; p calls it when the last
     * row is reached.
     */
    void loadPrevious(Long minId, final com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb) {
        Log.d("ReplyTimeline", "Delegate:loadPrevious()");
        com.twitter.sdk.android.core.TwitterException error = null;
        if (t()) {
            if (timelineStateHolder.startTimelineRequest()) {
                c.previous(minId, cb);
                return;
            } else {
                error = new com.twitter.sdk.android.core.TwitterException("Request already in flight");
            }
        } else {
            error = new com.twitter.sdk.android.core.TwitterException("Max capacity reached");
        }
        cb.failure(error);
    }


    /**
     * Gates like loadNext, then picks the call by c's type: loadPage for UserTimeline,
     * FavoriteTimeline and MentionsTimeline, previous for the other listed types. requestCallback
     * is passed unwrapped, so no DefaultCallback calls finishTimelineRequest for this request.
     */
    void loadPage(Long ref, FilterTimelineDelegate.TimelineFilterCallback requestCallback) {
        com.twitter.sdk.android.core.TwitterException error = null;
        if (t()) {
            if (timelineStateHolder.startTimelineRequest()) {
                if (c instanceof UserTimeline) {
                    ((UserTimeline) c).loadPage(ref, requestCallback);
                    return;
                } else if (c instanceof FavoriteTimeline) {
                    ((FavoriteTimeline) c).loadPage(ref, requestCallback);
                    return;
                } else if (c instanceof MentionsTimeline) {
                    ((MentionsTimeline) c).loadPage(ref, requestCallback);
                    return;
                } else if (c instanceof HomeTimeline) {
                    ((HomeTimeline) c).previous(ref, requestCallback);
                    return;
                } else if (c instanceof SearchTimeline2) {
                    ((SearchTimeline2) c).previous(ref, requestCallback);
                    return;
                } else if (c instanceof ReplyTimeline) {
                    ((ReplyTimeline) c).previous(ref, requestCallback);
                    return;
                } else if (c instanceof SearchTimeline) {
                    ((SearchTimeline) c).previous(ref, requestCallback);
                    return;
                } else if (c instanceof TwitterListTimeline) {
                    ((TwitterListTimeline) c).previous(ref, requestCallback);
                }
                return;
            } else {
                error = new com.twitter.sdk.android.core.TwitterException("Request already in flight");
            }
        } else {
            error = new com.twitter.sdk.android.core.TwitterException("Max capacity reached");
        }
        requestCallback.failure(error);
    }

    /**
     * Passes no outer callback, so the only effects are PreviousCallback's merge and the release
     * of the request.
     */
    public void p() {
        Log.d("ReplyTimeline", "Delegate:previous");
        loadPrevious(timelineStateHolder.positionForPrevious(), new PreviousCallback(timelineStateHolder));

    }

    /**
     * b.finishTimelineRequest() runs on every outcome, before forwarding. The wrapped callback
     * may be null, as with PreviousCallback(TimelineStateHolder), and is then skipped.
     */
    class DefaultCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<T>> {
        final com.twitter.sdk.android.core.Callback<TimelineResult<T>> a;
        final TimelineStateHolder b;

        DefaultCallback(com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb, TimelineStateHolder cursor) {
            this.a = cb;
            this.b = cursor;
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            b.finishTimelineRequest();
            if (a != null) {
                a.failure(exception);
            }
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<T>> result) {
            b.finishTimelineRequest();
            if (a != null) {
                a.success(result);
            }
        }

    }

    /**
     * Puts a next page's rows ahead of the current f. An empty page leads to one of the fallbacks
     * below, chosen by h and the timeline type.
     */
    class NextCallback extends DefaultCallback {
        NextCallback(com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb, TimelineStateHolder cursor) {
            super(cb, cursor);
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<T>> result) {

            Log.d("ReplyTimeline", "Delegate:NextCallback:success:S");
            // ここで実際にツイートを設定する箇所

            if (result.data.items.size() > 0) {

                List<T> receivedItems;
                // The loops read result.data.items but remove from this copy, so removal cannot
                // disturb iteration. A tweet hit by several rules goes once, and the later remove
                // calls return false.
                receivedItems = new ArrayList<>(result.data.items);

                // タイムラインの種類に応じて除外する
                if (CustomTimelineDelegate.this.c instanceof SearchTimeline2) {
                    Log.d("ReplyTimeline", "Next:receivedItems:" + receivedItems.size());
                    for (com.twitter.sdk.android.core.models.Identifiable item : result.data.items) {
                        if (item instanceof com.twitter.sdk.android.core.models.Tweet) {
                            com.twitter.sdk.android.core.models.Tweet tweet = (com.twitter.sdk.android.core.models.Tweet) item;
                            // For a SearchTimeline2, tweets whose B differs from its sinceId are
                            // dropped, along with tweets whose S.q is in the filtered or hidden ID
                            // sets.
                            if (tweet.inReplyToStatusId != ((SearchTimeline2) CustomTimelineDelegate.this.c).sinceId.longValue()) {
                                receivedItems.remove(item);
                            }
                            // フィルタリングチェック
                            if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getTweetIds().contains(tweet.user.id)) {
                                receivedItems.remove(item);
                            }
                            if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getHiddenTweetIds().contains(tweet.user.id)) {
                                receivedItems.remove(item);
                            }
                        }
                    }
                } else if (CustomTimelineDelegate.this.c instanceof ReplyTimeline
                        || CustomTimelineDelegate.this.c instanceof SearchTimeline) {
                    // ReplyTimeline and SearchTimeline drop authors in either ID set, with no
                    // reply check.
                    for (com.twitter.sdk.android.core.models.Identifiable item : result.data.items) {
                        if (item instanceof com.twitter.sdk.android.core.models.Tweet) {
                            com.twitter.sdk.android.core.models.Tweet tweet = (com.twitter.sdk.android.core.models.Tweet) item;
                            // フィルタリングチェック
                            if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getTweetIds().contains(tweet.user.id)) {
                                receivedItems.remove(item);
                            }
                            if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getHiddenTweetIds().contains(tweet.user.id)) {
                                receivedItems.remove(item);
                            }
                        }
                    }
                }

                // Once f points to this new list, older references to f, including a list given to
                // the constructor, no longer see updates.
                receivedItems.addAll(CustomTimelineDelegate.this.f);
                CustomTimelineDelegate.this.f = receivedItems;

                // g becomes a copy of h after h has taken g's rows; received rows are not added to
                // g. Example: h empty and g = [x, y] leave both as [x, y]; a second non-empty page
                // leaves both as [x, y, x, y].
                CustomTimelineDelegate.this.h.addAll(CustomTimelineDelegate.this.g);
                CustomTimelineDelegate.this.g.clear();
                CustomTimelineDelegate.this.g.addAll(CustomTimelineDelegate.this.h);
                CustomTimelineDelegate.this.notifyDataSetChanged();
                b.setNextCursor(result.data.cursor);

                Log.d("KeepScrollPosition", "TimelineCursor:maxPosition:" + result.data.cursor.maxPosition);
                Log.d("KeepScrollPosition", "TimelineCursor:minPosition:" + result.data.cursor.minPosition);
            } else if (CustomTimelineDelegate.this.h.size() > 0) {

                // An empty page with a non-empty h repeats the h and g step and moves the next
                // cursor, but leaves f unchanged and does not notify.
                CustomTimelineDelegate.this.h.addAll(CustomTimelineDelegate.this.g);
                CustomTimelineDelegate.this.g.clear();
                CustomTimelineDelegate.this.g.addAll(CustomTimelineDelegate.this.h);

                b.setNextCursor(result.data.cursor);

            } else {
                // With nothing received and h empty, a UserTimeline whose initial id was recorded
                // fetches that single tweet instead.
                if ((CustomTimelineDelegate.this.c instanceof UserTimeline)
                        && (CustomTimelineDelegate.this.j != null)) {
                    Log.d("KeepScrollPosition", "NextCallback:ゼロ件");

                    // The lookup is asynchronous; super.success below releases this request
                    // without waiting for it.
                    com.twitter.sdk.android.core.TwitterCore.getInstance()
                            .getApiClient().getStatusesService()
                            .show(CustomTimelineDelegate.this.j, false, com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getVibrateOnNew(), true)
                            .enqueue(new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet>() {
                                @Override
                                public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                                    // A failed lookup leaves the lists and the cursor unchanged.
                                    Log.d("KeepScrollPosition", "NextCallback:show:なし");
                                    // 何もしない
                                }

                                @Override
                                public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.models.Tweet> result) {
                                    Log.d("KeepScrollPosition", "NextCallback:show:あり");
                                    // On success f and g hold only the fetched tweet, and both
                                    // ends of the cursor carry its id; the (T) casts are
                                    // unchecked.
                                    CustomTimelineDelegate.this.f.clear();
                                    CustomTimelineDelegate.this.f.add((T) result.data);
                                    CustomTimelineDelegate.this.g.clear();
                                    CustomTimelineDelegate.this.g.add((T) result.data);
                                    Log.d("KeepScrollPosition", "NextCallback:itemList:" + CustomTimelineDelegate.this.f.size());
                                    Log.d("KeepScrollPosition", "NextCallback:oriItemList:" + CustomTimelineDelegate.this.g.size());
                                    NextCallback.this.b.setNextCursor(new TimelineCursor(result.data.id, result.data.id));

                                    // TODO 含まれていなければ追加したい
                                    com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getMutedUsers().add(((UserTimeline) CustomTimelineDelegate.this.c).screenName);
                                    Log.d("KeepScrollPosition", "NextCallback:screenName:" + ((UserTimeline) CustomTimelineDelegate.this.c).screenName);

                                    CustomTimelineDelegate.this.notifyDataSetChanged();
                                }

                            });
                } else if (CustomTimelineDelegate.this.c instanceof ReplyTimeline) {
                    Log.d("ReplyApi2Timeline", "通常の返信タイムラインへ遷移");
                    // A ReplyTimeline with an empty page and an empty h hands over to
                    // openReplyTimeline, passing 0 when its tweetId is null.
                    com.dalrilia.android.simpletweetreader.util.TimelineSettings.openReplyTimeline(((ReplyTimeline) CustomTimelineDelegate.this.c).activity, ((ReplyTimeline) CustomTimelineDelegate.this.c).atScreenName, ((ReplyTimeline) CustomTimelineDelegate.this.c).fullName, ((ReplyTimeline) CustomTimelineDelegate.this.c).tweetId == null ? 0 : new Long(((ReplyTimeline) CustomTimelineDelegate.this.c).tweetId), true);

                }
            }

            // Runs on every branch after the lists are updated, so the outer callback sees them;
            // the tweet lookup above may still be pending.
            super.success(result);
            Log.d("ReplyTimeline", "Delegate:NextCallback:success:E");
        }

    }

    class RefreshCallback extends NextCallback {
        RefreshCallback(com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb, TimelineStateHolder cursor) {
            super(cb, cursor);
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<T>> result) {
            if (result.data.items.size() > 0) {
                // f is emptied in place before NextCallback swaps in the new list. Because g is
                // empty, the h step adds nothing, so g ends equal to h.
                CustomTimelineDelegate.this.f.clear();
                CustomTimelineDelegate.this.g.clear();
            } else if (CustomTimelineDelegate.this.h.size() > 0) {
                CustomTimelineDelegate.this.g.clear();
            }
            super.success(result);
        }

    }

    /**
     * Appends a previous page to the end of f; p uses the one-argument constructor.
     */
    class PreviousCallback extends DefaultCallback {
        PreviousCallback(com.twitter.sdk.android.core.Callback<TimelineResult<T>> cb, TimelineStateHolder cursor) {
            super(cb, cursor);
        }

        PreviousCallback(TimelineStateHolder cursor) {
            super(null, cursor);
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            CustomTimelineDelegate.this.i = false;
            Log.d("FilteringSearch", "nowLoading:end:fail = " + CustomTimelineDelegate.this.i);
            super.failure(exception);
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<T>> result) {
            // Locking the TimelineHelper instance serialises this merge with any other code that
            // locks the same object.
            synchronized (com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance()) {
                Log.d("FilteringSearch", "synchronized:start:PreviousCb");
                if (result.data.items.size() > 0) {

                    // Rows are appended first and then filtered out of f itself. The loops read
                    // result.data.items, so removing from f is safe. remove(Object) drops the
                    // first equal element, which is the appended one only if no earlier row is
                    // equal.
                    CustomTimelineDelegate.this.f.addAll(result.data.items);

                    if (CustomTimelineDelegate.this.c instanceof SearchTimeline2) {
                        // タイムラインの種類に応じて除外する
                        Log.d("ReplyTimeline", "Previous:receivedItems:" + CustomTimelineDelegate.this.f.size());
                        for (com.twitter.sdk.android.core.models.Identifiable item : result.data.items) {
                            if (item instanceof com.twitter.sdk.android.core.models.Tweet) {
                                com.twitter.sdk.android.core.models.Tweet tweet = (com.twitter.sdk.android.core.models.Tweet) item;
                                // Same three rules as the SearchTimeline2 branch of NextCallback.
                                if (tweet.inReplyToStatusId != ((SearchTimeline2) CustomTimelineDelegate.this.c).sinceId.longValue()) {
                                    CustomTimelineDelegate.this.f.remove(item);
                                }
                                // フィルタリングチェック
                                if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getTweetIds().contains(tweet.user.id)) {
                                    CustomTimelineDelegate.this.f.remove(item);
                                }
                                if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getHiddenTweetIds().contains(tweet.user.id)) {
                                    CustomTimelineDelegate.this.f.remove(item);
                                }
                            }
                        }
                    } else if (CustomTimelineDelegate.this.c instanceof ReplyTimeline
                            || CustomTimelineDelegate.this.c instanceof SearchTimeline) {
                        Log.d("ReplyApi2Timeline", "Previous:receivedItems:" + CustomTimelineDelegate.this.f.size());
                        for (com.twitter.sdk.android.core.models.Identifiable item : result.data.items) {
                            if (item instanceof com.twitter.sdk.android.core.models.Tweet) {
                                com.twitter.sdk.android.core.models.Tweet tweet = (com.twitter.sdk.android.core.models.Tweet) item;
                                // フィルタリングチェック
                                if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getTweetIds().contains(tweet.user.id)) {
                                    CustomTimelineDelegate.this.f.remove(item);
                                }
                                if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().getHiddenTweetIds().contains(tweet.user.id)) {
                                    CustomTimelineDelegate.this.f.remove(item);
                                }
                            }
                        }
                    }

                    // g grows by h rather than by the received rows; for example, g = [x] and h =
                    // [y] give g = [x, y].
                    CustomTimelineDelegate.this.g.addAll(CustomTimelineDelegate.this.h);
                    CustomTimelineDelegate.this.notifyDataSetChanged();
                    b.setPreviousCursor(result.data.cursor);

                } else if (CustomTimelineDelegate.this.h.size() > 0) {

                    // An empty page with a non-empty h still grows g and moves the previous
                    // cursor, but does not notify; with both empty, nothing changes here.
                    CustomTimelineDelegate.this.g.addAll(CustomTimelineDelegate.this.h);
                    b.setPreviousCursor(result.data.cursor);

                }

                // 読み込み中フラグを解除
                CustomTimelineDelegate.this.i = false;
                Log.d("FilteringSearch", "nowLoading:end:success = " + CustomTimelineDelegate.this.i);

                // Runs inside the lock, so the release and any outer callback finish before
                // another holder of the lock can enter.
                super.success(result);
                Log.d("FilteringSearch", "synchronized:end:PreviousCb=>NoProblem");
            }
        }
    }

    /**
     * N が指定した item と同じ ID を指すツイートを1件、リストから削除します。
     *
     * @param item 基準となるツイート
     */
    public void q(T item) {
        // Finds the first retweet in g whose retweetedStatus id equals item's id and removes it
        // from g. The break also keeps the for-each from going on over a modified list. Example: a
        // retweet R of tweet 7 in both lists and item id 7 remove R from both, with one notify.
        // Each element of g must be a Tweet, or the cast throws ClassCastException.
        boolean notify = false;
        T item2 = null;
        for (T oriItem : g) {
            com.twitter.sdk.android.core.models.Tweet tweet = (com.twitter.sdk.android.core.models.Tweet) oriItem;
            if (tweet.retweetedStatus != null && tweet.retweetedStatus.id == item.getId()) {
                item2 = oriItem;
                notify = true;
                g.remove(item2);
                Log.d("removeItem", "removed AnotherItem from oriItemList : " + item2.getId());
                break;
            }
        }
        // With no match, item2 is null and f.contains(null) is false unless f holds a null, so
        // nothing is removed or notified.
        if ((!f.isEmpty() && f.contains(item2))) {
            f.remove(item2);
            Log.d("removeItem", "removed AnotherItem from itemList : " + item2.getId());
            notify = true;
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to item from f, then from g if present, and notifies even
     * when neither list held it.
     */
    public void r(T item) {
        f.remove(item);
        Log.d("removeItem", "removed from itemList : " + item.getId());
        if (!g.isEmpty() && g.contains(item)) {
            g.remove(item);
            Log.d("removeItem", "removed from oriItemList : " + item.getId());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first row of f with item's id, then its match in g, and notifies even when no
     * id matched; the loop counter i shadows the boolean field i.
     */
    public void s(T item) {
        // 同じIDのツイートを置き換える
        for (int i = 0; i < f.size(); i++) {
            if (item.getId() == f.get(i).getId()) {

                f.set(i, item);
                if (!g.isEmpty()) {
                    // The size check comes first, so g.get(i) is read only when g is as long as f.
                    // Example: f ids [9, 8, 7], g ids [10, 9, 8, 7] and item id 8 match f at 1;
                    // the sizes differ, so the scan replaces g at 2.
                    if (f.size() == g.size() && item.getId() == g.get(i).getId()) {
                        g.set(i, item);
                    } else {
                        for (int j = 0; j < g.size(); j++) {
                            if (item.getId() == g.get(j).getId()) {
                                g.set(j, item);
                                break;
                            }
                        }
                    }
                }

                // Only the first matching row of f is replaced.
                break;
            }
        }
        notifyDataSetChanged();
    }
}
