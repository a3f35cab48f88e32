/*
 * Shows the tweets of one list in a pull-to-refresh list whose adapter mixes native ad rows into a
 * Twitter tweet adapter, under a toolbar with search, a menu of other timelines and a link to the
 * list's web page. onAttach must run first, because it captures the host activity and the adapter
 * listener that later steps use without null checks. onCreate then builds the tweet adapter, or
 * takes over a cached one, and wraps it in the ad adapter. onViewCreated binds views, menus and
 * listeners to those adapters. Settings and helper singletons are shared with other screens, and
 * scroll state recorded in onPause is restored by the next onViewCreated of the same instance.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.CustomTextView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.FilterValues;

import androidx.core.view.ViewCompat;

import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment which displays list timeline
 */
public class ListTimelineFragment extends Fragment {

    /**
     * Bundle key used by newInstance to store the list id and by onCreate to read it back, so both
     * sides must use this one constant.
     */
    private static final String ARG_USER_ID = "list_id";

    /**
     * Wraps timelineAdapter and is the adapter the list view actually shows, so list positions
     * count ad rows and tweet rows together; created in onCreate and destroyed in onDestroy and
     * onDetach.
     */
    private MoPubAdAdapter adAdapter;

    /**
     * Adapter index from which restoreScrollPosition starts looking for the saved ids. A
     * pull-to-refresh resets it to 0, and each further load moves it to the item count held before
     * that load.
     */
    private int checkFromThisIndex = 0;

    /**
     * Shared settings singleton; onCreate replaces this field, and the singleton itself, with the
     * copy restored from saved state.
     */
    private com.dalrilia.android.simpletweetreader.util.TimelineSettings utilCommon = com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance();
    private com.dalrilia.android.simpletweetreader.util.TimelineHelper timelineUtil = com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance();

    /**
     * Null until onViewCreated looks it up, which is why onPause checks it before reading child
     * views.
     */
    private CustomListView listView = null;

    /**
     * List id from the arguments; onCreate parses it with Long.valueOf, and it also serves as a
     * key in the known-users and muted-ids collections and is compared against menu timeline
     * names.
     */
    public String listId;
    /**
     * Host activity seen as an AdapterListener; set in onAttach, told about the adapter in
     * onCreate, cleared in onDetach.
     */
    private AdapterListener listener;

    /**
     * Set only when the host is a SwipeRefreshTimelineActivity; onCreate and onViewCreated
     * dereference it directly, so the fragment expects that kind of host.
     */
    private SwipeRefreshTimelineActivity activity;

    /**
     * Either built in onCreate or taken over from TimelineSettings.tweetUi, then handed to the
     * listener and wrapped by adAdapter.
     */
    public TweetListAdapter timelineAdapter;

    /**
     * Pixel top of the first row, recorded in onPause only while position 0 is first visible. For
     * example, with row 0 scrolled up by 40 px, getTop gives -40, and onViewCreated later calls
     * setSelectionFromTop(0, -40). A value of 0 means nothing is restored.
     */
    private int scrollOffset = 0;

    /**
     * Last first-visible position reported by the scroll listener; read by onPause and by the
     * restore step in onViewCreated.
     */
    private int firstVisiblePosition;
    /**
     * Ids captured when a pull-to-refresh starts; RecursiveTimelineCallback keeps loading until it
     * finds one of them again.
     */
    private List<Long> top3ItemIdList;

    public ListTimelineFragment() {
        // Required empty public constructor
    }

    /**
     * The system recreates fragments through the empty constructor, so the list id goes into the
     * arguments Bundle to survive recreation.
     */
    public static ListTimelineFragment newInstance(final String listId) {
        final ListTimelineFragment fragment = new ListTimelineFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_USER_ID, listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        // 先頭アイテムのスクロール位置を記録
        if (listView != null && listView.getChildAt(0) != null && firstVisiblePosition == 0) {
            scrollOffset = listView.getChildAt(0).getTop();
            Log.d("KeepScrollPosition", "yScrollPixels : " + scrollOffset);
        }

        // 先頭アイテムがAdの場合は何もしない
        if (timelineUtil.getFirstVisibleItemId2(listView, adAdapter, firstVisiblePosition) != 0) {
            if (adAdapter != null) {
                adAdapter.getOriginalPosition(firstVisiblePosition);
            }
        }
    }

