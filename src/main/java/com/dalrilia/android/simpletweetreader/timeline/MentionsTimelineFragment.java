/*
 * Shows the signed-in account's mentions timeline in a list whose adapter wraps a tweet adapter
 * with native ads, and builds its toolbar with search, saved timeline shortcuts and
 * pull-to-refresh. onAttach must supply the host activity and listener before onCreate, which
 * builds or reuses the tweet adapter, reports it to the listener and wraps it; onViewCreated then
 * wires the views to those adapters. State is shared through the TimelineSettings singleton, which
 * is saved with the instance state and restored in onCreate. A refresh with the profile loaded
 * goes through RecursiveTimelineCallback, which loads again until the rows that were on top before
 * the refresh are found. The newest tweet date is stored in shared preferences for each account.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.CustomTextView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.MentionsTimeline;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.FilterValues;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MentionsTimelineFragment extends Fragment {

    /**
     * Index of the first visible list row, updated by the scroll listener; onPause and the end of
     * onViewCreated act only when it is 0.
     */
    private int scrollPosition;
    public TweetListAdapter tweetAdapter;
    private MoPubAdAdapter adAdapter;
    private SwipeRefreshTimelineActivity activity;
    private boolean hasAtScreenName;
    private String atScreenName = "";
    /**
     * Ids of the top three non-ad rows, captured when a refresh starts and searched for by
     * RecursiveTimelineCallback.
     */
    private List<Long> topItemIds;
    /**
     * Set to 0 when a refresh starts, then to the adapter count before each further load, so each
     * pass searches only rows not yet checked; 0 also tells the callback it is on the first pass.
     */
    private int checkFromIndex = 0;
    /**
     * Items from the first page of a recursive refresh; their newest date is saved once the
     * refresh stops.
     */
    private List<Tweet> tweets;

    /**
     * Starts as the shared singleton, but onCreate replaces it with the copy restored from saved
     * state.
     */
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private CustomListView listView;
    private TimelineHelper tweetHelper = TimelineHelper.getInstance();
    /**
     * Pixel offset of the first child, recorded in onPause and used to restore a partly scrolled
     * top row.
     */
    private int savedScrollTop = 0;
    private MentionsTimelineFragment.OnFragmentInteractionListener listener;

    /**
     * Emptying the date string makes the next saveLatestTweetDate store its date without
     * comparing; onCreate calls this last, so each new fragment records the first page it loads.
     */
    private void clearSavedDate() {
        utilCommon.setLastTweetDateString("");
    }

    /**
     * Takes the first item's createdAt as the newest date, so the list is expected newest first.
     * It writes to the "DataSave" preferences under "FMT" plus the account id when no date is held
     * yet or when the held date is earlier. Example: with a held date of 10:00, a first item from
     * 10:05 is saved and one from 09:50 is not. A null or empty list, or a date that fails to
     * parse, leaves everything unchanged.
     */
    private void saveLatestTweetDate(List<Tweet> tweets) {
        if (tweets != null && tweets.size() > 0) {
            String latestTweetDateStr = tweets.get(0).createdAt;
            try {
                Date latestTweetDate = TimelineSettings.twitterDateFormat.parse(latestTweetDateStr);
                // An empty string means nothing was recorded since clearSavedDate, so the date is
                // taken without a comparison.
                if ("".equals(utilCommon.getLastTweetDateString())) {
                    utilCommon.setLastTweetDateString(latestTweetDateStr);
                    SharedPreferences sp = this.activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("FMT" + utilCommon.getAccountId(), latestTweetDateStr);
                    editor.apply();
                } else if (utilCommon.getLastTweetDate().before(latestTweetDate)) {
                    utilCommon.setLastTweetDateString(latestTweetDateStr);
                    SharedPreferences sp = this.activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("FMT" + utilCommon.getAccountId(), latestTweetDateStr);
                    editor.apply();
                }
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != this.listView) {
            // The offset is recorded only while the first row is the top visible one, matching the
            // restore at the end of onViewCreated, which also requires position 0.
            if (this.listView.getChildAt(0) != null && scrollPosition == 0) {
                this.savedScrollTop = this.listView.getChildAt(0).getTop();
                Log.d("KeepScrollPosition", "yScrollPixels : " + savedScrollTop);
            }
        }
        if (null != this.adAdapter) {
            this.adAdapter.getOriginalPosition(scrollPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole settings singleton is stored as a Serializable so onCreate can put it back as
        // the shared instance when the fragment is recreated.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.d("LookUpError", "MF:onViewCreated");

        // Clears the current timeline name; the mentions-loaded flag set next is turned off again
        // in onDestroyView and onDetach.
        this.utilCommon.setCurrentTimeline("");
        this.utilCommon.setMentionsLoaded(true);

        CustomListView lv;
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        this.utilCommon.applyToolbarPopupTheme(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops the activity's fragment back stack, which leaves this
                // timeline.
                androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
            }
        });
        toolbar.inflateMenu(R.menu.menu_favorite_ico);
        listView = view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // adAdapter comes from onCreate, which runs before this method, or from onDestroyView for a
        // rebuilt view, so the list shows the ad-wrapping adapter.
        listView.setAdapter(adAdapter);

        CustomTextView emptyView = view.findViewById(R.id.emptyView);
        int bgColor;
        // Picks the empty view's background: night mode with the dark blue theme uses the dark
        // blue screen color, other night themes use grey 46,46,46, day mode with the pink theme
        // uses the pink screen color, and other day themes use white.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            if (this.utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor) {
                bgColor = TimelineSettings.screenBgDarkBlueColor;
            } else {
                bgColor = Color.rgb(46, 46, 46);
            }
        } else {
            if (this.utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor) {
                bgColor = TimelineSettings.screenBgPinkColor;
            } else {
                bgColor = Color.rgb(255, 255, 255);
            }
        }
        emptyView.setBackgroundColor(bgColor);
        listView.setEmptyView(emptyView);
        lv = listView;
        lv.setActivity(activity);
        this.tweetHelper.setSystemGestureExclusion(lv);
        // The scroll listener updates scrollPosition only when the list has items and some are
        // visible, so a list that is empty or not yet laid out doesn't reset the saved position to
        // 0.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount != 0 && visibleItemCount != 0) {
                    scrollPosition = firstVisibleItem;
                    Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisibleItem);
                }
            }
        });


        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_layout);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary attribute so the refresh spinner uses the theme color
        // held in typedValue.data.
        this.activity.getTheme().resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);
        refreshLayout.setColorSchemeColors(typedValue.data);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // With the profile loaded, the refresh records the top three ids, resets
                        // checkFromIndex and turns live updates off, because the recursive
                        // callback stops loading as soon as live updates are on. Without the
                        // profile, a plain callback only stops the spinner and saves the newest
                        // date.
                        if (utilCommon.getProfileLoaded()) {
                            topItemIds = tweetHelper.getFirstThreeNonAdIds(listView, adAdapter);
                            checkFromIndex = 0;
                            utilCommon.setLiveUpdates(false);
                            Log.d("KeepScrollPosition",
                                    "top3ItemIdList : " + topItemIds);
                            Log.d("KeepScrollPosition",
                                    "checkFromThisIndex : " + checkFromIndex);
                            MentionsTimelineFragment.this.tweetAdapter
                                    .b(new RecursiveTimelineCallback(listView,
                                            refreshLayout, null));
                        } else {
                            tweetAdapter
                                    .b(new Callback<TimelineResult<Tweet>>() {
                                        @Override
                                        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                                            refreshLayout
                                                    .setRefreshing(false);
                                            // On failure the spinner is stopped first and the
                                            // exception goes to check429Error with this fragment's
                                            // context.
                                            TimelineHelper.getInstance().check429Error(exception, MentionsTimelineFragment.this.getContext());
                                        }

                                        @Override
                                        public void success(Result<TimelineResult<Tweet>> result) {
                                            refreshLayout
                                                    .setRefreshing(false);
                                            saveLatestTweetDate(result.data.items);
                                        }
                                    });
                        }
                    }
                });

        TextView tv = view.findViewById(R.id.titleTextView);
        tv.setText(R.string.Mentions);
        // Theme 1 and theme 3 each get their own title font; other themes keep the layout's font.
        if (utilCommon.getSelectedTheme() == 1) {
            tv.setTypeface(ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular));
        } else if (utilCommon.getSelectedTheme() == 3) {
            tv.setTypeface(ResourcesCompat.getFont(activity, R.font.kosugimaruregular));
        }
        utilCommon.applyTextSize(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps to the top of the list and shows the spinner before
                // passing the adapter a callback that saves the newest date and then stops the
                // spinner.
                listView.setSelectionAfterHeaderView();
                refreshLayout.setRefreshing(true);
                tweetAdapter
                        .b(new Callback<TimelineResult<Tweet>>() {
                            @Override
                            public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                                refreshLayout
                                        .setRefreshing(false);
                                TimelineHelper.getInstance().check429Error(exception, MentionsTimelineFragment.this.getContext());
                            }

                            @Override
                            public void success(Result<TimelineResult<Tweet>> result) {
                                saveLatestTweetDate(result.data.items);
                                refreshLayout
                                        .setRefreshing(false);
                            }
                        });
            }
        });

        final Menu menu = toolbar.getMenu();
        // The cast is checked because only a MenuBuilder exposes setOptionalIconsVisible, which
        // shows icons beside the menu items.
        if ((menu instanceof MenuBuilder)) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        MenuItem searchItem;
        SearchView searchView;
        MenuItem.OnActionExpandListener expandListener;
        // API 26 and above use the framework SearchView from menu_search_o; older releases use the
        // androidx SearchView from menu_search. Both branches reset the same state when search
        // ends: refresh is enabled again, the adapter filter gets an empty query and loadingMore
        // is cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            searchItem = menu.findItem(R.id.search_o);

            searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // Each text change goes to applySearchFilter, and its boolean tells the
                    // SearchView whether the change was handled.
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, s, refreshLayout, MentionsTimelineFragment.this, "", 0L);
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    refreshLayout.setEnabled(true);
                    tweetAdapter.getFilter().filter("");
                    utilCommon.setLoadingMore(false);
                    // Returning false keeps the SearchView's default close behaviour of clearing
                    // and iconifying itself after this reset.
                    return false;
                }
            });
            expandListener = new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the search item expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    utilCommon.setLoadingMore(false);
                    return true;
                }
            };
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            searchItem = menu.findItem(R.id.search);

            androidx.appcompat.widget.SearchView androidxSearchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
            androidxSearchView.setIconifiedByDefault(true);
            androidxSearchView.setSubmitButtonEnabled(true);
            androidxSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, s, refreshLayout, MentionsTimelineFragment.this, "", 0L);
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }
            });

            // The androidx branch replaces the close button's own click handler, so this handler
            // clears the query itself as well as the filter.
            View view2 = androidxSearchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLayout.setEnabled(true);
                    androidxSearchView.setQuery("", false);
                    tweetAdapter.getFilter().filter("");
                    utilCommon.setLoadingMore(false);
                }
            });
            expandListener = new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    androidxSearchView.setQuery("", false);
                    androidxSearchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    utilCommon.setLoadingMore(false);
                    return true;
                }
            };
        }
        searchItem.setOnActionExpandListener(expandListener);

        // Saved timeline keys are listed in reverse order, and each item's id is its index in that
        // reversed list, so the click handler maps an id back to its key with menuKeys.get. The
        // title is the display name, or the key when that name is null or empty. Items after the
        // first are checkable and are checked when their key is in the seen ids.
        List<String> menuKeys = new ArrayList<>(this.utilCommon.getDisplayNames().keySet());
        Collections.reverse(menuKeys);
        int index = 0;

        for (String key : menuKeys) {
            String val = this.utilCommon.getDisplayNames().get(key);
            final MenuItem mi;
            if (val != null && !val.equals("")) {
                mi = menu.add(Menu.FIRST, index, Menu.NONE, val);
            } else {
                mi = menu.add(Menu.FIRST, index, Menu.NONE, key);
            }
            if (index > 0) {
                mi.setCheckable(true);
                if (this.utilCommon.getSeenIds().contains(key)) {
                    mi.setChecked(true);
                } else {
                    mi.setChecked(false);
                }
            }

            index++;
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String name = item.getTitle().toString();
                int groupId = item.getGroupId();
                int itemId = item.getItemId();

                if (groupId == Menu.FIRST) {
                    String key = menuKeys.get(itemId);
                    // Keys that start with # or $ open a hashtag timeline; any other key opens a
                    // user timeline, marked pinned when it is in the pinned ids.
                    if (key.indexOf("#") == 0 || key.indexOf("$") == 0) {
                        TimelineHelper.openHashtagTimeline(activity, key, false, true);
                    } else {
                        TimelineHelper.openUserTimeline(activity, key, "", utilCommon.getPinnedTimelineIds().contains(key), false, true, 0L);
                    }
                } else {
                    // Outside the saved-timeline group, only an item titled with the FavoriteIco
                    // string acts, opening a timeline fragment by this class's name; the handler
                    // returns true for every item.
                    if (getResources().getString(R.string.FavoriteIco).equals(name)) {
                        TimelineSettings.openTimelineFragment(MentionsTimelineFragment.class.getName(), activity);
                    }
                }

                return true;
            }
        });

        activity.invalidateOptionsMenu();

        // Hides the homeFab button and shows homeFab1 while this timeline is on screen.
        this.activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        this.activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);

        // Restores the offset only when the top row was visible and partly scrolled; an offset of
        // 0 needs no restore.
        if (scrollPosition == 0 && savedScrollTop != 0) {
            Log.d("KeepScrollPosition",
                    "リスト０番目のスクロール位置を復元：" + savedScrollTop);
            listView.setSelectionFromTop(scrollPosition, savedScrollTop);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener stops attachment with a RuntimeException. The
        // activity field is set only for a SwipeRefreshTimelineActivity host, and the later
        // lifecycle methods here use it.
        if (context instanceof MentionsTimelineFragment.OnFragmentInteractionListener) {
            listener = (MentionsTimelineFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof SwipeRefreshTimelineActivity) {
            activity = (SwipeRefreshTimelineActivity) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LookUpError", "MF:onCreate");
        // Any arguments bundle sets hasAtScreenName, even when it has no "atScreenName" entry and
        // getString gives null.
        if (null != this.getArguments()) {
            this.atScreenName = getArguments().getString("atScreenName");
            this.hasAtScreenName = true;
        }

        if (null != savedInstanceState) {
            Log.d("LookUpError", "MF:savedInstanceState != null");

            // The restored settings become the shared instance again, the SDK is set up with the
            // application context and the saved theme color is applied. This uses activity, which
            // onAttach set earlier in the lifecycle.
            this.utilCommon = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(this.utilCommon);

            tweetHelper.initializeTwitterSdk(MyApplication.getAppContext());
            this.activity.applyTheme((this.utilCommon).getThemeColor());
        }

        // Clears the loading-more and scroll-to-top flags, which may still be set from an earlier
        // timeline.
        utilCommon.setLoadingMore(false);
        utilCommon.setScrollToTop(false);

        MentionsTimeline.Builder builder = new MentionsTimeline.Builder();
        if (this.hasAtScreenName) {
            builder.b(this.atScreenName);
        }
        MentionsTimeline userTimeline = builder.a();
        int themeId;
        // The light tweet style is the default; only MODE_NIGHT_YES switches to the dark style.
        themeId = R.style.tw__TweetLightStyle;
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            themeId = R.style.tw__TweetDarkStyle;
        }
        // The filter is built from FilterValues with every argument null and is given to the
        // adapter builder as its updater.
        final FilterValues vc = new FilterValues(null, null, null, null);
        final com.twitter.sdk.android.tweetui.BasicTimelineFilter tm = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(vc);
        // An adapter left in the static tweetUi slot is reused once and the slot is emptied;
        // otherwise a new adapter is built from this timeline, style and filter.
        if (TimelineSettings.tweetUi == null) {
            Log.d("LookUpError", "adapter作成");
            TweetListAdapter.Builder adapterBuilder = new TweetListAdapter.Builder(activity);
            adapterBuilder.setSource(userTimeline);
            adapterBuilder.setStyle(themeId);
            adapterBuilder.setUpdater(tm);
            tweetAdapter = adapterBuilder.build();
        } else {
            Log.d("LookUpError", "adapter再利用");
            tweetAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null;
        }
        tweetAdapter.setActivity(this.activity);
        if (this.hasAtScreenName) {
            tweetAdapter.setScreenName(this.atScreenName);
        }
        tweetAdapter.setCustomActions(true);

        // The listener gets the adapter only after it is fully set up with the activity, screen
        // name and custom actions.
        if (this.listener != null) {
            this.listener.onAdapterReady(tweetAdapter);
        }

        // The ad adapter wraps the tweet adapter and has its renderer registered here, before
        // onViewCreated sets it on the list.
        this.adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);
        adAdapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(
                R.style.tw__ad_MyAppStyle));

        clearSavedDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LookUpError", "MF:onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_mentionstimeline, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks mentions as no longer loaded while the view is gone, undoing the flag set in
        // onViewCreated.
        this.utilCommon.setMentionsLoaded(false);
        if (null != this.adAdapter) {
            this.adAdapter.destroy();
            // A view rebuilt from the back stack, without onCreate, gets a fresh wrapper.
            this.adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);
            adAdapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.utilCommon.setMentionsLoaded(false);
        // Drops the listener reference and destroys the ad adapter; unlike onDestroyView, no new
        // wrapper is made, since the fragment is leaving its host.
        this.listener = null;
        if (null != this.adAdapter) {
            this.adAdapter.destroy();
        }
    }

    public interface OnFragmentInteractionListener {
        public void onAdapterReady(TweetListAdapter tweetAdapter);
    }

    // Keeps loading older pages until the previously visible top items are found again.
    private class RecursiveTimelineCallback extends Callback<TimelineResult<Tweet>> {

        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(final CustomListView listView, SwipeRefreshLayout refreshLayout,
                                         Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);
            this.refreshLayout.setRefreshing(false);
            TimelineHelper.getInstance().check429Error(exception, MentionsTimelineFragment.this.getContext());

        }

        @Override
        public void success(Result<TimelineResult<Tweet>> result) {
            // restoreScrollPosition searches the adapter from checkFromIndex for the saved top
            // ids, with the ad adapter passed as well, and reports whether one was found.
            boolean hasItemId = listView.restoreScrollPosition(tweetAdapter,
                    topItemIds, checkFromIndex, adAdapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : "
                    + tweetAdapter.hasMoreItems());
            Log.d("KeepScrollPosition",
                    "utilCommon.isEndOfTimelineFlg() : "
                            + (utilCommon.getLiveUpdates()));
            // The first pass copies its page into tweets; later passes keep that copy, so the date
            // saved at the end comes from the first page.
            if (checkFromIndex == 0) {
                tweets = new ArrayList<>();
                tweets.addAll(result.data.items);
            }

            // Another pass runs only while no id is found, the adapter has more items and live
            // updates are off. Example: the first pass leaves 20 rows and finds nothing, so
            // checkFromIndex becomes 20 and the next callback searches from row 20.
            if (!hasItemId && tweetAdapter.hasMoreItems()
                    && !utilCommon.getLiveUpdates()
            ) {
                checkFromIndex = tweetAdapter.getCount();
                Log.d("KeepScrollPosition",
                        "checkFromThisIndex : " + checkFromIndex);
                tweetAdapter.loadLatest(
                        new RecursiveTimelineCallback(listView,
                                refreshLayout, menu));
            } else {
                // When no id was found and loading stops, the selection moves to the list's last
                // row, count minus 1, through adjustSelectionForAds.
                if (!hasItemId) {
                    listView.adjustSelectionForAds(adAdapter,
                            listView.getCount() - 1);
                }
                // Once the chain ends, with or without a match, the first page's newest date is
                // saved and the spinner stops.
                saveLatestTweetDate(tweets);
                refreshLayout.setRefreshing(false);
            }

        }
    }
}
