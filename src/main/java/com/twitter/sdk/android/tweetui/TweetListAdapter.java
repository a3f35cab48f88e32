/*
 * Binds tweets from a CustomTimelineDelegate store to CustomCompactTweetView rows and filters that
 * store by words. The constructor wraps the caller's callback in ForwardingCallback and scribes
 * one impression that carries the filter count. getView creates or reuses a row, shows or hides it
 * and clears its click listeners. It then attaches author and quote listeners chosen by the
 * timeline type, the TimelineSettings current timeline and screenName. setActivity, setScreenName
 * and setCustomActions must be called before rows are created, because new views capture those
 * values. SearchFilter reads the store's g, writes its result into the store's f and saves the
 * words in the FilterTimelineDelegate's timelineFilter.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.listener.TimelineClickListener;
import com.dalrilia.android.simpletweetreader.listener.TimelineToggleClickListener;
import com.dalrilia.android.simpletweetreader.util.TextActionModeCallback;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.internal.scribe.ScribeItem;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A filterable list adapter that shows tweets in {@link CustomCompactTweetView} views and wires their
 * header, avatar and quote views to the timeline click listeners.
 */
public class TweetListAdapter extends TimelineListAdapter<Tweet> implements Filterable {
    /**
     * Passed to each CustomCompactTweetView that getView creates; recycled views keep the style
     * they were built with.
     */
    protected final int style;
    /**
     * Always a ForwardingCallback, set on each newly created row, so a tweet returned through a
     * view's actions reaches the store before the caller's callback.
     */
    protected Callback<Tweet> actionCallback;
    /**
     * Used only during construction, to scribe the impression.
     */
    protected TweetUi scribeController;
    /**
     * Starts as "" rather than null, so the equals and indexOf calls in getView do not throw
     * before setScreenName is called.
     */
    private String screenName = "";
    /**
     * Stays null until setActivity is called; passed to new views, to every click listener and to
     * checkHashPoll.
     */
    private SwipeRefreshTimelineActivity activity;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private SearchFilter filter;
    /**
     * Used only by buildTotalFiltersJson to turn the filter count into a string.
     */
    final Gson serializer;
    /**
     * Tweet ids (tweet.idStr) whose custom actions are enabled; read only when the source is a SearchTimeline2, ReplyTimeline
     * or SearchTimeline. Every other source always enables them.
     */
    Set<String> enabledTweetIds = new HashSet<String>();
    /**
     * Read only when getView creates a view, so a change reaches only rows built after it.
     */
    private boolean customActions = false;

    /**
     * Used by the Builder when no updater is set; the store is then a plain
     * CustomTimelineDelegate, so the methods that cast to FilterTimelineDelegate throw.
     */
    TweetListAdapter(Context context, Timeline<Tweet> timeline, int style,
                     Callback<Tweet> actionCallback) {
        this(context, new CustomTimelineDelegate<Tweet>(timeline), style, actionCallback, TweetUi.getInstance());
    }

    TweetListAdapter(Context context, CustomTimelineDelegate<Tweet> dataStore, int style,
                     Callback<Tweet> actionCallback, TweetUi scribeConfig) {
        // The same dataStore is wrapped by ForwardingCallback below, so view callbacks update the
        // store that this adapter shows.
        super(context, dataStore);
        serializer = new Gson();
        this.style = style;
        // actionCallback may be null; ForwardingCallback checks before forwarding.
        this.actionCallback = new ForwardingCallback(dataStore, actionCallback);
        this.scribeController = scribeConfig;
        // Runs last, because it reads serializer and scribeController, which are assigned above.
        scribeImpression();
    }

    // Impression is only scribed once
    private void scribeImpression() {
        // delegate is read once into a local variable, so the instanceof check and the cast test
        // the same object.
        TimelineDelegate<Tweet> timeline = delegate;
        String filtersJson;
        // The filter count comes from FilterTimelineDelegate's store; a count of 3 gives {"total_filters":3}.
        if(timeline instanceof FilterTimelineDelegate) {
            filtersJson = buildTotalFiltersJson(((FilterTimelineDelegate)(timeline)).timelineFilter.totalFilters());
        }
        else{
            // Same shape as buildTotalFiltersJson(0), for stores that are not a FilterTimelineDelegate.
            filtersJson = "{\"total_filters\":0}";
        }

        final ScribeItem se = ScribeItem.fromMessage(filtersJson);
        final List<ScribeItem> items = new ArrayList<ScribeItem>();
        items.add(se);
        final Timeline tl = timeline.getTimeline();
        // A timeline that is not a BaseTimeline is reported as "other".
        final String timelineType = getItemComponent(tl);
        // Two events are sent: the impression namespace with no items, then the syndicated
        // timeline namespace with the single filter-count item.
        scribeController.scribe(ScribeConstants.getTfwEventImpressionNamespace(timelineType));
        scribeController.scribe(ScribeConstants.getSyndicatedSdkTimelineNamespace(timelineType), items);
    }

