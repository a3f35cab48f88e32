/*
 * Shows a swipe-refreshable list built from a FavoriteTimeline for one screen name, wrapped in a
 * MoPub ad adapter, and keeps the reader's scroll place across pauses, view rebuilds and
 * refreshes. onCreate builds the TweetListAdapter, or takes one handed over through
 * TimelineSettings.tweetUi, and wraps it. onViewCreated then binds that wrapper to the list and
 * wires the toolbar, menus, search and refresh, so onCreate must have run first. Scroll state
 * lives in fields shared by the scroll listener, onPause and the refresh callback, and onPause
 * also writes the first visible item id to shared preferences. Settings come from the
 * TimelineSettings singleton, which is saved into and restored from the instance state.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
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
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.FavoriteTimeline;
import com.twitter.sdk.android.tweetui.FilterValues;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FavoriteTimelineFragment extends Fragment {
    /**
     * The unwrapped tweet adapter. It is set in onCreate, on both the build and the reuse path,
     * and is the one passed to the search filters and the refresh calls.
     */
    public TweetListAdapter timelineAdapter;
    /**
     * The ad-inserting wrapper around timelineAdapter. It is the adapter the list view actually
     * shows, so list positions count ad rows, and helpers are handed both adapters to translate
     * between them.
     */
    private MoPubAdAdapter adapter;
    private SwipeRefreshTimelineActivity activity;
    private CustomListView listView;
    private String screenName;
    private OnFragmentInteractionListener listener;
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private TimelineHelper timelineUtil = TimelineHelper.getInstance();
    /**
     * firstVisiblePosition is updated by the scroll listener, and yScrollPixels is captured in
     * onPause. They live on the fragment, not the view, so they survive a view rebuild from the
     * back stack and can be replayed at the end of onViewCreated.
     */
    private int firstVisiblePosition, yScrollPixels = 0, checkFromIndex = 0;
    /**
     * Ids of the first three non-ad rows, recorded just before a swipe refresh.
     * RecursiveTimelineCallback searches the refreshed list for them, starting at checkFromIndex.
     */
    private List<Long> top3ItemIds;

    private boolean isOwnTimeline() {
        return utilCommon.getAtScreenName().equals(screenName);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * screen name arrives through the arguments instead.
     */
    public FavoriteTimelineFragment() {
    }

    /**
     * Stores the screen name under "atScreenName", the key onCreate reads back with
     * getArguments().
     */
    public static FavoriteTimelineFragment newInstance(String screenName) {
        FavoriteTimelineFragment fragment = new FavoriteTimelineFragment();
        Bundle args = new Bundle();
        args.putString("atScreenName", screenName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(listView != null) {
            // The pixel offset is only recorded while row 0 is the first visible row, because
            // onViewCreated only replays it for position 0. A negative top, such as -35, means row
            // 0 is partly scrolled off.
            if(listView.getChildAt(0) != null && firstVisiblePosition == 0) {
                yScrollPixels = listView.getChildAt(0).getTop();
                Log.d("KeepScrollPosition", "yScrollPixels : " + yScrollPixels);
            }
        }
        // A result of 0 is treated as "nothing to save", so the preference is only rewritten when
        // a real id was found.
        long firstVisibleItemId = timelineUtil.getFirstVisibleItemId2(listView, adapter, firstVisiblePosition);
        if (firstVisibleItemId != 0) {
            HashMap<String, Long> timestamps = utilCommon.getUserTimestamps();
            // retainAll on the key set drops every saved entry whose name is no longer a key of
            // getDisplayNames(), which keeps the stored map from growing with removed accounts.
            timestamps.keySet().retainAll(utilCommon.getDisplayNames().keySet());
            timestamps.put(screenName, firstVisibleItemId);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            SharedPreferences sharedPrefs = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            // The map is stored as JSON under a key suffixed with the account id, so each
            // signed-in account keeps its own set. apply() writes asynchronously, which keeps the
            // disk write off the pause path.
            prefsEditor.putString("LikeTweetIds" + utilCommon.getAccountId(), gson.toJson(timestamps));
            prefsEditor.apply();
            if(adapter != null) {
                int original = adapter.getOriginalPosition(firstVisiblePosition);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "UtilCommon", the same key onCreate uses to restore and reinstall the
        // singleton after process death.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("LookUpError","FF:onViewCreated");
        // The current timeline is cleared to an empty string while this screen is shown.
        utilCommon.setCurrentTimeline("");
        final Toolbar toolbar = ((Toolbar) view.findViewById(R.id.toolbar));
        utilCommon.applyToolbarPopupTheme(toolbar);
        // The navigation icon pops the back stack, returning to whatever fragment added this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
            }
        });
        int resId;
        // Only the account's own list gets the full menu; other users' lists get the menu with the
        // logo item handled in the click listener below.
        if(isOwnTimeline()){
            resId = R.menu.menu;
        }else{
            resId = R.menu.menu_twitter_logo;
        }
        toolbar.inflateMenu(resId);
        final Menu menu = toolbar.getMenu();
        // MenuBuilder hides icons in overflow items by default; forcing them visible shows icons
        // beside the text.
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            ((androidx.appcompat.view.menu.MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        // The mentions badge and its click binding are only set up on the account's own list, and
        // only once the settings report mentions as loaded.
        if (isOwnTimeline() && utilCommon.getMentionsLoaded()) {
            MenuItem checkable = menu.findItem(R.id.metions);
            final View actionView = checkable.getActionView();
            TextView badge = (TextView) actionView.findViewById(R.id.mentions_badge);
            if (badge != null && badge.getVisibility() != View.VISIBLE) {
                badge.setVisibility(View.VISIBLE);
            }
            TimelineSettings.bindFavoritesClick(actionView, FavoriteTimelineFragment.class.getName(), activity);
        }
        listView = (CustomListView) view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The ad wrapper, not timelineAdapter, is bound here. It was created in onCreate, or
        // recreated in onDestroyView, so it is never null at this point on a normal lifecycle.
        listView.setAdapter(adapter);
        // Show an empty view if there are no Tweets.
        final TextView emptyTextView = (CustomTextView) view.findViewById(R.id.emptyView);
        int bgColor; final int grayColor = 255;
        // When the default night mode equals 2 the dark-side colors are chosen, otherwise the
        // light-side ones. A matching theme color picks its own screen background and any other
        // theme falls back to gray. With grayColor 255 the light fallback is
        // Color.rgb(255,255,255), white.
        if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2){
            if(utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor){
                bgColor = TimelineSettings.screenBgDarkBlueColor;
            }else{
                bgColor = Color.rgb(46,46,46);
            }
        }else{
            if(utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor){
                bgColor = TimelineSettings.screenBgPinkColor;
            }else{
                bgColor = Color.rgb(grayColor,grayColor,grayColor);
            }
        }
        emptyTextView.setBackgroundColor(bgColor);
        listView.setEmptyView(emptyTextView);
        listView.setActivity(activity);
        timelineUtil.setSystemGestureExclusion(listView);
        // for Keep Scroll Position.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int visibleItemIndex, int visibleItemCount, int tatalItemCount) {
                // 表示しているアイテムの１番目が、いくつ目(０から)なのかを変数に保持
                if(tatalItemCount != 0 && visibleItemCount != 0){
                    firstVisiblePosition = visibleItemIndex;
                    Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisiblePosition);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // 何もしない
            }
        });
        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedvalueattr, true);
        swipeLayout.setColorSchemeColors(typedvalueattr.data);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once the profile is loaded, the refresh uses the scroll-keeping path. It
                // remembers the top rows, resets the search start index, and clears the
                // live-updates flag so a leftover true cannot end the callback's loop on its first
                // pass.
                if(utilCommon.getProfileLoaded()){
                    // 表示してるリストの上３件の情報を記憶しておく
                    top3ItemIds = timelineUtil.getFirstThreeNonAdIds(listView, adapter);
                    checkFromIndex = 0;
                    utilCommon.setLiveUpdates(false);
                    Log.d("KeepScrollPosition", "top3ItemIdList : " + top3ItemIds);
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                    timelineAdapter.b(new RecursiveTimelineCallback(listView, swipeLayout, menu));
                }else{
                    // Without a loaded profile, no position is restored; the single callback only
                    // stops the spinner and, on the own list, rechecks the badge.
                    timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                            swipeLayout.setRefreshing(false);
                            TimelineHelper.getInstance().check429Error(exception, FavoriteTimelineFragment.this.getContext());
                        }
                        @Override
                        public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
                            swipeLayout.setRefreshing(false);
                            if(isOwnTimeline()) {
                                TimelineSettings.checkMentionsBadge(menu, FavoriteTimelineFragment.class.getName(), activity);
                                activity.invalidateOptionsMenu();
                            }
                        }
                    });
                }
            }
        });
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        if(isOwnTimeline()){
            title.setText(R.string.Favorites);
        }else {
            // Another user's title uses the display name after an "@" when one is known. Otherwise
            // the raw screen name is wrapped by BidiFormatter so right-to-left text in it cannot
            // reorder the surrounding title.
            String displayName = utilCommon.getDisplayNames().get(screenName);
            if(displayName != null && !displayName.equals("")) {
                title.setText(getResources().getString(R.string.Favorites) + "@" + displayName);
            }else{
                BidiFormatter bidiFormatter = BidiFormatter.getInstance();
                title.setText(getResources().getString(R.string.Favorites) + bidiFormatter.unicodeWrap(screenName));
            }
        }
        // The font depends on the selected theme number. Theme 1 always gets the first font, while
        // theme 3 gets the second only on the own list; other cases keep the layout's font.
        if(utilCommon.getSelectedTheme() == 1) {
            title.setTypeface(ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular));
        }else if(utilCommon.getSelectedTheme() == 3 && isOwnTimeline()){
            title.setTypeface(ResourcesCompat.getFont(activity, R.font.kosugimaruregular));
        }
        utilCommon.applyTextSize(title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps to the top and shows the spinner before the adapter
                // call. The spinner is turned off in both the failure and success callbacks.
                listView.setSelectionAfterHeaderView();
                swipeLayout.setRefreshing(true);
                timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                        swipeLayout.setRefreshing(false);
                        TimelineHelper.getInstance().check429Error(exception, FavoriteTimelineFragment.this.getContext());
                    }
                    @Override
                    public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
                        if(isOwnTimeline()) {
                            TimelineSettings.checkMentionsBadge(menu, FavoriteTimelineFragment.class.getName(), activity);
                            activity.invalidateOptionsMenu();
                        }
                        swipeLayout.setRefreshing(false);
                    }
                });
            }
        });
        if(isOwnTimeline()) {
            TimelineSettings.checkMentionsBadge(menu, FavoriteTimelineFragment.class.getName(), activity);
        }
        // From API 26 the platform SearchView is used, and below that the AndroidX one. Both
        // branches add the search menu to the same toolbar menu and wire the same filter calls, so
        // a change to one usually needs the same change in the other.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            final MenuItem item = menu.findItem(R.id.search_o);
            final SearchView searchView = (SearchView) item.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting the query only re-runs the current filter; the filtering itself
                    // happens as text changes.
                    return TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    return TimelineHelper.getInstance().applySearchFilter(timelineAdapter, newText, swipeLayout, FavoriteTimelineFragment.this, screenName, 0);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing search re-enables swipe refresh, filters with the empty string to
                    // show all rows, and drops this screen name's entry from the deleted-id set.
                    // Returning false lets SearchView run its own close handling as well.
                    swipeLayout.setEnabled(true);
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getDeletedIds().remove(screenName);
                    return false;
                }
            });
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true from both handlers lets the action view expand and collapse
                    // normally.
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapse repeats the close cleanup and also clears the query without
                    // submitting and drops focus, since collapsing does not go through the close
                    // listener.
                    swipeLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getDeletedIds().remove(screenName);
                    return true;
                }
            });
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            final MenuItem item = menu.findItem(R.id.search);
            final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) item.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    return TimelineHelper.getInstance().applySearchFilter(timelineAdapter, newText, swipeLayout, FavoriteTimelineFragment.this, screenName, 0);
                }
            });
            // On the older SearchView this listener replaces the close button's own handling, so
            // it must clear the query itself before resetting the filter.
            searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getDeletedIds().remove(screenName);
                }
            });
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    swipeLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getDeletedIds().remove(screenName);
                    return true;
                }
            });
        }
        // Account menu entries are added in the reverse order of getDisplayNames() keys. Each item
        // id is its index in this reversed list, which the click listener uses to look the name
        // back up; with keys a,b,c the list is c,b,a with ids 0,1,2.
        final List<String> screenNames = new ArrayList<String>(utilCommon.getDisplayNames().keySet());
        Collections.reverse(screenNames);
        int i = 0;
        // This loop variable shadows the screenName field, which is why the click listener below
        // names FavoriteTimelineFragment.this.screenName explicitly.
        for(String screenName : screenNames){

            MenuItem menuItem;
            String displayName = utilCommon.getDisplayNames().get(screenName);
            if(displayName != null && !displayName.equals("")) {
                menuItem = menu.add(Menu.FIRST, i, Menu.NONE, displayName);
            }else{
                menuItem = menu.add(Menu.FIRST, i, Menu.NONE, screenName);
            }
            if(i > 0) { //先頭以外はcheckableにする
                menuItem.setCheckable(true);
                // The check mark mirrors whether the name is in getSeenIds(); item 0 stays
                // uncheckable.
                if(utilCommon.getSeenIds().contains(screenName)) {
                    menuItem.setChecked(true);
                }else{
                    menuItem.setChecked(false);
                }
            }
            i++;
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String menuItemTitle = item.getTitle().toString();
                int groupid = item.getGroupId();
                int itemid = item.getItemId();
                // Items in group Menu.FIRST are the account entries added above, so itemid is a
                // valid index into screenNames. With the example list c,b,a, tapping id 2 opens
                // "a".
                if(groupid == Menu.FIRST){
                    String selectedScreenname = screenNames.get(itemid);
                    // Names beginning with "#" or "$" open a hashtag timeline. Any other name
                    // opens a user timeline, flagged open when it is in the pinned set.
                    if(selectedScreenname.indexOf("#") == 0 || selectedScreenname.indexOf("$") == 0) {
                        TimelineHelper.openHashtagTimeline(activity, selectedScreenname, false, true);
                    }else{
                        boolean open = false;
                        if(utilCommon.getPinnedTimelineIds().contains(selectedScreenname)) open = true;
                        TimelineHelper.openUserTimeline(activity, selectedScreenname, "", open, false, true, 0);
                    }
                }else if(getResources().getString(R.string.Twitter).equals(menuItemTitle)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The external URI drops the first character of the fragment's screen name
                    // before passing it as screen_name.
                    intent.setData(Uri.parse("twitter://user?screen_name=" + FavoriteTimelineFragment.this.screenName.substring(1)));
                    startActivity(intent);
                }
                return true;
            }
        });

        // The options menu is invalidated and the two floating buttons are swapped, homeFab hidden
        // and homeFab1 shown, while this list is on screen.
        activity.invalidateOptionsMenu();
        activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);

        // Only row 0 gets a pixel-precise restore, using the offset onPause captured. For example,
        // an offset of -35 gives setSelectionFromTop(0, -35), placing row 0 35 pixels above the
        // top.
        if(firstVisiblePosition == 0 && yScrollPixels != 0){
            //子要素の場合スクロールの位置を合わせる
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元：" + yScrollPixels);
            listView.setSelectionFromTop(firstVisiblePosition, yScrollPixels);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener or attaching fails at once. The
        // activity field is only set when the host is a SwipeRefreshTimelineActivity, and later
        // code uses it without a null check.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if(context instanceof SwipeRefreshTimelineActivity){
            activity = (SwipeRefreshTimelineActivity) context;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LookUpError","FF:onCreate");
        if (getArguments() != null) {
            screenName = getArguments().getString("atScreenName");
        }
        if(savedInstanceState != null){
            Log.d("LookUpError","FF:savedInstanceState != null");
            // After process death the saved settings object is installed as both the field and the
            // singleton before anything else reads it. The Twitter SDK is then initialized again
            // and the saved theme color reapplied.
            utilCommon = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(utilCommon);
            timelineUtil.initializeTwitterSdk(MyApplication.getAppContext());
            activity.applyTheme(utilCommon.getThemeColor());
        }
        // A stored id of 0 or below is turned into null before it is handed to the builder, so
        // only positive ids are passed on; for example, 0 becomes null.
        Long sinceId = utilCommon.getUserTimestamps().get(screenName);
        if(sinceId != null && sinceId <= 0) sinceId = null;
        utilCommon.setMentionsLoaded(false);
        // すでに消したことにしたIDは除外するようにする。
        utilCommon.getDeletedIds().remove(screenName);
        FavoriteTimeline.Builder builder = new FavoriteTimeline.Builder();
        builder.c(screenName);
        builder.b(sinceId);
        final FavoriteTimeline timeline = builder.a();
        final int themeColor;
        if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2){
            themeColor = R.style.tw__TweetDarkStyle;
        }else{
            themeColor = R.style.tw__TweetLightStyle;
        }
        FilterValues config = new FilterValues(null, null, null, null);
        com.twitter.sdk.android.tweetui.BasicTimelineFilter customTweetBinder = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(config);
        // A prepared adapter parked in the static TimelineSettings.tweetUi is taken and the slot
        // cleared, so only one fragment can take it. Otherwise a new adapter is built over the
        // timeline with the style picked above.
        if(TimelineSettings.tweetUi == null) {
            Log.d("LookUpError","adapter作成");
            TweetListAdapter.Builder builder2 = new TweetListAdapter.Builder(activity);
            builder2.setSource(timeline);
            builder2.setStyle(themeColor);
            builder2.setUpdater(customTweetBinder);
            timelineAdapter = builder2.build();
        }else{
            Log.d("LookUpError","adapter再利用");
            timelineAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null;
        }
        // Both the built and the reused adapter are bound to the current activity and screen name,
        // so a reused adapter is not left pointing at an old host.
        timelineAdapter.setActivity(activity);
        timelineAdapter.setScreenName(screenName);
        if(listener != null) {
            // The host receives the adapter on every onCreate, including after a restore.
            listener.onAdapterReady(timelineAdapter);
        }

        // The wrapper is created here, before any view exists, because onViewCreated binds it to
        // the list.
        adapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, timelineAdapter);
        TwitterStaticNativeAdRenderer adRenderer = new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        // MoPubのadapterにAdRendererをセット
        adapter.registerAdRenderer(adRenderer);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LookUpError","FF:onCreateView");
        // The inflated layout supplies the toolbar, list, empty view, swipe layout and title that
        // onViewCreated looks up by id.
        return inflater.inflate(R.layout.fragment_favoritelist, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrapper is destroyed both here and in onDetach, so either path can run when the
        // other did not. A view rebuilt from the back stack, without onCreate, gets a fresh one.
        if(adapter != null) {
            adapter.destroy();
            adapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, timelineAdapter);
            adapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped so the fragment holds no reference to a detached host.
        listener = null;
        if(adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * Refresh callback that keeps loading until the rows remembered in top3ItemIds reappear, so
     * the reader lands back where they were.
     */
    private class RecursiveTimelineCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> {

        /**
         * These are the view objects captured when the refresh started, and they are passed
         * unchanged to each follow-up callback.
         */
        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(CustomListView listView, SwipeRefreshLayout refreshLayout, Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException e) {
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + e);
            // A failure ends the loop: the spinner is stopped and the error goes to the 429 check.
            refreshLayout.setRefreshing(false);
            TimelineHelper.getInstance().check429Error(e, FavoriteTimelineFragment.this.getContext());
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
            // Searches the refreshed rows for the remembered ids, starting from checkFromIndex,
            // and reports whether one was found.
            boolean hasItemId = listView.restoreScrollPosition(timelineAdapter, top3ItemIds, checkFromIndex, adapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + timelineAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.isEndOfTimelineFlg() : " + utilCommon.getLiveUpdates());
            // The loop stops when a remembered row was found, when timelineAdapter.hasMoreItems() is false,
            // or when the live-updates flag is set. Only then is the spinner stopped and the badge
            // checked.
            if(hasItemId || !timelineAdapter.hasMoreItems() || utilCommon.getLiveUpdates()) {
                if(!hasItemId){
                    // When the remembered rows never turned up, the selection goes to the last row
                    // of the ad-wrapped list; with 45 rows that is index 44.
                    listView.adjustSelectionForAds(adapter, listView.getCount()-1);
                }
                if(isOwnTimeline()) {
                    TimelineSettings.checkMentionsBadge(menu, FavoriteTimelineFragment.class.getName(), activity);
                    activity.invalidateOptionsMenu();
                }
                refreshLayout.setRefreshing(false);
            }else{
                // The current row count becomes the start index for the next search. For example,
                // after a 20-row load the next pass starts at 20, and then loadLatest is called
                // again with a fresh callback.
                checkFromIndex = timelineAdapter.getCount();
                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                timelineAdapter.loadLatest(new RecursiveTimelineCallback(listView, refreshLayout, menu));
            }
        }
    }
    /**
     * Host callback that receives the tweet adapter whenever onCreate sets it up.
     */
    public interface OnFragmentInteractionListener {
        public void onAdapterReady(TweetListAdapter adapter);
    }
}
