/*
 * Shows one name's tweet timeline in a swipe-to-refresh list wrapped in an ad adapter, and keeps
 * per-account navigation state in the shared TimelineSettings singleton. onCreate reads the
 * arguments, updates the name history and the pinned set, saves them to the "DataSave"
 * preferences, and builds the timeline source starting from a saved or explicit tweet id.
 * onViewCreated wires the toolbar, the favorite checkbox, search, the history menu and refresh.
 * onPause stores the top visible tweet id so a later onCreate for the same name can start there. A
 * refresh after the profile has loaded uses RecursiveTimelineCallback, which keeps loading until
 * the rows that were on top before are found again.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashMap;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashSet;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.CustomTextView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.UserTimeline;
import com.twitter.sdk.android.tweetui.UserTimelineFilter;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.FilterValues;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The host must implement OnFragmentInteractionListener and should be a
 * SwipeRefreshTimelineActivity, because most lifecycle methods here dereference activity.
 */
public class UserTimelineFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; it receives the adapter at the end of onCreate.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Start index passed to restoreScrollPosition. A refresh resets it to 0, and it is set to the
     * adapter's count before each further loadLatest.
     */
    private int checkFromThisIndex = 0;
    /**
     * Refers to the process-wide settings instance; onCreate replaces it with the instance
     * restored from saved state.
     */
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private TimelineHelper timelineHelper = TimelineHelper.getInstance();
    private String screenName;
    private String fullName;
    private boolean verified;
    private boolean usedSwipe;
    /**
     * When nonzero, onCreate uses it as the start id instead of the id saved for this name.
     */
    private long userTweetId;
    private CustomListView listView;
    private SwipeRefreshTimelineActivity activity;
    /**
     * List position of the first visible row, as tracked by the scroll listener; onPause reads it
     * to find the top tweet.
     */
    private int firstVisiblePosition;
    /**
     * Pixel top of row 0, captured only while position 0 is first. The fragment object outlives
     * its view on the back stack, so the value is still there when onViewCreated rebuilds the
     * view.
     */
    private int scrollOffset = 0;
    /**
     * Ids of up to three non-ad rows taken before a refresh; null means no position is restored.
     */
    private List<Long> topItemIds;
    private MoPubAdAdapter adAdapter;
    /**
     * History menu entry for this screenName, kept checked in step with the favorite checkbox.
     */
    private MenuItem selectedMenuItem;
    public TweetListAdapter tweetAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static UserTimelineFragment newInstance(String atScreenName, String fullName, boolean verifiedFlg, boolean usedSwipeFlg, boolean usedMenuFlg, long userTweetId){
        // onCreate reads back the argument keys put here, so the strings must match there.
        UserTimelineFragment fragment = new UserTimelineFragment();
        //Argumentsの作成
        Bundle args = new Bundle();
        args.putString("atScreenName", atScreenName);
        args.putString("fullName", fullName);
        args.putBoolean("verifiedFlg", verifiedFlg);
        args.putBoolean("usedSwipeFlg", usedSwipeFlg);
        args.putBoolean("usedMenuFlg", usedMenuFlg);
        args.putLong("userTweetId", userTweetId);
        //フラグメントにArgumentsを設定
        fragment.setArguments(args);
        //フラグメントを返す
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        //ScrollPositionを保存
        if (listView != null && listView.getChildAt(0) != null && firstVisiblePosition == 0) {
            scrollOffset = listView.getChildAt(0).getTop();
            Log.d("KeepScrollPosition", "yScrollPixels : " + scrollOffset);
        }
        // A result of 0 means no top tweet id was found, so nothing is saved.
        long topId = timelineHelper.getFirstVisibleItemId2(listView, adAdapter, firstVisiblePosition);
        if (topId != 0) {
            HashMap<String, Long> tweetTimestamps = utilCommon.getTweetTimestamps();
            // retainAll keeps only names still in the history map, so the saved ids never
            // outnumber the history. For example, history {@a, @b} and saved {@a: 1, @c: 2} become
            // {@a: 1} before this name's id is added.
            tweetTimestamps.keySet().retainAll(utilCommon.getDisplayNames().keySet());
            tweetTimestamps.put(screenName, topId);
            Gson fst = new Gson();
            SharedPreferences sharedPref = activity.getSharedPreferences("DataSave",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Keyed per account, so each signed-in account keeps its own start positions; apply
            // writes in the background.
            editor.putString("UserTweetIds" + utilCommon.getAccountId(), fst.toJson(tweetTimestamps));
            editor.apply();
            if (adAdapter != null) {
                adAdapter.getOriginalPosition(firstVisiblePosition);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Util values
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        Log.d("LookUpError","UF:onViewCreated");

        //utilCommon初期化
        utilCommon.setCurrentTimeline(screenName);

        // Toolbarのセットアップ
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        utilCommon.applyToolbarPopupTheme(toolbar);
        // The name returned by getAtScreenName is treated specially: it has no favorite checkbox
        // and is moved last in the history.
        final String atScreenName = utilCommon.getAtScreenName();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = activity.getSupportFragmentManager();
                // Popping the back stack returns to the fragment that opened this timeline.
                if (manager != null)  manager.popBackStack();
            }
        });

        //Favoriteチェックボックスの準備
        final CheckBox favoriteCheckBox = (CheckBox)view.findViewById(R.id.checkBoxFavorite);
        // The checkbox is shown only for a name other than atScreenName that is already in the
        // history, and only if it is already a favorite or fewer than 14 favorites exist. With 14
        // favorites and this name not among them, the checkbox is hidden, so this control cannot
        // grow the favorite set past 14.
        if (!screenName.equals(atScreenName)
                && (utilCommon.getSeenIds().size() < 14
                || utilCommon.getSeenIds().contains(screenName))
                && utilCommon.getDisplayNames().keySet().contains(screenName)
                ) {
            if (utilCommon.getSeenIds().contains(screenName)) {
                favoriteCheckBox.setChecked(true);
            } else {
                favoriteCheckBox.setChecked(false);
            }
            favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Favoriteに変更
                    boolean favoriteNew = !utilCommon.getSeenIds().contains(screenName);
                    //更新
                    BoundedLinkedHashSet<String> seenIds = utilCommon.getSeenIds();
                    String scrName = screenName;
                    if (favoriteNew) {
                        seenIds.add(scrName);
                    } else {
                        seenIds.remove(scrName);
                    }
                    //チェックボックスを状態のとおり変更
                    favoriteCheckBox.setChecked(favoriteNew);
                    //メニューのチェックマークも状態のとおり変更
                    if (selectedMenuItem != null)  selectedMenuItem.setChecked(favoriteNew);
                    //UserNameHistoryの並び順を調整
                    BoundedLinkedHashMap<String,String> navHistory = utilCommon.getDisplayNames();
                    // The loop works over a copy of the keys because put changes the map while it
                    // is being walked. The two passes re-put non-favorites, then favorites, then
                    // atScreenName. If put moves a key to the newest end, history [@x, @me, @f,
                    // @y] with favorite @f becomes [@x, @y, @f, @me], and the reversed menu lists
                    // @me, @f, @y, @x.
                    List<String> oldestATScreenNames = new ArrayList<>(navHistory.keySet());
                    for (String name: oldestATScreenNames) {
                        if (!utilCommon.getSeenIds().contains(name)) {
                            navHistory.put(name, navHistory.get(name));
                        }
                    }
                    for (String name: oldestATScreenNames) {
                        if (utilCommon.getSeenIds().contains(name)) {
                            navHistory.put(name, navHistory.get(name));
                        }
                    }
                    navHistory.put(atScreenName, navHistory.get(atScreenName));
                    //Save changes
                    Gson fst = new Gson();
                    SharedPreferences sharedPref = activity.getSharedPreferences("DataSave",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Both the reordered history and the favorite set are saved under keys for
                    // this account, so they reload together.
                    editor.putString("FullNameHistory" + utilCommon.getAccountId(), fst.toJson(navHistory));
                    editor.putString("FavoriteHistory" + utilCommon.getAccountId(), fst.toJson(utilCommon.getSeenIds()));
                    editor.apply();
                }
            });
        } else {
            favoriteCheckBox.setVisibility(View.GONE);
        }
        // Both menus are inflated before the search menu and the history items, which come after
        // them in the same toolbar menu.
        toolbar.inflateMenu(R.menu.menu_twitter_logo);
        toolbar.inflateMenu(R.menu.menu_favorite_ico);
        listView = (CustomListView)view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The list holds the ad wrapper, so list positions differ from tweetAdapter positions.
        // That is why the helper calls take both adapters.
        listView.setAdapter(adAdapter);
        //EmptyView
        CustomTextView emptyView = (CustomTextView) view.findViewById(R.id.emptyView);
        int bgForEmptyView;
        int bgColorSetting = AppCompatDelegate.getDefaultNightMode();
        // The value 2 is AppCompatDelegate.MODE_NIGHT_YES. In dark mode the dark-blue theme gets
        // its own screen color and other themes get gray (46, 46, 46). In light mode the pink
        // theme gets its own color and the rest get white.
        if (bgColorSetting == 2) {
            if (utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor) {
                bgForEmptyView = TimelineSettings.screenBgDarkBlueColor;
            } else {
                bgForEmptyView = Color.rgb(46, 46, 46);
            }
        } else {
            if (utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor) {
                bgForEmptyView = TimelineSettings.screenBgPinkColor;
            } else {
                bgForEmptyView = Color.rgb(255, 255, 255);
            }
        }
        emptyView.setBackgroundColor(bgForEmptyView);
        listView.setEmptyView(emptyView);
        listView.setActivity(activity);
        //Gesture exclusion
        timelineHelper.setSystemGestureExclusion(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Calls made while the list is empty report zero counts; skipping them keeps the
                // last real position rather than resetting it to 0.
                if (!(totalItemCount == 0 || visibleItemCount == 0)) {
                    firstVisiblePosition = firstVisibleItem;
                    Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisibleItem);
                }
            }
        });
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved colorPrimary value, which
        // tints the refresh spinner.
        activity.getTheme().resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);
        refreshLayout.setColorSchemeColors(typedValue.data);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utilCommon.getProfileLoaded()) {
                    // Records which tweets were on top, so the loop in RecursiveTimelineCallback
                    // can scroll back to them once newer tweets arrive.
                    topItemIds = timelineHelper.getFirstThreeNonAdIds(listView, adAdapter);
                    // When getMutedUsers holds this name, the restore target is dropped and the
                    // marker is removed, so only this one refresh skips restoring the position.
                    if (utilCommon.getMutedUsers().contains(screenName)) {
                        Log.d("KeepScrollPosition", "SetがatScreenNameを持っている。");
                        topItemIds = null;
                        utilCommon.getMutedUsers().remove(screenName);
                    }
                    checkFromThisIndex = 0;
                    // The recursive loop goes on only while getLiveUpdates is false, so it is
                    // cleared here before the loop starts.
                    utilCommon.setLiveUpdates(false);
                    Log.d("KeepScrollPosition", "top3ItemIdList : " + topItemIds);
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromThisIndex);
                    // The callback gets a null menu, which it only stores and passes on.
                    tweetAdapter.b(new RecursiveTimelineCallback(listView, refreshLayout, null));
                } else {
                    // Before the profile has loaded there is no position to restore; the callback
                    // only stops the spinner and passes failures to check429Error.
                    tweetAdapter.b(new Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void success(Result<TimelineResult<Tweet>> result) {
                            refreshLayout.setRefreshing(false);
                        }
                        @Override
                        public void failure(TwitterException exception) {
                            refreshLayout.setRefreshing(false);
                            TimelineHelper.getInstance().check429Error(exception, getContext());
                        }
                    });
                }
            }
        });
        //表記名をタイトルにセット
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        String titleString = "";
        // The title falls back in order: the fullName argument, then the name stored in the
        // history, then screenName itself. For example, an empty fullName with no history entry
        // shows the raw screenName.
        if (fullName != null && !fullName.equals("")) {
            titleString = fullName;
        } else {
            String titleNameFromLastVisit = (String) utilCommon.getDisplayNames().get(screenName);
            if (titleNameFromLastVisit != null && !titleNameFromLastVisit.equals("")) {
                titleString = titleNameFromLastVisit;
            } else {
                titleString = screenName;
            }
        }
        titleTextView.setText(titleString);
        if (utilCommon.getSelectedTheme() == 1) {
            Typeface typeface = ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular);
            titleTextView.setTypeface(typeface);
        }
        utilCommon.applyTextSize(titleTextView);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps to the top, shows the spinner and reloads, without
                // restoring any position.
                listView.setSelectionAfterHeaderView();
                refreshLayout.setRefreshing(true);
                tweetAdapter.b(new Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void success(Result<TimelineResult<Tweet>> result) {
                        refreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void failure(TwitterException exception) {
                        refreshLayout.setRefreshing(false);
                        TimelineHelper.getInstance().check429Error(exception, getContext());
                    }
                });
            }
        });
        //Verified＠screen namesのハイライトのためのDrawable
        if (!utilCommon.getPinnedTimelineIds().contains(screenName)) titleTextView.setCompoundDrawables(null, null, null, null);
        MenuItem searchItem;
        //SDKに応じたSearchメニュー
        final Menu menu = toolbar.getMenu();
        // Makes item icons show in the overflow menu, where MenuBuilder hides them by default.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // API 26 and above uses the framework SearchView from menu_search_o; older versions use
        // the AppCompat SearchView. Both branches wire the same submit, change and collapse
        // behaviour.
        if (Build.VERSION.SDK_INT >= 26) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            searchItem = menu.findItem(R.id.search_o);
            final SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String searchString) {
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }
                @Override
                public boolean onQueryTextChange(String searchString) {
                    // Each keystroke filters the adapter through TimelineHelper, with 0 as the
                    // last argument.
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, searchString, refreshLayout, UserTimelineFragment.this, screenName, 0);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing search re-enables swipe refresh, clears the filter with an empty
                    // string and removes this name from getRetweetedIds, undoing what search set
                    // up. Returning false keeps SearchView's default clear-and-iconify behaviour.
                    refreshLayout.setEnabled(true);
                    tweetAdapter.getFilter().filter("");
                    utilCommon.getRetweetedIds().remove(screenName);
                    return false;
                }
            });
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the action view expand and collapse normally.
                    return true;
                }
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    // Clearing the query and focus on collapse stops the next expand from showing
                    // stale text or opening the keyboard.
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    utilCommon.getRetweetedIds().remove(screenName);
                    return true;
                }
            });
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            searchItem = menu.findItem(R.id.search);
            final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String searchString) {
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }
                @Override
                public boolean onQueryTextChange(String searchString) {
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, searchString, refreshLayout, UserTimelineFragment.this, screenName, 0);
                }
            });
            // This replaces the close button's default click, so the handler clears the query text
            // itself.
            searchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("",false); // removes the query text
                    tweetAdapter.getFilter().filter("");
                    utilCommon.getRetweetedIds().remove(screenName);
                }
            });
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("",false);
                    searchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    utilCommon.getRetweetedIds().remove(screenName);
                    return true;
                }
            });
        }
        // Items are listed newest key first. Each item id is its index in menuKeys, and the click
        // handler maps ids back through this list. The list is a snapshot, so later history
        // changes show only after the view is rebuilt.
        List<String> menuKeys = new ArrayList<>(utilCommon.getDisplayNames().keySet());
        Collections.reverse(menuKeys);
        int menuIndex = 0;

        //「＃タイムライン」のアイテムを追加
        for (String menuItemTitle : menuKeys) {
            MenuItem menuItem;
            String menuItemName = (String) utilCommon.getDisplayNames().get(menuItemTitle);
            if (menuItemName != null && !menuItemName.equals("")) {
                menuItem = menu.add(1, menuIndex, Menu.NONE, menuItemName);
            } else {
                menuItem = menu.add(1, menuIndex, Menu.NONE, menuItemTitle);
            }
            // Index 0 is the newest history key; the reordering above places atScreenName there,
            // and that entry is not checkable. Later items are checked when they are favorites,
            // and the one for this screenName is kept so the checkbox can update it.
            if (menuIndex > 0) {
                menuItem.setCheckable(true);
                if (utilCommon.getSeenIds().contains(menuItemTitle)) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
                if (screenName.equals(menuItemTitle)) {
                    selectedMenuItem = menuItem;
                }
            }
            menuIndex++;
        }

        //「＃タイムライン」のアイテムがクリックされた時の処理を設定
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String title = item.getTitle().toString();
                int itemGroupId = item.getGroupId();
                int itemId = item.getItemId();
                FragmentManager manager = activity.getSupportFragmentManager();
                // Group 1 holds only the history items added above; other groups are items from
                // the inflated menu resources.
                if(itemGroupId != 1) {
                    //「＃タイムライン」以外のものがクリックされた場合
                    if (title.equals(getResources().getString(R.string.Twitter))) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Drops screenName's first character before building the profile permalink
                        // and opens it in an external viewer.
                        i.setData(Uri.parse(com.twitter.sdk.android.tweetui.PermalinkUtils.getProfilePermalink(screenName.substring(1))));
                        startActivity(i);
                    } else if (title.equals(getResources().getString(R.string.FavoriteIco))) {
                        if (manager != null) {
                            FragmentTransaction trans = manager.beginTransaction();
                            // Adding to the back stack lets back return to this timeline, which
                            // keeps its fields.
                            trans.addToBackStack(null); //Empty name
                            trans.replace(R.id.container, FavoriteTimelineFragment.newInstance(screenName));
                            trans.commit();
                        }
                    }
                }else{
                    String targetText = menuKeys.get(itemId);
                    // Choosing the current timeline does nothing; names starting with "#" or "$"
                    // open a hashtag timeline, and all others open a user timeline.
                    if (!screenName.equals(targetText)) {
                        if (targetText.indexOf("#") == 0 || targetText.indexOf("$") == 0) {
                            //「＃タイムライン」の場合
                            TimelineHelper.openHashtagTimeline(activity, targetText, false, true);
                        } else {
                            //通常「＠」のタイムラインの場合
                            TimelineHelper.openUserTimeline(activity, targetText, "", utilCommon.getPinnedTimelineIds().contains(targetText), false, true, 0);
                        }
                    }
                }
                return true;
            }
        });
        // Rebuilds the activity's options menu and switches the visible floating button for this
        // screen.
        activity.invalidateOptionsMenu();
        activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);
        //Scroll位置を復元する
        if (firstVisiblePosition == 0 && scrollOffset != 0) {
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元："+ scrollOffset);
            listView.setSelectionFromTop(firstVisiblePosition,scrollOffset);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener)context;
        } else {
            // Failing here stops a host without the listener from being used at all.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        // activity stays null for any other host, yet onCreate and onViewCreated use it without
        // checking.
        if (context instanceof SwipeRefreshTimelineActivity) {
            activity = (SwipeRefreshTimelineActivity)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LookUpError","UF:onCreate");

        // The keys match those written in newInstance.
        if (getArguments() != null) {
            screenName = getArguments().getString("atScreenName");
            fullName = getArguments().getString("fullName");
            verified = getArguments().getBoolean("verifiedFlg");
            usedSwipe = getArguments().getBoolean("usedSwipeFlg");
            getArguments().getBoolean("usedMenuFlg");
            userTweetId = getArguments().getLong("userTweetId");
        }
        //wake
        if (savedInstanceState != null) {
            Log.d("LookUpError","UF:savedInstanceState != null");
            // Utility class
            utilCommon = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(utilCommon);
            timelineHelper.initializeTwitterSdk(MyApplication.getAppContext());
            activity.applyTheme(utilCommon.getThemeColor());
        }
        // maxId
        Long tweetId = (Long) utilCommon.getTweetTimestamps().get(screenName);
        // A stored id of 0 or below counts as none, so the timeline starts with a null initial id.
        if (tweetId != null && tweetId <= 0) tweetId = null;
        Log.d("KeepScrollPosition", "maxId : " + tweetId);
        //userTweetId からのmaxIdを使う場合
        if (userTweetId != 0) {
            tweetId = userTweetId;
            Log.d("KeepScrollPosition", "userTweetId : " + tweetId);
        }
        utilCommon.setMentionsLoaded(false);
        // Clears this name's entries in getRetweetedIds and getMutedUsers, so markers from an
        // earlier visit have no effect.
        utilCommon.getRetweetedIds().remove(screenName);
        utilCommon.getMutedUsers().remove(screenName);
        Log.d("KeepScrollPosition", "atScreenName:" + screenName);
        // History and pinned state change only when the timeline was not opened by a swipe.
        if (!usedSwipe) {
            //NavigationHistoryを更新
            String atScreenName = utilCommon.getAtScreenName();
            BoundedLinkedHashMap<String,String> navHistory = utilCommon.getDisplayNames();
            String oldName = navHistory.get(screenName);
            if (utilCommon.getSeenIds().contains(screenName)) {
                if (fullName != null && !fullName.equals("") && !fullName.equals(oldName)) {
                    // Every entry is re-put in its current order with only this name's value
                    // replaced. If put moves keys to the newest end, re-putting all of them keeps
                    // the order that a single put would break.
                    List<String> oldestATScreenNames = new ArrayList<>(navHistory.keySet());
                    for (String name: oldestATScreenNames) {
                        String newName = name.equals(screenName)? fullName : navHistory.get(name);
                        navHistory.put(name, newName);
                    }
                }
            } else {
                if (!screenName.equals(atScreenName)) {
                    // A new name enters the history only while fewer than 14 favorites exist.
                    // oldName may be null for a name never seen before. Favorites and then
                    // atScreenName are re-put after it, so with move-to-end semantics the new name
                    // sits just before them.
                    if (utilCommon.getSeenIds().size() < 14) {
                        if (fullName != null && !fullName.equals("")) {
                            navHistory.put(screenName, fullName);
                        } else {
                            navHistory.put(screenName, oldName);
                        }
                        List<String> oldestATScreenNames = new ArrayList<>(navHistory.keySet());
                        for (String name: oldestATScreenNames) {
                            if (utilCommon.getSeenIds().contains(name)) {
                                navHistory.put(name, navHistory.get(name));
                            }
                        }
                        navHistory.put(atScreenName, navHistory.get(atScreenName));
                    }
                } else {
                    // For atScreenName only its display name is refreshed, and only when a
                    // different nonempty fullName is given.
                    if (fullName != null && !fullName.equals("") && !fullName.equals(oldName)) {
                        navHistory.put(atScreenName, fullName);
                    }
                }
            }
            BoundedLinkedHashSet<String> verifiedAtScreenNames = utilCommon.getPinnedTimelineIds();
            boolean alreadyVerified = verifiedAtScreenNames.contains(screenName);
            // Makes the pinned set match the verified argument, adding or removing only when they
            // differ.
            if (verified && !alreadyVerified) {
                verifiedAtScreenNames.add(screenName);
            } else if(!verified && alreadyVerified) {
                verifiedAtScreenNames.remove(screenName);
            }
            //Save changes
            Gson fst = new Gson();
            SharedPreferences serverPref = activity.getSharedPreferences("DataSave",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = serverPref.edit();
            // The history is written when the name is not atScreenName or when its display name
            // changed; the pinned set is written only when it was toggled.
            if (!screenName.equals(atScreenName) || (fullName != null && !fullName.equals("") && !fullName.equals(oldName))) {
                editor.putString("FullNameHistory" + utilCommon.getAccountId(), fst.toJson(navHistory));
            }
            if ((verified && !alreadyVerified) || (!verified && alreadyVerified)) {
                editor.putString("VerifiedAtScreenNameHistory"+ utilCommon.getAccountId(), fst.toJson(verifiedAtScreenNames));
            }
            editor.apply();
        }
        //Setup Adapter
        UserTimeline.Builder timelineBuilder = new UserTimeline.Builder();
        timelineBuilder.setScreenName(screenName);
        // Whether replies are excluded comes from getSoundOnNew, and whether retweets are included
        // comes from getVibrateOnNew.
        timelineBuilder.setExcludeReplies(utilCommon.getSoundOnNew());
        timelineBuilder.setIncludeRetweets(utilCommon.getVibrateOnNew());
        // May be null, in which case no initial id is given.
        timelineBuilder.setInitialId(tweetId);
        UserTimeline userTimeline = timelineBuilder.build();
        int themeStyle = R.style.tw__TweetLightStyle;
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            themeStyle = R.style.tw__TweetDarkStyle;
        }
        FilterValues actions = new FilterValues(null, null, null, null);
        UserTimelineFilter UI = new UserTimelineFilter(actions);
        // An adapter left in the static TimelineSettings.tweetUi is taken and the static is
        // cleared, so it is reused once only; otherwise a new adapter is built on userTimeline.
        if (TimelineSettings.tweetUi == null) {
            Log.d("LookUpError","adapter作成");
            TweetListAdapter.Builder adapterBuilder = new TweetListAdapter.Builder(activity);
            adapterBuilder.setSource(userTimeline);
            adapterBuilder.setStyle(themeStyle);
            adapterBuilder.setUpdater(UI);
            tweetAdapter = adapterBuilder.build();
        } else{ //既にあるものを再利用する
            Log.d("LookUpError","adapter再利用");
            tweetAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null;
        }
        // The adapter gets the current activity and name whether it was built or reused.
        tweetAdapter.setActivity(activity);
        tweetAdapter.setScreenName(screenName);
        if (listener != null) {
            listener.onAdapterReady(tweetAdapter);
        }
        //Create an ad adapter around the adapter
        adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);
        TwitterStaticNativeAdRenderer adRenderer;
        adRenderer = new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        adAdapter.registerAdRenderer(adRenderer);
        timelineHelper.loadPollStatus(tweetId, activity, tweetAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LookUpError","UF:onCreateView");
        // attachToRoot is false because the fragment manager adds the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_usertimeline, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if (adAdapter != null) {
            // The old wrapper belonged to the destroyed list, so it is released before a new one
            // is made.
            adAdapter.destroy();
            // A view rebuilt from the back stack, without onCreate, gets a fresh wrapper.
            adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);
            adAdapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing listener means a later onCreate cannot call back into a host that has been
        // detached.
        listener = null;
        if (adAdapter != null) {
            adAdapter.destroy();
        }

    }

    /**
     * The host gets the adapter each time onCreate finishes building or reusing it.
     */
    public interface OnFragmentInteractionListener {
        void onAdapterReady(TweetListAdapter tweetAdapter);
    }

    /**
     * Each success checks whether the rows saved in topItemIds are present again. If they are not,
     * and more items exist and live updates are off, it records the adapter size and calls
     * loadLatest with a new instance, looping. For example, with ids [30, 29, 28] and 20 rows that
     * don't match, checkFromThisIndex becomes 20 and the next batch is searched.
     */
    private class RecursiveTimelineCallback extends Callback<TimelineResult<Tweet>> {
        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(CustomListView listView,SwipeRefreshLayout refreshLayout, Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void success(Result<TimelineResult<Tweet>> result) {
            boolean hasItemId = listView.restoreScrollPosition(tweetAdapter, topItemIds, checkFromThisIndex, adAdapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + tweetAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.isEndOfTimelineFlg() : " + utilCommon.getLiveUpdates());
            if(!hasItemId && tweetAdapter.hasMoreItems() && !utilCommon.getLiveUpdates()) {
                checkFromThisIndex = tweetAdapter.getCount();
                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromThisIndex);
                tweetAdapter.loadLatest(new RecursiveTimelineCallback(listView, refreshLayout, menu));
            } else {
                // When the loop ends without a match, the list is placed at its last row, adjusted
                // for ad rows, and the spinner stops.
                if (!hasItemId) listView.adjustSelectionForAds(adAdapter, listView.getCount()-1);
                refreshLayout.setRefreshing(false);
            }
        }
        @Override
        public void failure(TwitterException exception) {
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);
            // A failure ends the loop: the spinner stops and the exception goes to check429Error.
            refreshLayout.setRefreshing(false);
            TimelineHelper.getInstance().check429Error(exception, getContext());
        }
    }
}