    /**
     * Serializes the settings singleton under the key "UtilCommon"; onCreate reads the same key
     * and reinstalls the object as the singleton.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("UtilCommon", utilCommon.getInstance());
    }

    /**
     * Builds the screen from views in fragment_listtimeline and relies on timelineAdapter and
     * adAdapter already existing, since onCreate runs before this.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Log.d("LookUpError", "UF:onViewCreated");

        utilCommon.setCurrentTimeline("");

        final Toolbar toolbar = view.findViewById(R.id.toolbar);

        utilCommon.applyToolbarPopupTheme(toolbar);

        // Navigation pops the back stack of the host activity, returning to the previous fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    manager.popBackStack();
                }
            }
        });

        // The logo menu goes in first; the search menu and the display-name items are added to
        // this same menu further down.
        toolbar.inflateMenu(R.menu.menu_twitter_logo);

        listView = view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The ad adapter is set here, not timelineAdapter, so ads appear in the list and every
        // position the list reports includes them.
        listView.setAdapter(adAdapter);

        final TextView emptyView = (CustomTextView) view.findViewById(R.id.emptyView);
        // Empty-view background: in night mode the dark blue theme gets its dark screen colour,
        // other themes a fixed dark grey (46, 46, 46); in day mode the pink theme gets its pink
        // screen colour, other themes white.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            if (utilCommon.getThemeColor() == com.dalrilia.android.simpletweetreader.util.TimelineSettings.primaryDarkBlueColor) {
                emptyView.setBackgroundColor(com.dalrilia.android.simpletweetreader.util.TimelineSettings.screenBgDarkBlueColor);
            } else {
                emptyView.setBackgroundColor(Color.rgb(46, 46, 46));
            }
        } else {
            if (utilCommon.getThemeColor() == com.dalrilia.android.simpletweetreader.util.TimelineSettings.primaryPinkColor) {
                emptyView.setBackgroundColor(com.dalrilia.android.simpletweetreader.util.TimelineSettings.screenBgPinkColor);
            } else {
                emptyView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }

        listView.setEmptyView(emptyView);
        listView.setActivity(activity);

        timelineUtil.setSystemGestureExclusion(listView);

        // Tracks the first visible position for onPause and the restore step.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Callbacks with zero items or zero visible rows are ignored, so an empty or not
                // yet laid out list does not overwrite the remembered position.
                if (totalItemCount != 0 && visibleItemCount != 0) {
                    firstVisiblePosition = firstVisibleItem;
                    Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisibleItem);
                }
            }
        });

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_layout);

        // Resolves colorPrimary from the activity theme; with resolveRefs true, data holds the
        // final colour used for the spinner.
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);
        refreshLayout.setColorSchemeColors(typedValue.data);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a loaded profile, the refresh restores position through
                // RecursiveTimelineCallback; otherwise it loads once and only stops the spinner or
                // reports the error.
                if (utilCommon.getProfileLoaded()) {
                    // Ids are taken before the load changes the list, and the search index is
                    // reset so the first round checks from the top.
                    top3ItemIdList = timelineUtil.getFirstThreeNonAdIds(listView, adAdapter);
                    checkFromThisIndex = 0;

                    // Live updates are switched off and auto scroll on for the refresh;
                    // RecursiveTimelineCallback only keeps paging while live updates stay off, and
                    // turns auto scroll back off when it ends or fails.
                    utilCommon.setLiveUpdates(false);
                    utilCommon.setAutoScroll(true);
                    Log.d("HashtagTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
                    Log.d("KeepScrollPosition", "top3ItemIdList : " + top3ItemIdList);
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromThisIndex);
                    // A null menu is passed; the callback only stores it and hands it on to the
                    // next round.
                    timelineAdapter.b(new RecursiveTimelineCallback(listView, refreshLayout, null));
                } else {
                    timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void failure(final com.twitter.sdk.android.core.TwitterException exception) {
                            refreshLayout.setRefreshing(false);
                            Context context = getContext();
                            com.dalrilia.android.simpletweetreader.util.TimelineHelper utilTemp = com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance();
                            // Errors go through check429Error with the current context, the same
                            // handling used by every load callback here.
                            utilTemp.check429Error(exception, context);
                        }

                        @Override
                        public void success(final Result<TimelineResult<Tweet>> result) {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }

            }

        });

        final TextView titleView = view.findViewById(R.id.titleTextView);
        // The title is the pinned-list name stored for listId; the cast is needed because the map
        // hands back a plain Object, and a missing entry gives null, which TextView shows as empty
        // text.
        titleView.setText((CharSequence) utilCommon.getPinnedLists2().get(listId));
        if (utilCommon.getSelectedTheme() == 1) {
            titleView.setTypeface(ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular));
        }
        utilCommon.applyTextSize(titleView);
        // Tapping the title jumps to the top of the list and reloads, showing the spinner until
        // the callback stops it.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listView.setSelectionAfterHeaderView();
                refreshLayout.setRefreshing(true);
                timelineAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void failure(final com.twitter.sdk.android.core.TwitterException exception) {
                        refreshLayout.setRefreshing(false);
                        Context context = getContext();
                        com.dalrilia.android.simpletweetreader.util.TimelineHelper utilTemp = com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance();
                        utilTemp.check429Error(exception, context);
                    }

                    @Override
                    public void success(final Result<TimelineResult<Tweet>> result) {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        titleView.setCompoundDrawables(null, null, null, null);

        final Menu menu = toolbar.getMenu();
        // MenuBuilder is appcompat's internal menu class; making optional icons visible shows
        // icons on overflow items, and it is applied only when the menu is of that type.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        MenuItem searchMenuItem;
        MenuItem.OnActionExpandListener expandListener;
        // From API 26 the platform SearchView from menu_search_o is used, and below it the
        // appcompat SearchView from menu_search. Both branches wire the same query handling and
        // the same cleanup on close and collapse.
        if (Build.VERSION.SDK_INT >= 26) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            searchMenuItem = menu.findItem(R.id.search_o);
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {
                    // Each text change is passed to applySearchFilter together with this fragment,
                    // the list id and 0L.
                    return com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance().applySearchFilter(timelineAdapter, newText, refreshLayout, ListTimelineFragment.this, listId, 0L);
                }

                @Override
                public boolean onQueryTextSubmit(final String newText) {
                    return com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
            });
            // Returning false lets the SearchView still run its own close behaviour after the
            // filter is cleared.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    refreshLayout.setEnabled(true);
                    // An empty filter string brings back the whole list, and listId's entry is
                    // dropped from the known users, matching the collapse handler.
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getKnownUsers().remove(listId);
                    return false;
                }
            });
            expandListener = new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(final MenuItem item) {
                    return true; // Return true to expand action view
                }

                // Collapsing re-enables pull-to-refresh, clears the query without submitting it
                // (false), drops focus and resets the filter, so the next expand starts from an
                // empty search.
                @Override
                public boolean onMenuItemActionCollapse(final MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getKnownUsers().remove(listId);
                    return true; // Return true to collapse action view
                }
            };
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            searchMenuItem = menu.findItem(R.id.search);
            final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchMenuItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {
                    return com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance().applySearchFilter(timelineAdapter, newText, refreshLayout, ListTimelineFragment.this, listId, 0L);
                }

                @Override
                public boolean onQueryTextSubmit(final String newText) {
                    return com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance().reloadFilter(timelineAdapter);
                }
            });
            // The close button is found by id through the ad library's R class. Replacing its
            // click listener means the SearchView's own close handling does not run for it, so
            // this handler clears the query and the filter itself.
            final View closeIcon = searchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getKnownUsers().remove(listId);
                }
            });

            expandListener = new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(final MenuItem item) {
                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(final MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.getKnownUsers().remove(listId);
                    return true; // Return true to collapse action view
                }
            };
        }

        // One expand listener, whichever branch built it, is attached to the search item.
        searchMenuItem.setOnActionExpandListener(expandListener);

        // 表示名が存在する場合はメニューのタイトルに表示名をセットする
        final List<String> menuKeys = new ArrayList<>(utilCommon.getDisplayNames().keySet());
        Collections.reverse(menuKeys);
        int index = 0;
        for (final String key : menuKeys) {
            final String displayName = (String) utilCommon.getDisplayNames().get(key);
            final MenuItem menuItem;
            if (displayName != null && !displayName.equals("")) {
                menuItem = menu.add(1, index, Menu.NONE, displayName);
            } else {
                menuItem = menu.add(1, index, Menu.NONE, key);
            }
            // The item at index 0 is not checkable; later items show a check when their key is in
            // the seen ids.
            if (index > 0) {
                menuItem.setCheckable(true);
                if (utilCommon.getSeenIds().contains(key)) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
            }
            index++;
        }

        // Every click returns true, so the toolbar treats all items as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                final String title = item.getTitle().toString();
                // グループIDを取得
                final int groupId = item.getGroupId();
                //アイテムIDを取得
                final int itemId = item.getItemId();
                activity.getSupportFragmentManager();
                // Group 1 items map back through menuKeys. Choosing the current list does nothing,
                // names starting with "#" or "$" (indexOf == 0) open a hashtag timeline, and other
                // names open a user timeline with their pinned flag.
                if (groupId == 1) {
                    final String timelineName = menuKeys.get(itemId);
                    if (!listId.equals(timelineName)) {
                        if (timelineName.indexOf("#") == 0 || timelineName.indexOf("$") == 0) {
                            // ハッシュタグタイムラインに変更
                            com.dalrilia.android.simpletweetreader.util.TimelineHelper.openHashtagTimeline(activity, timelineName, false, true);
                        } else {
                            final boolean pinned = utilCommon.getPinnedTimelineIds().contains(timelineName);
                            com.dalrilia.android.simpletweetreader.util.TimelineHelper.openUserTimeline(activity, timelineName, "", pinned, false, true, 0L);
                        }
                    }
                } else {
                    // Items outside group 1 are matched by title, and only the Twitter label opens
                    // the list's permalink in a viewing activity.
                    final String twitterLabel = getResources().getString(R.string.Twitter);
                    if (twitterLabel.equals(title)) {
                        //Send an intent to show a web page
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(com.twitter.sdk.android.tweetui.PermalinkUtils.getListPermalink(listId)));
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        activity.invalidateOptionsMenu();

        // While this fragment is shown, homeFab is hidden and homeFab1 is visible.
        activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);

        final ImageView listsButton = view.findViewById(R.id.listsButton);
        // The lists button follows the lists setting, and then its pinned-lists menu is set up
        // either way.
        if (utilCommon.getListsEnabled()) {
            listsButton.setVisibility(View.VISIBLE);
        } else {
            listsButton.setVisibility(View.GONE);
        }
        utilCommon.setupPinnedListsMenu(activity, listsButton);

        // The list view is new at this point, so the offset recorded in onPause is reapplied here.
        // This happens only for position 0 and a nonzero offset.
        if (firstVisiblePosition == 0 && scrollOffset != 0) {
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元：" + scrollOffset);
            listView.setSelectionFromTop(firstVisiblePosition, scrollOffset);
        }
    }

    // Adapterを伝達するListener部分を定義
    public interface AdapterListener {
        /**
         * Called once from onCreate with the adapter just built or taken over, before the ad
         * adapter wraps it.
         */
        void onAdapterReady(final TweetListAdapter listAdapter);
    }

    /**
     * The host must implement AdapterListener or attaching fails with a RuntimeException; the
     * activity field is set only for a SwipeRefreshTimelineActivity host.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof AdapterListener) {
            listener = (AdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof SwipeRefreshTimelineActivity) {
            activity = (SwipeRefreshTimelineActivity) context;
        }
    }

    /**
     * Reads the list id, restores shared state if any, then creates the tweet and ad adapters that
     * onViewCreated attaches to the list.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LookUpError", "UF:onCreate");

        if (getArguments() != null) {
            listId = getArguments().getString(ARG_USER_ID);
        }

        if (savedInstanceState != null) {
            Log.d("LookUpError", "UF:savedInstanceState != null");

            // The restored settings replace both this field and the singleton, and the SDK is set
            // up again and the theme reapplied. This must happen before the adapter is built
            // below, which reads these settings.
            utilCommon = (com.dalrilia.android.simpletweetreader.util.TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            com.dalrilia.android.simpletweetreader.util.TimelineSettings.setInstance(utilCommon);
            // TweetUiを再セットアップ
            timelineUtil.initializeTwitterSdk(MyApplication.getAppContext());
            activity.applyTheme(utilCommon.getThemeColor());
        }

        utilCommon.setMentionsLoaded(false);
        utilCommon.getMutedIds().remove(listId);

        Log.d("Lists", "listId:" + listId);

        // リストのインスタンスを生成
        final com.twitter.sdk.android.tweetui.TwitterListTimeline.Builder builder = new com.twitter.sdk.android.tweetui.TwitterListTimeline.Builder();
        // Long.valueOf needs listId to be decimal text within long range; null or other text
        // throws NumberFormatException and stops fragment creation.
        builder.b(Long.valueOf(listId));
        builder.c(Boolean.TRUE);
        final com.twitter.sdk.android.tweetui.TwitterListTimeline userTimeline = builder.a();

        final int style;
        // The tweet style follows night mode in the same way as the empty-view colour in
        // onViewCreated.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            style = R.style.tw__TweetDarkStyle;
        } else {
            style = R.style.tw__TweetLightStyle;
        }

        final FilterValues config = new FilterValues(null, null, null, null);
        final com.twitter.sdk.android.tweetui.BasicTimelineFilter updater = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(config);

        // A cached adapter in TimelineSettings.tweetUi is taken over and the static field cleared,
        // so a cached adapter is reused only once; otherwise a new adapter is built from the list
        // timeline, style and filter above.
        if (com.dalrilia.android.simpletweetreader.util.TimelineSettings.tweetUi == null) {
            Log.d("LookUpError", "adapter作成");
            final TweetListAdapter.Builder recyclerAdapterBuilder = new TweetListAdapter.Builder(activity);
            recyclerAdapterBuilder.setSource(userTimeline);
            recyclerAdapterBuilder.setStyle(style);
            recyclerAdapterBuilder.setUpdater(updater);
            timelineAdapter = recyclerAdapterBuilder.build();
        } else {
            Log.d("LookUpError", "adapter再利用");
            timelineAdapter = com.dalrilia.android.simpletweetreader.util.TimelineSettings.tweetUi;
            com.dalrilia.android.simpletweetreader.util.TimelineSettings.tweetUi = null;
        }

        // The activity is set on the adapter before the listener receives it.
        timelineAdapter.setActivity(activity);
        if (listener != null) {
            listener.onAdapterReady(timelineAdapter);
        }

        // The renderer is registered right after the wrapper is made, before onViewCreated gives
        // the wrapper to the list.
        adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, timelineAdapter);
        final TwitterStaticNativeAdRenderer nativeAdRenderer = new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        adAdapter.registerAdRenderer(nativeAdRenderer);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.d("LookUpError", "UF:onCreateView");
        return inflater.inflate(R.layout.fragment_listtimeline, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the ad adapter when the fragment is destroyed.
        if (adAdapter != null) {
            adAdapter.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host listener so a detached fragment keeps no reference to the activity
        // through it, and destroys the ad adapter.
        listener = null;
        if (adAdapter != null) {
            adAdapter.destroy();
        }
    }

    // 保存した先頭アイテムが見つかるまで読み込みを繰り返す
    private class RecursiveTimelineCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> {

        /**
         * These fields are handed on unchanged to each new round of loading.
         */
        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(final CustomListView listView, final SwipeRefreshLayout refreshLayout, final Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void failure(final com.twitter.sdk.android.core.TwitterException exception) {
            // A failed round ends the whole restore: auto scroll is turned off, the spinner stops
            // and the error goes to check429Error.
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);

            utilCommon.setAutoScroll(false);
            Log.d("HashtagTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
            refreshLayout.setRefreshing(false);
            Context context = getContext();
            com.dalrilia.android.simpletweetreader.util.TimelineHelper utilTemp = com.dalrilia.android.simpletweetreader.util.TimelineHelper.getInstance();
            utilTemp.check429Error(exception, context);
        }

        @Override
        public void success(final Result<TimelineResult<Tweet>> result) {
            // Looks for one of the saved ids starting at checkFromThisIndex, and reports whether
            // it found one.
            final boolean hasItemId = listView.restoreScrollPosition(timelineAdapter, top3ItemIdList, checkFromThisIndex, adAdapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);

            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + timelineAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.isEndOfTimelineFlg() : " + utilCommon.getLiveUpdates());

            // Keep paging older tweets only while none of the saved top three ids has been found,
            // the adapter's hasMoreItems() check passes and live updates are off. Each round starts a new
            // callback, so this repeats until one of these conditions stops it.
            if (!hasItemId && timelineAdapter.hasMoreItems() && !utilCommon.getLiveUpdates()) {
                // The next round starts checking at the count held now; for example, with 20 items
                // and no match, the next check begins at index 20.
                checkFromThisIndex = timelineAdapter.getCount();

                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromThisIndex);
                // Each round makes a fresh callback that shares the fragment's top3ItemIdList and
                // checkFromThisIndex, so state carries over between rounds.
                timelineAdapter.loadLatest(new RecursiveTimelineCallback(listView, refreshLayout, menu));
            } else {
                if (!hasItemId) {
                    // If paging stopped without a match, the target is the last row; getCount
                    // includes ad rows, so adjustSelectionForAds gets the ad adapter to account
                    // for them, e.g. 45 rows gives 44.
                    int realX = listView.getCount() - 1;

                    listView.adjustSelectionForAds(adAdapter, realX);
                }
                // Runs once when the loop ends, whether or not an id was found, turning auto
                // scroll off and stopping the spinner.
                utilCommon.setAutoScroll(false);
                Log.d("HashtagTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