    private String buildTotalFiltersJson(int count) {
        final JsonObject root = new JsonObject();
        root.addProperty("total_filters", count);
        return serializer.toJson(root);
    }

    /**
     * instanceof is false for null, so a null timeline also gives "other".
     */
    static String getItemComponent(Timeline tl) {
        String timelineType = "other";
        if (tl instanceof BaseTimeline) {
            timelineType = ((BaseTimeline) tl).getType();
        }
        return timelineType;
    }

    /**
     * The tweet view must be a CustomCompactTweetView and its quote view P, when present, an o. Both casts throw
     * otherwise.
     */
    public void clearClickListeners(BaseTweetView tweet){
        // Every listener that getView may set is reset here, so a recycled row whose new tweet
        // takes no listener branch keeps none from the tweet it showed before.
        tweet.N.setOnClickListener(null);
        tweet.x.setOnClickListener(null);
        ((CustomCompactTweetView)(tweet)).authorVerifiedView.setOnClickListener(null);
        ((CustomCompactTweetView)(tweet)).authorProtectedView.setOnClickListener(null);
        tweet.y.setOnClickListener(null);
        tweet.M.setOnClickListener(null);

        // The quote-side listeners are cleared only when P exists, matching getView, which sets
        // them only then.
        if(tweet.P!=null) {
            tweet.P.x.setOnClickListener(null);
            ((QuoteTweetView)((CustomCompactTweetView)(tweet)).P).verifiedView.setOnClickListener(null);
            ((QuoteTweetView)((CustomCompactTweetView)(tweet)).P).protectedView.setOnClickListener(null);
            tweet.P.y.setOnClickListener(null);
            ((QuoteTweetView)((CustomCompactTweetView)(tweet)).P).authorRow.setOnClickListener(null);}
    }

    /**
     * @return Tweet list screenName
     */

    public String getScreenName()
    {
        return screenName;
    }

    public int getTweetIndexes(List<Long> itemIds, int currentPos) {
        // Casts the store to CustomTimelineDelegate and returns whatever its k gives for the ids
        // and position.
        return ((CustomTimelineDelegate)delegate).k(itemIds, currentPos);
    }

    /**
     * @return The base data source for the Adapter.
     */
    public Timeline getDataSource() {
        return delegate.timeline;
    }

