/*
 * Shows a search timeline for one tag string and keeps the app's shared timeline state in step
 * with it. onAttach stores the host activity, and onCreate and onViewCreated depend on that
 * reference. onCreate builds or reuses a TweetListAdapter from a search source, wraps it in a
 * MoPub ad adapter, and may add the tag to the persisted display-name history. onViewCreated then
 * wires the toolbar, favorite checkbox, history menu, search view, empty view and swipe refresh
 * onto that adapter and the TimelineSettings singleton. A pull-to-refresh with the profile loaded
 * starts RecursiveTimelineCallback, which reads and updates top3ItemIds and checkFromIndex across
 * rounds.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashMap;
import com.dalrilia.android.simpletweetreader.util.CustomLinearLayout;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.PermalinkUtils;
import com.twitter.sdk.android.tweetui.FilterValues;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HashtagTimelineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HashtagTimelineFragment extends Fragment {
    /**
     * Tag from the arguments. A leading '#' or '$' selects the hashtag or symbol permalink. It is
     * also the key looked up in the display names, seen ids and known users.
     */
    private String hashtag;
    /**
     * When true, onCreate does not add the tag to the display-name history.
     */
    private boolean usedSwipe;

    /**
     * Process-wide settings object. onCreate replaces this field and the singleton with the
     * deserialized copy when state is being restored.
     */
    private TimelineSettings appSettings = TimelineSettings.getInstance();
    private TimelineHelper tweetUtils = TimelineHelper.getInstance();
    private SwipeRefreshTimelineActivity activity;
    private MenuItem hashtagMenuItem;
    /**
     * Tweet adapter that is either built in onCreate or taken over from TimelineSettings.tweetUi.
     * The filter, refresh and recursive-load code all act on it directly.
     */
    public TweetListAdapter timelineAdapter;
    /**
     * Ad-wrapping adapter that the list actually displays, so list positions can include ad rows
     * as well as tweets.
     */
    private MoPubAdAdapter adapter;
    private CustomListView listView;
    /**
     * Last first-visible row reported by the scroll listener. It keeps its old value while the
     * list is empty.
     */
    private int firstVisiblePosition;
    /**
     * Ids captured when a refresh starts. RecursiveTimelineCallback looks for them to bring the
     * previous top tweet back into view.
     */
    private List<Long> top3ItemIds;
    /**
     * Row index where the next round of the id search begins. It is reset to 0 on every
     * pull-to-refresh.
     */
    private int checkFromIndex = 0;
    /**
     * Pixel offset of the top row, saved in onPause and reapplied at the end of onViewCreated.
     */
    private int savedScrollPixels = 0;

    private OnFragmentInteractionListener listener;

    /**
     * Packs the three values into the argument bundle. onCreate reads the tag and usedSwipe back
     * from it; navFlg is stored under "usedMenuFlg".
     */
    public static HashtagTimelineFragment newInstance(String hashtag, boolean usedSwipe, boolean navFlg) {
        HashtagTimelineFragment fragment = new HashtagTimelineFragment();
        Bundle args = new Bundle();
        args.putString("hashtag", hashtag);
        args.putBoolean("usedSwipeFlg", usedSwipe);
        args.putBoolean("usedMenuFlg", navFlg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the offset only while row 0 is first visible, because the restore step only
        // handles row 0. For example, a first child whose top is at -35 saves -35, and
        // setSelectionFromTop(0, -35) later reproduces that partial scroll.
        if (listView != null && listView.getChildAt(0) != null && firstVisiblePosition == 0) {
            savedScrollPixels = listView.getChildAt(0).getTop();
            Log.d("KeepScrollPosition", "yScrollPixels : " + savedScrollPixels);
        }
        long id = tweetUtils.getFirstVisibleItemId2(listView, adapter, firstVisiblePosition);
        if (id != 0) {
            if(adapter != null) adapter.getOriginalPosition(firstVisiblePosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Serializes the whole settings singleton. onCreate reads it back under the same
        // "UtilCommon" key and installs it as the singleton.
        savedInstanceState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        Log.d("LookUpError", "UF:onViewCreated");
        // Marks this tag as the current timeline in the shared settings before any view wiring
        // runs.
        appSettings.setCurrentTimeline(hashtag);

        Toolbar actionBar = view.findViewById(R.id.toolbar);
        appSettings.applyToolbarPopupTheme(actionBar);
        // The navigation icon pops the fragment back stack of the host activity.
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }

            }
        });

        final CheckBox checkBox = view.findViewById(R.id.checkBoxFavorite);
        final String atScreenName = appSettings.getAtScreenName();
        // The favorite box is shown only for tags present in the display names that are already
        // favorites, or while there are fewer than 14 favorites. For example, with 14 favorites
        // and this tag not among them, the box is hidden, which caps favorites at 14.
        if ((appSettings.getSeenIds().size() < 14 || appSettings.getSeenIds().contains(hashtag))
                && appSettings.getDisplayNames().keySet().contains(hashtag)) {
            if (appSettings.getSeenIds().contains(hashtag)) checkBox.setChecked(true);
            else checkBox.setChecked(false);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //お気に入りに登録/解除する
                    boolean checked = !appSettings.getSeenIds().contains(hashtag);
                    if (checked) {
                        appSettings.getSeenIds().add(hashtag);
                    } else {
                        appSettings.getSeenIds().remove(hashtag);
                    }
                    //並び替える
                    checkBox.setChecked(checked);
                    if (hashtagMenuItem != null) hashtagMenuItem.setChecked(checked);
                    BoundedLinkedHashMap fullNameHistory = appSettings.getDisplayNames();
                    // The keys are copied first so the map can be re-put while looping without a
                    // ConcurrentModificationException.
                    List<String> reOrderedKeys = new ArrayList<String>(fullNameHistory.keySet());
                    //デフォルト
                    for (String key : reOrderedKeys) {
                        if (!appSettings.getSeenIds().contains(key)) {
                            String value = (String) fullNameHistory.get(key);
                            fullNameHistory.put(key, value);
                        }
                    }
                    for (String key : reOrderedKeys) {
                        if (appSettings.getSeenIds().contains(key)) {
                            String value = (String) fullNameHistory.get(key);
                            fullNameHistory.put(key, value);
                        }
                    }
                    fullNameHistory.put(atScreenName, fullNameHistory.get(atScreenName));

                    //保存
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // Both the history map and the favorites set are written as JSON under keys
                    // suffixed with the account id. apply() commits the write asynchronously.
                    SharedPreferences settings = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("FullNameHistory" + appSettings.getAccountId(), gson.toJson(fullNameHistory));
                    editor.putString("FavoriteHistory" + appSettings.getAccountId(), gson.toJson(appSettings.getSeenIds()));
                    editor.apply();
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }

        actionBar.inflateMenu(R.menu.menu_twitter_logo);

        // Assigns listView inline. Its adapter is the ad wrapper from onCreate or from
        // onDestroyView, not timelineAdapter itself.
        ViewCompat.setNestedScrollingEnabled(listView = (CustomListView) view.findViewById(android.R.id.list), true);
        listView.setAdapter(adapter);
        ImageView emptyImage = view.findViewById(R.id.emptyImageView);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image opens the tag on the web. The leading '#' or '$'
                // is stripped before building the permalink, and any other first character leaves
                // the intent with no data.
                Intent intent = new Intent("android.intent.action.VIEW");
                if (hashtag.indexOf("#") == 0) {
                    String url = PermalinkUtils.getHashtagPermalink(hashtag.substring(1));
                    intent.setData(Uri.parse(url));
                } else if (hashtag.indexOf("$") == 0) {
                    String url = PermalinkUtils.getSymbolPermalink(hashtag.substring(1));
                    intent.setData(Uri.parse(url));
                }
                startActivity(intent);
            }
        });
        emptyImage.setImageAlpha(100);
        CustomLinearLayout empty = view.findViewById(R.id.emptyLinearLayout);
        // Chooses the empty-view colors: in night mode, the dark-blue theme gets its own
        // background and any other theme gets rgb(46,46,46) with a white icon tint; otherwise the
        // pink theme gets its own background and any other theme gets white.
        int currentNightMode = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
        // 2: night mode
        if (currentNightMode == 2) {
            empty.setBackgroundColor(appSettings.getThemeColor() == TimelineSettings.primaryDarkBlueColor ? TimelineSettings.screenBgDarkBlueColor : Color.rgb(46, 46, 46));
            emptyImage.setColorFilter(Color.WHITE);
        } else {
            empty.setBackgroundColor(appSettings.getThemeColor() == TimelineSettings.primaryPinkColor ? TimelineSettings.screenBgPinkColor : Color.rgb(255, 255, 255));
        }

        listView.setEmptyView(empty);
        listView.setActivity(activity);
        tweetUtils.setSystemGestureExclusion(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleIndex, int visibleItemCount, int totalCount) {

                // Ignoring callbacks from an empty list keeps firstVisiblePosition at its last
                // real value.
                if (totalCount == 0 || visibleItemCount == 0) return;

                firstVisiblePosition = firstVisibleIndex;
                Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisibleIndex);
            }
        });

        final SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipe_layout);
        TypedValue typedValue = new TypedValue();
        // get an existing theme attribute
        activity.getTheme().resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);
        swipeLayout.setColorSchemeColors(typedValue.data);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With the profile loaded, the refresh captures the three top non-ad ids and
                // resets the search index. It clears live updates so the recursive callback does
                // not stop after its first round, sets auto-scroll, then hands a
                // RecursiveTimelineCallback to timelineAdapter.b.
                if (appSettings.getProfileLoaded()) {
                    top3ItemIds = tweetUtils.getFirstThreeNonAdIds(listView, adapter);
                    checkFromIndex = 0;
                    appSettings.setLiveUpdates(false);
                    appSettings.setAutoScroll(true);
                    Log.d("HashtagTimeline", "setRefreshingFlg:" + appSettings.getAutoScroll());
                    Log.d("KeepScrollPosition", "top3ItemIdList : " + String.valueOf(top3ItemIds));
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                    timelineAdapter.b(new RecursiveTimelineCallback(listView, swipeLayout, null));
                } else {
                    // Without a loaded profile, a one-shot callback only stops the spinner, and on
                    // failure it passes the exception to check429Error.
                    timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>>() {
                        @Override
                        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                            swipeLayout.setRefreshing(false);
                            TimelineHelper.getInstance().check429Error(exception, HashtagTimelineFragment.this.getContext());
                        }

                        @Override
                        public void success(Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });


        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(hashtag);
        if (appSettings.getSelectedTheme() == 1) {
            titleTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular));
        }
        appSettings.applyTextSize(titleTextView);
        // Tapping the title jumps to the top, shows the spinner and calls timelineAdapter.b with a
        // one-shot callback that hides the spinner on either outcome.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelectionAfterHeaderView();
                swipeLayout.setRefreshing(true);
                timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>>() {
                    @Override
                    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                        swipeLayout.setRefreshing(false);
                        TimelineHelper.getInstance().check429Error(exception, HashtagTimelineFragment.this.getContext());
                    }

                    @Override
                    public void success(Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
                        swipeLayout.setRefreshing(false);
                    }
                });
            }
        });

        titleTextView.setCompoundDrawables(null, null, null, null);

        final Menu menu = actionBar.getMenu();
        // setOptionalIconsVisible exists only on MenuBuilder, so the cast is guarded by the
        // instanceof check.
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            ((androidx.appcompat.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        MenuItem searchMenu;
        MenuItem.OnActionExpandListener mOnActionExpandListener;
        // API 26 and later use the framework SearchView from menu_search_o; older versions use the
        // AppCompat SearchView from menu_search. Both paths attach the same query, close and
        // collapse behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            actionBar.inflateMenu(R.menu.menu_search_o);
            searchMenu = menu.findItem(R.id.search_o);
            final SearchView searchView = (SearchView) searchMenu.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // Each keystroke filters the adapter through applySearchFilter with this tag.
                    // Submit only reloads the filter.
                    return TimelineHelper.getInstance().applySearchFilter(timelineAdapter, s, swipeLayout, HashtagTimelineFragment.this, hashtag, 0);
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing re-enables swipe, clears the filter with an empty string and removes
                    // this tag from the known users, undoing the search state.
                    swipeLayout.setEnabled(true);
                    timelineAdapter.getFilter().filter("");
                    appSettings.getKnownUsers().remove(hashtag);
                    return false;
                }
            });

            mOnActionExpandListener = new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing repeats the close cleanup and also empties the query and drops
                    // focus, so a reopened search starts blank.
                    swipeLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    appSettings.getKnownUsers().remove(hashtag);
                    return true;
                }
            };
        } else {
            actionBar.inflateMenu(R.menu.menu_search);
            searchMenu = menu.findItem(R.id.search);
            final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchMenu.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    return TimelineHelper.getInstance().applySearchFilter(timelineAdapter, s, swipeLayout, HashtagTimelineFragment.this, hashtag, 0);
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
            });
            // The AppCompat view's close button is overridden by id so that clearing the query
            // also resets the filter and swipe state.
            searchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    timelineAdapter.getFilter().filter("");
                    appSettings.getKnownUsers().remove(hashtag);
                }
            });

            mOnActionExpandListener = new MenuItem.OnActionExpandListener() {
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
                    appSettings.getKnownUsers().remove(hashtag);
                    return true;
                }
            };
        }
        searchMenu.setOnActionExpandListener(mOnActionExpandListener);

        // Menu items are listed from the reversed key order, and each item id is its index in
        // keySetList. The click handler relies on that index, so this list must stay final and
        // unchanged. For example, keys A, B, #x become [#x, B, A], and item id 1 maps to B.
        final List<String> keySetList = new ArrayList<String>(appSettings.getDisplayNames().keySet());
        Collections.reverse(keySetList);
        int index = 0;
        for (String key : keySetList) {
            String value = (String) appSettings.getDisplayNames().get(key);
            MenuItem menuItem;
            // A null or empty display name falls back to the key as the item title.
            if (value != null && !value.equals("")) {
                menuItem = menu.add(1, index, Menu.NONE, value);
            } else {
                menuItem = menu.add(1, index, Menu.NONE, key);
            }
            //最初のアイテムはスリーポイントマークなのでチェックボックスを表示しない
            if (index > 0) {
                menuItem.setCheckable(true);
                if (appSettings.getSeenIds().contains(key)) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }

                //ハッシュタグ名が一致していればハッシュタグのアイテムを保持する
                if (key != null && key.equals(hashtag)) hashtagMenuItem = menuItem;
            }
            index++;
        }

        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // All items added above are in group 1. Any other item is matched by its title
                // against the R.string.Twitter text.
                String title = item.getTitle().toString();
                int groupId = item.getGroupId();
                int indexId = item.getItemId();
                activity.getSupportFragmentManager();

                //履歴アイテムの場合
                if (groupId == 1) {
                    // Maps the item id back to its key through the same reversed list that built
                    // the menu.
                    String tag = keySetList.get(indexId);
                    //同じタイムラインをタップしても何も起こらないようにする
                    if (!hashtag.equals(tag)) {
                        //ハッシュタグだとバレたらハッシュタグのタイムラインを開く
                        if (tag.indexOf("#") == 0 || tag.indexOf("$") == 0) {
                            // A '#' or '$' prefix opens another tag timeline; any other key opens
                            // a user timeline, pinned if the key is in the pinned timeline ids.
                            TimelineHelper.openHashtagTimeline(activity, tag, false, true);
                        } else {
                            TimelineHelper.openUserTimeline(activity, tag, "", appSettings.getPinnedTimelineIds().contains(tag), false, true, 0);
                        }
                    }
                } else if (getResources().getString(R.string.Twitter).equals(title)) {
                    // The matching title opens this tag's web permalink, using the same prefix
                    // rules as the empty-state image.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    if (hashtag.indexOf("#") == 0) {
                        String url = PermalinkUtils.getHashtagPermalink(hashtag.substring(1));
                        intent.setData(Uri.parse(url));
                    } else if (hashtag.indexOf("$") == 0) {
                        String url = PermalinkUtils.getSymbolPermalink(hashtag.substring(1));
                        intent.setData(Uri.parse(url));
                    }
                    startActivity(intent);
                }
                // Every click is reported as handled, including group-1 taps on this tag, which do
                // nothing.
                return true;
            }
        });

        //オプションメニューを更新する
        activity.invalidateOptionsMenu();
        // Hides homeFab and shows homeFab1 in the host activity while this timeline is displayed.
        activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);

        //一番上のツイートを表示しているなら、以前のスクロール位置に戻す
        if (firstVisiblePosition == 0 && savedScrollPixels != 0) {
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元：" + savedScrollPixels);
            listView.setSelectionFromTop(firstVisiblePosition, savedScrollPixels);
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onAdapterReady(TweetListAdapter adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching fails with a RuntimeException. The
        // activity field is set only for a SwipeRefreshTimelineActivity, and onCreate and
        // onViewCreated dereference it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof SwipeRefreshTimelineActivity) {
            activity = (SwipeRefreshTimelineActivity) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LookUpError", "UF:onCreate");

        // Reads back the tag and the swipe flag stored by newInstance.
        if (getArguments() != null) {
            this.hashtag = getArguments().getString("hashtag");
            this.usedSwipe = getArguments().getBoolean("usedSwipeFlg");
            getArguments().getBoolean("usedMenuFlg");
        }

        // On restore, the saved settings replace both this field and the singleton before anything
        // below reads them. The Twitter SDK is then initialized and the saved theme color applied.
        if (savedInstanceState != null) {
            Log.d("LookUpError", "UF:savedInstanceState != null");
            appSettings = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(appSettings);
            tweetUtils.initializeTwitterSdk(MyApplication.getAppContext());
            activity.applyTheme(appSettings.getThemeColor());
        }
        Log.d("LookUpError", "現在日時：" + System.currentTimeMillis());
        // When the since id is null, zero or below the current time in milliseconds, the block and
        // mute id sets are initialized. The tweet id lists are cleared first only when a since id
        // exists.
        if (appSettings.getSinceId() == null || appSettings.getSinceId() == 0 || appSettings.getSinceId() < System.currentTimeMillis()) {
            if (appSettings.getSinceId() != null) {
                appSettings.setTweetIds(null);
                appSettings.setHiddenTweetIds(null);
            }
            Log.d("LookUpError", "サーバーから取得");
            tweetUtils.initializeBlockedIdSet2(activity);
            tweetUtils.initializeMutedIdSet2(activity);
        }

        // Resets the mentions flag and removes this tag from the known users before the timeline
        // is built.
        appSettings.setMentionsLoaded(false);
        appSettings.getKnownUsers().remove(hashtag);
        Log.d("KeepScrollPosition", "atScreenName:" + hashtag);
        if (!usedSwipe) {
            final String atScreenName = appSettings.getAtScreenName();
            BoundedLinkedHashMap fullNameHistory = appSettings.getDisplayNames();
            // The tag joins the history only when it is not already a favorite and there are fewer
            // than 14 favorites. Its display name is the tag itself.
            if (!appSettings.getSeenIds().contains(hashtag) && appSettings.getSeenIds().size() < 14) {
                fullNameHistory.put(hashtag, hashtag);
                List<String> reOrderedKeys = new ArrayList<String>(fullNameHistory.keySet());
                // Re-puts favorite entries after the new tag, then the selected account's entry,
                // keeping their values. Only the history map is persisted here, not the favorites.
                for (String key : reOrderedKeys) {
                    if (appSettings.getSeenIds().contains(key)) {
                        String value = (String) fullNameHistory.get(key);
                        fullNameHistory.put(key, value);
                    }
                }
                //選択したアカウントの末尾追加
                fullNameHistory.put(atScreenName, fullNameHistory.get(atScreenName));

                com.google.gson.Gson gson = new com.google.gson.Gson();
                SharedPreferences settings = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("FullNameHistory" + appSettings.getAccountId(), gson.toJson(fullNameHistory));
                editor.apply();
            }
        }

        SearchTimeline searchConfig = new SearchTimeline.Builder()
                .b(hashtag)
                .c(30)
                .d(SearchTimeline.ResultType.RECENT)
                .a();

        //Twitter SDKのセットアップ
        int theme = R.style.tw__TweetLightStyle;
        int currentNightMode = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
        // 2: night mode
        if (currentNightMode == 2) {
            theme = R.style.tw__TweetDarkStyle;
        }
        FilterValues f = new FilterValues(null, null, null, null);
        com.twitter.sdk.android.tweetui.BasicTimelineFilter act = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(f);
        //一度だけアダプタを生成する
        if (TimelineSettings.tweetUi == null) {
            Log.d("LookUpError", "adapter作成");
            //タイムライン利用
            TweetListAdapter.Builder builder = new TweetListAdapter.Builder(activity);
            builder.setSource(searchConfig);
            builder.setStyle(theme);
            builder.setUpdater(act);
            timelineAdapter = builder.build();
        } else {
            Log.d("LookUpError", "adapter再利用");
            timelineAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null;
        }
        timelineAdapter.setActivity(activity);
        // Passes the ready adapter to the host through the listener, if one is attached.
        if (listener != null) listener.onAdapterReady(timelineAdapter);

        // Wraps the tweet adapter for ads with the app's ad style. onViewCreated later sets this
        // wrapper on the list.
        adapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, timelineAdapter);
        TwitterStaticNativeAdRenderer adRenderer = new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        adapter.registerAdRenderer(adRenderer);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("LookUpError", "UF:onCreateView");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hashtagtimeline, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrapper is replaced only if onCreate has already built one.
        if (adapter != null) {
            adapter.destroy();
            // A view rebuilt from the back stack, without onCreate, gets a fresh wrapper.
            adapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, timelineAdapter);
            adapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener and destroys the ad wrapper without building a new one.
        listener = null;
        if (adapter != null) adapter.destroy();
    }

    /**
     * Callback that keeps asking the adapter for more tweets until the ids remembered at refresh
     * time reappear. Each round runs a new instance with the same list, spinner and menu, and the
     * shared fragment fields carry progress between rounds. The menu is null when the chain is
     * started from pull-to-refresh.
     */
    private class RecursiveTimelineCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> {
        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(CustomListView listView, SwipeRefreshLayout refreshLayout, Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            // Any failure ends the chain: it clears auto-scroll, stops the spinner and passes the
            // exception to check429Error.
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);
            appSettings.setAutoScroll(false);
            Log.d("HashtagTimeline", "setRefreshingFlg:" + appSettings.getAutoScroll());
            refreshLayout.setRefreshing(false);
            TimelineHelper.getInstance().check429Error(exception, HashtagTimelineFragment.this.getContext());
        }

        /**
         * Each round looks for the remembered top ids only from checkFromIndex onward. The loop
         * ends when an id is found, when timelineAdapter.hasMoreItems() is false, or when the live updates
         * flag is set. Otherwise it calls timelineAdapter.k with a fresh callback. For example, 40
         * rows and no match sets checkFromIndex to 40, so the next round skips the 40 rows already
         * checked.
         */
        @Override
        public void success(final Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
            boolean hasItemId = listView.restoreScrollPosition(timelineAdapter, top3ItemIds, checkFromIndex, adapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + timelineAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.isEndOfTimelineFlg() : " + appSettings.getLiveUpdates());
            if (hasItemId || !timelineAdapter.hasMoreItems() || appSettings.getLiveUpdates()) {
                // Ending without a match passes the list's last row index, ad rows included, to
                // adjustSelectionForAds.
                if (!hasItemId) listView.adjustSelectionForAds(adapter, listView.getCount() - 1);
                appSettings.setAutoScroll(false);
                Log.d("HashtagTimeline", "setRefreshingFlg:" + appSettings.getAutoScroll());
                refreshLayout.setRefreshing(false);
            } else {
                // The next start index comes from the tweet adapter's count, not from the list's
                // count, which includes ads.
                checkFromIndex = timelineAdapter.getCount();
                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                // Chains the next round with a fresh callback holding the same views and menu.
                timelineAdapter.loadLatest(new RecursiveTimelineCallback(listView, refreshLayout, menu));
            }
        }
    }
}