    @Override
    public Filter getFilter() {
        // Every caller gets the same SearchFilter instance.
        if(filter == null) {
            filter = new SearchFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("ActionButton", "position:"+position);
        Log.d("Exception", "convertView:"+convertView);
        final Tweet tweet = getItem(position);

        // A new view captures customActions, activity and screenName as they are now; a recycled
        // view only receives setTweet, so these values stay as they were when that view was built.
        if (convertView == null) {
            boolean tweetEnabled = customActions;
            final BaseTweetView newTweetView = new CustomCompactTweetView(q, tweet, style, activity, screenName, tweetEnabled, this);
            newTweetView.setOnActionCallback(actionCallback);
            convertView = newTweetView;
        } else {
            ((BaseTweetView) convertView).setTweet(tweet);
        }
        final BaseTweetView tweetView = (BaseTweetView) convertView;
        // The link listener is replaced on every bind, so a link opens through an ACTION_VIEW
        // intent for the URL the view reports.
        tweetView.setTweetLinkClickListener(new TweetLinkClickListener() {
            @Override
            public void onLinkClick(Tweet tweet, String url) {
                Log.d("ActionButton", "tweetLinkClickListener:\u9077\u79fb");
                final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                TweetListAdapter.this.q.startActivity(link);
            }
        });
        // One settings instance is read for both the visibility choice and the listener conditions
        // below.
        final TimelineSettings settings = TimelineSettings.getInstance();
        // Rows are hidden only when tweet.retweetedStatus is set and the new-tweets flag is off. showView must
        // also run on recycled rows, which may still carry hideView's 1px height.
        if(tweet.retweetedStatus==null) {
            // Polls are checked on the outer tweet and its quote when the tweet is not a retweet.
            TimelineHelper.getInstance().checkHashPoll(tweet, activity);
            if(tweet.quotedStatus!=null){
                TimelineHelper.getInstance().checkHashPoll(tweet.quotedStatus, activity);
            }
            showView(convertView);
        }
        else{
            // For a retweet, the retweeted status and its quote are checked instead of the outer
            // tweet.
            TimelineHelper.getInstance().checkHashPoll((tweet.retweetedStatus), activity);
            if(tweet.retweetedStatus.quotedStatus!=null){
                TimelineHelper.getInstance().checkHashPoll((tweet.retweetedStatus.quotedStatus), activity);
            }
            if(!settings.getNewTweetsFlag()) {
                hideView(convertView);
            }
            else
            {
                showView(convertView);
            }
        }

        // Set on every bind because a recycled view keeps the previous tweet's setting. For
        // example, with a SearchTimeline source a tweet whose idStr "42" is not in enabledTweetIds
        // gets actions disabled.
        if( (delegate.timeline instanceof SearchTimeline2) || (delegate.timeline instanceof ReplyTimeline) || (delegate.timeline instanceof SearchTimeline) ){
            Log.d("ActionButton", "getView:");
            boolean enableActions = enabledTweetIds.contains(tweet.idStr);
            ((CustomCompactTweetView) convertView).setCustomTweetActionsEnabled(enableActions);
        } else
            ((CustomCompactTweetView) convertView).setCustomTweetActionsEnabled(true);
        // The selection callback is replaced on each bind, so it wraps this row's current text
        // view.
        final TextView tweetText = tweetView.B;
        tweetText.setCustomSelectionActionModeCallback(new TextActionModeCallback(q, tweetText));
        // Listeners are cleared before the branches below reassign them; a branch that sets
        // nothing leaves the row without these listeners.
        tweetView.setOnClickListener(null);
        clearClickListeners(tweetView);

        //Set OnClickListener to username at the beginning fo timeline
        Log.d("ActionButton", "atScreenName:"+screenName);
        // The first branch applies when no current timeline is set or the row's y text differs
        // from screenName. For example, with screenName "alice" and y text "bob", the row gets a
        // TimelineToggleClickListener carrying the tweet's id.
        if(settings.getCurrentTimeline().equals("") || !screenName.equals(tweetView.y.getText().toString())){
            Log.d("ActionButton", "screenName:"+tweetView.y.getText());
            long a_id;
            boolean a_iprotect;
            // tweet.retweetedStatus's data is used only when its user is also set; otherwise tweet.user must be
            // non-null.
            if (tweet.retweetedStatus != null && tweet.retweetedStatus.user != null) {
                a_id = tweet.retweetedStatus.id;
                a_iprotect = tweet.retweetedStatus.user.verified;
            } else {
                a_id = tweet.id;
                a_iprotect = tweet.user.verified;
            }
            // The listener receives the row's y and x texts, the author's verified flag and the
            // chosen id; all six views below share this one instance.
            final TimelineToggleClickListener avatarListener = new TimelineToggleClickListener(activity, tweetView.y.getText().toString(), tweetView.x.getText().toString(), a_iprotect, a_id);
            Log.d("KeepScrollPosition", "tweet.id : " + a_id);

            tweetView.N.setOnClickListener(avatarListener);
            tweetView.x.setOnClickListener(avatarListener);
            ((CustomCompactTweetView) convertView).authorVerifiedView.setOnClickListener(avatarListener);
            ((CustomCompactTweetView) convertView).authorProtectedView.setOnClickListener(avatarListener);
            tweetView.y.setOnClickListener(avatarListener);
            tweetView.M.setOnClickListener(avatarListener);

        } else if (!(delegate.timeline instanceof SearchTimeline2) && !(delegate.timeline instanceof ReplyTimeline)) {
            long a_id;
            String a_sn;
            boolean a_iprotect;
            long a_tweetId;
            if (tweet.retweetedStatus != null && tweet.retweetedStatus.user != null) {
                a_id = tweet.retweetedStatus.id;
                a_sn = tweet.retweetedStatus.inReplyToScreenName;
                a_iprotect = tweet.retweetedStatus.user.verified;
                a_tweetId = tweet.retweetedStatus.inReplyToStatusId;
            } else {
                a_id = tweet.id;
                a_sn = tweet.inReplyToScreenName;
                a_iprotect = tweet.user.verified;
                a_tweetId = tweet.inReplyToStatusId;
            }
            final View.OnClickListener avatarListener;
            // A reply whose to-screen-name occurs inside screenName gets the toggle listener with
            // the replied-to id; for example, a_sn "ali" matches screenName "alice" because
            // indexOf finds a substring. A non-reply, with a_tweetId 0, always gets a
            // TimelineClickListener with a_id.
            if (a_tweetId != 0 && screenName.indexOf(a_sn) >= 0)
                avatarListener = new TimelineToggleClickListener(activity, tweetView.y.getText().toString(), tweetView.x.getText().toString(), a_iprotect, a_tweetId);
            else
                avatarListener = new TimelineClickListener(activity, tweetView.y.getText().toString(), tweetView.x.getText().toString(), a_iprotect, a_id);
            Log.d("KeepScrollPosition", "tweet.id : " + a_id);
            tweetView.N.setOnClickListener(avatarListener);
            tweetView.x.setOnClickListener(avatarListener);

            ((CustomCompactTweetView) convertView).authorVerifiedView.setOnClickListener(avatarListener);
            ((CustomCompactTweetView) convertView).authorProtectedView.setOnClickListener(avatarListener);
            tweetView.y.setOnClickListener(avatarListener);
            tweetView.M.setOnClickListener(avatarListener);
        }

        //Set OnClickListener to quoted Tweet at the beginning fo timeline
        if(tweetView.P!=null) {
            // The quote text view gets its own selection callback, bound to the quote text view.
            final TextView quoteTextView = tweetView.P.B;
            quoteTextView.setCustomSelectionActionModeCallback(new TextActionModeCallback(q, quoteTextView));
            tweetView.P.setOnClickListener(null);
            // For SearchTimeline2 and ReplyTimeline sources the quote view keeps the listeners cleared above.
            if(!settings.getCurrentTimeline().equals("") && screenName.equals(tweetView.P.y.getText().toString())) {
                if( (delegate.timeline instanceof SearchTimeline2) || (delegate.timeline instanceof ReplyTimeline)  )
                    return convertView;
                // P is present here, so tweet.quotedStatus or tweet.retweetedStatus must be non-null, and the quote's S
                // too.
                final Tweet quoteTweet = (tweet.quotedStatus != null ) ? tweet.quotedStatus : tweet.retweetedStatus.quotedStatus;
                final boolean quoteIsProtect = quoteTweet.user.verified;
                long quoteId = quoteTweet.id;
                final String quoteScreenName = quoteTweet.inReplyToScreenName;
                long tweetId = quoteTweet.inReplyToStatusId;
                final View.OnClickListener quoteTweetListener;
                // Uses the same rule as the author branch, applied to the quoted tweet: a quoted
                // reply to a name inside screenName toggles with the replied-to id, otherwise the
                // quote's own id is used.
                if (tweetId != 0 && screenName.indexOf(quoteScreenName) >= 0)
                    quoteTweetListener = new TimelineToggleClickListener(activity, tweetView.P.y.getText().toString(), tweetView.P.x.getText().toString(),quoteIsProtect, tweetId);
                else
                    quoteTweetListener = new TimelineClickListener(activity, tweetView.P.y.getText().toString(), tweetView.P.x.getText().toString(),quoteIsProtect, quoteId);
                Log.d("KeepScrollPosition", "quoteTweetView.tweet.id : " + quoteId);
                tweetView.P.x.setOnClickListener(quoteTweetListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).verifiedView.setOnClickListener(quoteTweetListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).protectedView.setOnClickListener(quoteTweetListener);
                tweetView.P.y.setOnClickListener(quoteTweetListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).authorRow.setOnClickListener(quoteTweetListener);
            } else {
                // In this branch the quote always gets a toggle listener with the quoted tweet's
                // own id, whatever its reply fields hold.
                final Tweet quoteTweet = tweet.quotedStatus != null ? tweet.quotedStatus : tweet.retweetedStatus.quotedStatus;
                final boolean quoteIsProtect = quoteTweet.user.verified;
                final long quoteId = quoteTweet.id;
                final TimelineToggleClickListener quotetweetCardListener = new TimelineToggleClickListener(activity, tweetView.P.y.getText().toString(), tweetView.P.x.getText().toString(),quoteIsProtect, quoteId);
                Log.d("KeepScrollPosition", "quoteTweetView.tweet.id : " + quoteId);
                tweetView.P.x.setOnClickListener(quotetweetCardListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).verifiedView.setOnClickListener(quotetweetCardListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).protectedView.setOnClickListener(quotetweetCardListener);
                tweetView.P.y.setOnClickListener(quotetweetCardListener);
                ((QuoteTweetView)((CustomCompactTweetView)(convertView)).P).authorRow.setOnClickListener(quotetweetCardListener);
            }

        }

        // Returns the same view that was created or recycled, after it has been rebound for this
        // position.
        return convertView;
    }

    /**
     * @param row tweet view which hide
     */
    public void hideView(View row) {
        // Width -1 is MATCH_PARENT and height is one pixel, set together with GONE; showView
        // undoes both.
        row.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        row.setVisibility(View.GONE);
    }

    /**
     * Requires an adapter built with an updater, since only then is the store a FilterTimelineDelegate. Otherwise the
     * cast throws ClassCastException.
     */
    public void refresh() {
        ((FilterTimelineDelegate)delegate).p();
    }

    /**
     * Requires a FilterTimelineDelegate store, as refresh does; cb is passed to the store's
     * previous.
     */
    public void loadLatest(Callback cb) {
        ((FilterTimelineDelegate)delegate).previous(cb);
    }

    /**
     * addTweet and removeTweet pass the tweet straight to the store's q and r; neither calls
     * notifyDataSetChanged here.
     */
    public void addTweet(Tweet newTweet) {
        ((CustomTimelineDelegate)delegate).q(newTweet);
    }

    public void removeTweet(Tweet newTweet) {
        ((CustomTimelineDelegate)delegate).r(newTweet);
    }

    /**
     * @param activity param of SwipeRefreshTimelineActivity
     */
    public void setActivity(SwipeRefreshTimelineActivity activity) {
        // Used in later getView calls; rows that already exist keep the activity they were built
        // with.
        this.activity = activity;
    }

    /**
     * @param screenName param of username
     */
    public void setScreenName(String screenName) {
        // Read on every bind for listener selection, so a change affects the next binding even of
        // existing rows.
        this.screenName = screenName;
    }

    /**
     * @param customActionsEnabled button show action
     */
    public void setCustomActions(boolean customActionsEnabled) {
        // Read only when a view is created, so existing rows keep their earlier setting.
        this.customActions = customActionsEnabled;
    }

    /**
     * @param row tweet view which show
     */
    public void showView(View row) {
        // Height -2 is WRAP_CONTENT, which restores a row that hideView shrank to one pixel.
        row.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        row.setVisibility(View.VISIBLE);
    }

    /**
     * Same FilterTimelineDelegate requirement as refresh.
     */
    public boolean hasMoreItems() {
        return ((FilterTimelineDelegate)delegate).t();
    }

    /**
     * Builder for {@link TweetListAdapter} objects.
     */
    public static class Builder {
        private Context context;
        private Timeline<Tweet> source;
        private TimelineFilter updater;
        /**
         * The light tweet style is used unless setStyle is called.
         */
        private int style = R.style.tw__TweetLightStyle;
        /**
         * This builder has no setter for callback, so build passes null and ForwardingCallback
         * forwards nothing.
         */
        private Callback<Tweet> callback;

        public Builder(Context context) {
            this.context = context;
        }

        public TweetListAdapter build() {
            // Without an updater the store is not a FilterTimelineDelegate, so refresh,
            // loadLatest, hasMoreItems and SearchFilter's word saving throw ClassCastException on
            // such an adapter.
            if (updater == null) {
                return new TweetListAdapter(context, source, style, callback);
            } else {
                // The FilterTimelineDelegate receives the source, the updater and the context; its
                // timelineFilter later holds SearchFilter's words.
                final FilterTimelineDelegate requestsCallbacks =
                        new FilterTimelineDelegate(source, updater, context);
                return new TweetListAdapter(context, requestsCallbacks, style, callback,
                        TweetUi.getInstance());
            }
        }

        public Builder setSource(Timeline<Tweet> source) {
            this.source = source;
            return this;
        }

        /**
         * When an updater is set, the adapter is built on a {@link FilterTimelineDelegate} that uses it.
         */
        public Builder setUpdater(TimelineFilter updater) {
            this.updater = updater;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }
    }

    /**
     * Callback for tweet views that updates the item in the data store on success and
     * passes results and failures on to the delegate, if any.
     */
    static class ForwardingCallback extends Callback<Tweet> {
        CustomTimelineDelegate<Tweet> dataStore;
        Callback<Tweet> delegate;

        ForwardingCallback(CustomTimelineDelegate<Tweet> dataStore, Callback<Tweet> delegate) {
            this.dataStore = dataStore;
            this.delegate = delegate;
        }

        /**
         * The store is updated before the delegate runs, so a delegate that reads the store sees
         * the new tweet.
         */
        @Override
        public void success(Result<Tweet> result) {
            final Tweet tweet = result.data;
            dataStore.s(tweet);
            if (delegate != null) {
                delegate.success(result);
            }
        }

        /**
         * A failure leaves the store unchanged and is only forwarded.
         */
        @Override
        public void failure(TwitterException exception) {
            if (delegate != null) {
                delegate.failure(exception);
            }
        }
    }

    private class SearchFilter extends Filter {

        /**
         * Both filter methods lock the TimelineHelper singleton, so they never overlap each other
         * or other code that locks the same object.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Tweet> tweets = new ArrayList<>();
            synchronized (TimelineHelper.getInstance()) {
                Log.d("FilteringSearch", "synchronized:start:Adapter:performFiltering");
                // A null or empty constraint takes the else branch, which returns every tweet in g
                // and clears the saved words.
                if (constraint != null && constraint.length() > 0) {
                    String[] filterList;
                    String split = "[\\s]+";
                    // From API 24 the text is split on runs of horizontal whitespace, and below
                    // that on \s runs. For example, "Foo  bar" gives ["foo", "bar"], while a
                    // leading space yields an empty first token.
                    if (Build.VERSION.SDK_INT >= 24) {
                        split = "[\\h]+";
                        filterList = constraint.toString().toLowerCase().split(split);
                    } else
                        filterList = constraint.toString().toLowerCase().split(split);

                    Log.d("Regex", "Split before : " + constraint);
                    Log.d("Regex", "Split after : " + filterList.length);

                    // The set drops duplicate words, so "cat cat" is saved as the single word
                    // "cat".
                    Set<String> filters = new HashSet<>(Arrays.asList(filterList));
                    // A tweet is kept when the TimelineHelper check returns true; UserTimeline
                    // sources use shouldHideReply and all other sources use shouldHideTweet.
                    for (Tweet tmp : ((CustomTimelineDelegate<Tweet>) delegate).g) {
                        boolean shouldFilter;
                        if (delegate.timeline instanceof UserTimeline) {
                            shouldFilter = TimelineHelper.getInstance().shouldHideReply(filters, tmp);
                        } else {
                            shouldFilter = TimelineHelper.getInstance().shouldHideTweet(filters, tmp);
                        }
                        if (shouldFilter) {
                            tweets.add(tmp);
                        }
                    }

                    // Keep the filter words in the data store of the current timeline type
                    if (delegate.timeline instanceof UserTimeline) {
                        ((UserTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().clear();
                        ((UserTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().addAll(filters);
                    } else {
                        ((BasicTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().clear();
                        ((BasicTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().addAll(filters);
                    }
                } else {
                    // No filter: clear the stored words of the current timeline type
                    tweets.addAll(((CustomTimelineDelegate<Tweet>) delegate).g);
                    // A null or empty constraint shows the full list and clears the stored words.
                    // The store's k must be a UserTimelineFilter for UserTimeline and a BasicTimelineFilter otherwise.
                    if (delegate.timeline instanceof UserTimeline) {
                        ((UserTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().clear();
                    } else {
                        ((BasicTimelineFilter) ((FilterTimelineDelegate) delegate).timelineFilter).getWords().clear();
                    }
                }

                // values always holds a new list, even when it copies all of g, so publishResults
                // never installs g itself as f.
                results.count = tweets.size();
                results.values = tweets;
                Log.d("FilteringSearch", "synchronized:end:Adapter:performFiltering");
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the store's f with the filtered list and then calls notifyDataSetChanged
            // while still holding the lock.
            synchronized (TimelineHelper.getInstance()) {
                Log.d("FilteringSearch", "synchronized:start:Adapter:publishResults");
                ((CustomTimelineDelegate<Tweet>) delegate).f = (List<Tweet>) results.values;
                notifyDataSetChanged();
                Log.d("FilteringSearch", "synchronized:end:Adapter:publishResults");
            }
        }
    }

}
