/*
 * Shows, inside a fragment, the replies or later tweets for one tweet by one user, through an
 * ad-inserting adapter inside a pull-to-refresh layout. newInstance packs the screen name, full
 * name, tweet id and thread flag into arguments. onCreate reads them, refreshes shared settings
 * and the display-name history, picks a ReplyTimeline or a SearchTimeline2, and builds or reuses
 * the TweetListAdapter before wrapping it for ads. onViewCreated then wires the list, toolbar,
 * title icons, search view and account menu to those adapters. firstVisibleIndex, checkFromIndex
 * and top3ItemIds carry scroll state between the scroll listener, onPause, the refresh handler and
 * RecursiveTimelineCallback, while settings live in the TimelineSettings singleton shared with
 * other screens.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashMap;
import com.dalrilia.android.simpletweetreader.util.CustomLinearLayout;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.PausableHandler;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.PermalinkUtils;
import com.twitter.sdk.android.tweetui.FilterValues;
import com.twitter.sdk.android.tweetui.ReplyTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline2;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReplyTimelineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReplyTimelineFragment extends Fragment {

    /**
     * Shared settings singleton. When saved state exists, onCreate swaps this reference for the
     * copy restored from the bundle and installs that copy as the global instance, so both refer
     * to the same object afterwards.
     */
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private TimelineHelper tweetUtil = TimelineHelper.getInstance();

    // 親タイムライン表示fragmentからリプライタイムライン起動時にツイートID(リプライ元)とユーザー名(リプライツイート)を受け取る
    private String screenName;
    /**
     * Read from the "userTweetId" argument. It anchors both timeline builders and the permalink
     * opened by the empty view and the Twitter menu item, and it is the id removed from this
     * user's tweet set.
     */
    private long tweetId;
    private String fullName;
    private CustomListView listView;
    private MoPubAdAdapter adAdapter;
    public TweetListAdapter tweetAdapter;
    /**
     * Read from the "notThreadFlg" argument. True selects SearchTimeline2 and the reply icon, and
     * makes back navigation pop twice. False selects ReplyTimeline and the delayed thread icon.
     */
    public boolean notThreadFlag;

    /**
     * Last first-visible position reported by the scroll listener for a non-empty list. onPause
     * saves an offset only when this is 0, and onViewCreated restores only in that case.
     */
    private int firstVisibleIndex;
    /**
     * Start index for restoreScrollPosition's search. onRefresh resets it to 0.
     */
    private int checkFromIndex = 0;
    /**
     * Ids captured by getFirstThreeNonAdIds when a pull-to-refresh starts, then searched for in
     * each RecursiveTimelineCallback round.
     */
    private List<Long> top3ItemIds;

    /**
     * Posts the delayed thread-icon swap on the title. It lives as long as the fragment, and
     * onDestroyView drops its context, view and drawables.
     */
    private CompoundDrawableHandler handler = new CompoundDrawableHandler();
    private SwipeRefreshTimelineActivity activity;

    /**
     * リスト先頭項目のY方向スクロール位置(onPause時に保存)
     */
    private int savedScrollPixels = 0;

    /**
     * Set in onAttach and cleared in onDetach. onCreate hands it the adapter once built, so the
     * host works with the same TweetListAdapter.
     */
    private OnFragmentInteractionListener fragmentListener;

    /**
     * Implemented by the host. onAttach throws a RuntimeException when the context does not
     * implement it.
     */
    public interface OnFragmentInteractionListener {
        void onAdapterReady(TweetListAdapter tweetAdapter);
    }

    public ReplyTimelineFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReplyTimelineFragment.
     */
    public static ReplyTimelineFragment newInstance(String atScreenName, String fullName, long userTweedId, boolean notThreadFlg) {
        // The four keys written here must match those read back in onCreate. The userTweedId
        // parameter is stored under "userTweetId".
        Log.d("ReplyApi2Timeline", "newInstance:notThreadFlg:" + notThreadFlg);
        ReplyTimelineFragment fragment = new ReplyTimelineFragment();
        Bundle args = new Bundle();
        args.putString("atScreenName", atScreenName);
        args.putString("fullName", fullName);
        args.putLong("userTweetId", userTweedId);
        args.putBoolean("notThreadFlg", notThreadFlg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only inflates the layout. The list, toolbar and listeners are wired in onViewCreated, which
     * runs after onCreate has built both adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LookUpError", "RF:onCreateView");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_replytimeline, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // activity is assigned only when the context is a SwipeRefreshTimelineActivity. onCreate
        // and onViewCreated then use it for preferences, themes, adapters and the fragment
        // manager.
        if (context instanceof SwipeRefreshTimelineActivity) {
            this.activity = (SwipeRefreshTimelineActivity) context;
        }
    }

    /**
     * 一時停止時にスクロールバーの位置を保存する
     */
    @Override
    public void onPause() {
        super.onPause();

        // ただし、最上部の的な場合しか保存しない
        if (listView != null && listView.getChildAt(0) != null && firstVisibleIndex == 0) {
            savedScrollPixels = listView.getChildAt(0).getTop();
            Log.d("KeepScrollPosition", "yScrollPixels : " + savedScrollPixels);
        }

        // 最上部に戻ってきたときようにキーIDを取得
        long itemId = tweetUtil.getFirstVisibleItemId2(listView, adAdapter, firstVisibleIndex);
        if (itemId != 0 && adAdapter != null) {
            int originalPosition = adAdapter.getOriginalPosition(firstVisibleIndex);
        }

        // Paused here and resumed in onResume, so the handler's pause state follows the fragment's
        // foreground state.
        handler.pause();
    }

    /**
     * 一時停止中のメッセージ処理を再開する
     */
    @Override
    public void onResume() {
        super.onResume();

        handler.resume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LookUpError", "RF:onCreate");

        // Reads back the keys written by newInstance. Without arguments, the fields keep their
        // defaults: null names, a 0 id and a false flag.
        if (getArguments() != null) {
            screenName = getArguments().getString("atScreenName");
            fullName = getArguments().getString("fullName");
            tweetId = getArguments().getLong("userTweetId");
            notThreadFlag = getArguments().getBoolean("notThreadFlg");
        }

        // 前回起動時の状態を復元する
        if (savedInstanceState != null) {
            Log.d("LookUpError", "RF:savedInstanceState != null");
            // Uses the copy saved by onSaveInstanceState as the global settings, then initialises
            // the Twitter SDK and reapplies the saved theme colour.
            utilCommon = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(utilCommon);

            tweetUtil.initializeTwitterSdk(MyApplication.getAppContext());
            activity.applyTheme(utilCommon.getThemeColor());
        }
        // The block below runs when getSinceId() is null, 0, or less than the current time in
        // milliseconds. For example, a stored value one second in the past triggers it.
        Log.d("ReplyTimeline", "現在日時：" + System.currentTimeMillis());
        // ツイートID未取得もしくは有効期限切れの場合はサーバーから取得し直す
        if (utilCommon.getSinceId() == null || utilCommon.getSinceId() == 0
                || utilCommon.getSinceId() < System.currentTimeMillis()) {
            // Only a non-null value clears the cached tweet and hidden-tweet ids. The block and
            // mute id sets are fetched again whether or not it was null.
            if (utilCommon.getSinceId() != null) {
                utilCommon.setTweetIds(null);
                utilCommon.setHiddenTweetIds(null);
            }

            Log.d("ReplyTimeline", "サーバーから取得");
            tweetUtil.initializeBlockedIdSet2(activity);
            tweetUtil.initializeMutedIdSet2(activity);
        }

        // タイムライン遷移のたびに消す
        utilCommon.setMentionsLoaded(false);

        // The end-reached counter starts again from 0 each time this screen is created.
        utilCommon.setEndReachedCount(0);

        // Drops this tweet's id from the set kept for this user, when such a set exists. The
        // search close and collapse handlers do the same after clearing a filter.
        if (utilCommon.getUserTweetSets().containsKey(screenName)) {
            utilCommon.getUserTweetSets().get(screenName).remove(tweetId);
        }

        Log.d("KeepScrollPosition", "atScreenName:" + screenName);

        // タイムライン遷移時フルネーム履歴を更新する可能性
        BoundedLinkedHashMap<String, String> fullNames = utilCommon.getDisplayNames();
        // Only names already in the history are touched, and only when a non-empty fullName
        // differs from the stored one. A screen name missing from the map is not added here.
        if (fullNames.keySet().contains(screenName)) {
            String fullNameFromMap = fullNames.get(screenName);
            // フルネームを更新する可能性
            if (fullName != null && !fullName.equals("") && !fullName.equals(fullNameFromMap)) {
                // screenNameに対応するフルネームを更新する
                String newFullName = fullName;
                // The keys are copied first so the map is not iterated while it is written. Every
                // key is put back: screenName gets the new full name and all others keep their
                // value. For example, {"@a":"Old A","@b":"B"} with screenName "@a" and fullName
                // "New A" becomes {"@a":"New A","@b":"B"}.
                for (String oldFullName : new ArrayList<>(fullNames.keySet())) {
                    String value = newFullName;
                    if (!oldFullName.equals(screenName)) {
                        value = fullNames.get(oldFullName);
                    }
                    fullNames.put(oldFullName, value);
                }
                // The whole history is stored as JSON in "DataSave" under "FullNameHistory"
                // followed by the account id, so each account keeps its own entry. apply() writes
                // in the background.
                com.google.gson.Gson gson = new com.google.gson.Gson();
                SharedPreferences pref = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("FullNameHistory" + utilCommon.getAccountId(), gson.toJson(fullNames));
                editor.apply();
            }
        }

        Timeline timeline;
        Log.d("ReplyApi2Timeline", "onCreate:notThreadFlg:" + notThreadFlag);
        // Threadをタップしたときだけリプライ用タイムラインを使用する
        if (notThreadFlag) {
            SearchTimeline2.Builder builder3 = new SearchTimeline2.Builder();
            builder3.setUsername(screenName);
            builder3.setCount(100);
            builder3.setSinceId(tweetId);
            builder3.setResultType(SearchTimeline2.ResultType.RECENT);
            timeline = builder3.build();
        } else {
            ReplyTimeline.Builder builder = new ReplyTimeline.Builder();
            builder.d(tweetId);
            builder.f(30);
            builder.a(activity);
            builder.b(screenName);
            builder.e(fullName);
            timeline = builder.c();
        }

        // Only MODE_NIGHT_YES picks the dark tweet style. Every other night mode, including
        // follow-system, keeps the light style.
        int tweetLayout = R.style.tw__TweetLightStyle;
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            tweetLayout = R.style.tw__TweetDarkStyle;
        }

        // A filter built from four null values, handed to the adapter builder as its updater.
        FilterValues tweetUiConfig = new FilterValues(null, null, null, null);
        com.twitter.sdk.android.tweetui.BasicTimelineFilter tweetUIBuilderAdapter = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(tweetUiConfig);

        // An adapter left in the static TimelineSettings.tweetUi is taken once and the slot set
        // back to null, so the next fragment builds its own. In that case the timeline, style and
        // filter built above are not applied.
        if (TimelineSettings.tweetUi == null) {
            Log.d("LookUpError", "adapter作成");
            TweetListAdapter.Builder builder2 = new TweetListAdapter.Builder(activity);
            builder2.setSource(timeline);
            builder2.setStyle(tweetLayout);
            builder2.setUpdater(tweetUIBuilderAdapter);
            tweetAdapter = builder2.build();
        } else {
            Log.d("LookUpError", "adapter再利用");
            tweetAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null;
        }

        // Set in both branches, so a reused adapter also gets this fragment's activity and screen
        // name.
        tweetAdapter.setActivity(activity);
        tweetAdapter.setScreenName(screenName);

        if (fragmentListener != null) {
            fragmentListener.onAdapterReady(tweetAdapter);
        }

        // The list shows this wrapper, not tweetAdapter, so list positions include ad rows. Code
        // that needs tweet positions goes through adAdapter, as getOriginalPosition and
        // getFirstThreeNonAdIds do.
        adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);

        TwitterStaticNativeAdRenderer nativeAdRenderer = new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        adAdapter.registerAdRenderer(nativeAdRenderer);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("LookUpError", "RF:onViewCreated");
        utilCommon.setCurrentTimeline(screenName);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        utilCommon.applyToolbarPopupTheme(toolbar);
        // popBackStack only queues its pop, so with notThreadFlag true the two queued pops run in
        // order and remove two back-stack entries.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                    if (notThreadFlag) {
                        // スレッド以外から開いた場合はもう一回Popする
                        fragmentManager.popBackStack();
                    }
                }
            }
        });
        // Both menus inflate into the same toolbar menu. The click handler tells their items apart
        // by comparing titles with R.string.Twitter and R.string.FavoriteIco.
        toolbar.inflateMenu(R.menu.menu_twitter_logo);
        toolbar.inflateMenu(R.menu.menu_favorite_ico);

        listView = view.findViewById(android.R.id.list);

        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setAdapter(adAdapter);

        ImageView emptyImageView = view.findViewById(R.id.emptyImageView);
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twitter = new Intent(Intent.ACTION_VIEW);
                // substring(1) drops the first character of screenName, so "@name" becomes "name".
                // screenName must therefore be non-null and non-empty here.
                twitter.setData(PermalinkUtils.getTweetPermalink(screenName.substring(1), tweetId));
                startActivity(twitter);
            }
        });
        // An alpha of 100 out of 255 shows the image at about 40 percent opacity.
        emptyImageView.setImageAlpha(100);

        CustomLinearLayout emptyLT = view.findViewById(R.id.emptyLinearLayout);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // At night, the dark-blue theme gets its own screen colour and any other theme gets
            // rgb(46, 46, 46) with a white icon tint. By day, the pink theme gets its own colour
            // and any other theme gets white.
            emptyLT.setBackgroundColor((utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor)? TimelineSettings.screenBgDarkBlueColor:Color.rgb(46, 46, 46));
            emptyImageView.setColorFilter(Color.WHITE);
        } else {
            emptyLT.setBackgroundColor((utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor)? TimelineSettings.screenBgPinkColor:Color.rgb(255, 255, 255));
        }
        listView.setEmptyView(emptyLT);
        listView.setActivity(activity);

        tweetUtil.setSystemGestureExclusion(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Both counts are 0 for an empty or not-yet-laid-out list. Skipping those calls
                // keeps the last real position instead of resetting it.
                if (totalItemCount != 0 && visibleItemCount != 0) {

                    firstVisibleIndex = firstVisibleItem;
                    Log.d("KeepScrollPosition", "firstVisibleItem : " + firstVisibleItem);
                }
            }
        });

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_layout);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the final colour int of the theme's
        // colorPrimary, which becomes the spinner colour.
        activity.getTheme().resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);
        refreshLayout.setColorSchemeColors(typedValue.data);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the profile loaded, a refresh keeps the reading position. It records the
                // top ids, restarts the search at index 0, turns live updates off so the recursion
                // may continue, and sets auto-scroll before starting RecursiveTimelineCallback.
                // Otherwise a plain callback only stops the spinner and passes failures to
                // check429Error.
                if (utilCommon.getProfileLoaded()) {
                    top3ItemIds = tweetUtil.getFirstThreeNonAdIds(listView, adAdapter);
                    checkFromIndex = 0;
                    utilCommon.setLiveUpdates(false);
                    utilCommon.setAutoScroll(true);
                    Log.d("ReplyTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
                    Log.d("KeepScrollPosition", "top3ItemIdList : " + String.valueOf(top3ItemIds));
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                    tweetAdapter.b(new RecursiveTimelineCallback(listView, refreshLayout, null));
                } else {
                    tweetAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>>() {
                        @Override
                        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                            refreshLayout.setRefreshing(false);
                            TimelineHelper.getInstance().check429Error(exception, getContext());
                        }

                        @Override
                        public void success(Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }

            }
        });

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        // Fallback chain: fullName, then the history name for screenName, then screenName itself,
        // with empty strings treated as missing. For example, fullName "" and a history entry "@x"
        // → "" give "@x".
        String title = fullName;
        if (title == null || title.equals("")) {
            title = utilCommon.getDisplayNames().get(screenName);
            // すでに空文字列が登録されているときも対応
            if (title == null || title.equals("")) {
                title = screenName;
            }
        }
        titleTextView.setText(title);
        // Selected theme 1 switches the title to the abrilfatfaceregular font.
        if (utilCommon.getSelectedTheme() == 1) {
            titleTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular));
        }

        utilCommon.applyTextSize(titleTextView);

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps to the top and shows the spinner. The callback passed to
                // tweetAdapter.b hides the spinner on success or failure and checks failures for a
                // 429.
                listView.setSelectionAfterHeaderView();
                refreshLayout.setRefreshing(true);
                tweetAdapter.b(new com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>>() {
                    @Override
                    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                        refreshLayout.setRefreshing(false);
                        TimelineHelper.getInstance().check429Error(exception, getContext());
                    }

                    @Override
                    public void success(Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // 1-1.名前欄アイコン(前)設定
        Drawable replyImage = getContext().getResources().getDrawable(R.drawable.reply_timeline);
        // For a thread view, the reply icon becomes a transparent drawable with the reply icon's
        // size. The title keeps its indent until the handler puts the thread icon there.
        Drawable newImage = replyImage;
        // スレッド表示時は透明なアイコンで場所だけ確保する
        if (!notThreadFlag) {
            newImage = new ColorDrawable(Color.TRANSPARENT);
        }
        newImage.setBounds(0, 0, replyImage.getIntrinsicWidth(), replyImage.getIntrinsicHeight());

        // 1-2.名前欄アイコン(後)設定
        Drawable verifiedImage = null;
        // Pinned timelines get the verified icon on the trailing side. Otherwise that slot stays
        // null.
        if (utilCommon.getPinnedTimelineIds().contains(screenName)) {
            verifiedImage = getContext().getResources().getDrawable(R.drawable.verified_profile);
            verifiedImage.setBounds(0, 0, verifiedImage.getIntrinsicWidth(), verifiedImage.getIntrinsicHeight());
        }

        // 1-3.アイコンを表示・配置
        if ((getResources().getConfiguration().getLayoutDirection()) != View.LAYOUT_DIRECTION_RTL) {
            // setCompoundDrawables places left and right literally, so in RTL layouts the two
            // icons are swapped to keep the reply icon at the start.
            titleTextView.setCompoundDrawables(newImage, null, verifiedImage, null);
        } else {
            titleTextView.setCompoundDrawables(verifiedImage, null, newImage, null);
        }

        // 6.Threadアイコンをページ遷移後に表示させる
        if (!notThreadFlag) {
            // After 850 ms, message 9999 makes the handler place threadImage and verifiedImage on
            // the title, ordered by layout direction. If onDestroyView has already cleared the
            // handler's context or view, onMessage does nothing.
            Drawable threadImage = getContext().getResources().getDrawable(R.drawable.thread_timeline);
            threadImage.setBounds(0, 0, threadImage.getIntrinsicWidth(), threadImage.getIntrinsicHeight());

            handler.setContext(getContext());
            handler.setLeftDrawable(threadImage);
            handler.setRightDrawable(verifiedImage);
            handler.setTextView(titleTextView);
            int delay = 850;
            handler.sendMessageDelayed(handler.obtainMessage(9999), delay);
        }
        Menu menu = toolbar.getMenu();

        // Only a MenuBuilder can be told to show icons for overflow items. Any other menu keeps
        // its default.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // API 26 and above use the framework SearchView with an OnCloseListener. Older versions
        // use the AppCompat SearchView and hook its close button directly. Both branches reset the
        // filter the same way on close and on collapse.
        boolean devVersion = Build.VERSION.SDK_INT >= 26;
        MenuItem searchItem;
        if (devVersion) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            searchItem = menu.findItem(R.id.search_o);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit and text change both go through TimelineHelper. Each change also
                    // passes the refresh layout, this fragment, screenName and tweetId.
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, newText, refreshLayout, ReplyTimelineFragment.this, ReplyTimelineFragment.this.screenName, ReplyTimelineFragment.this.tweetId);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Re-enables pull-to-refresh, clears the filter with an empty query and drops
                    // tweetId again. Returning false lets the SearchView run its own close
                    // behaviour as well.
                    refreshLayout.setEnabled(true);
                    tweetAdapter.getFilter().filter("");
                    if (utilCommon.getUserTweetSets().containsKey(screenName)) {
                        utilCommon.getUserTweetSets().get(screenName).remove(tweetId);
                    }
                    return false;
                }
            });
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true from both expand and collapse allows the action view to do
                    // each.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    if (utilCommon.getUserTweetSets().containsKey(screenName)) {
                        utilCommon.getUserTweetSets().get(screenName).remove(tweetId);
                    }
                    return true;
                }
            });
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            searchItem = menu.findItem(R.id.search);
            androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return TimelineHelper.getInstance().reloadFilter(tweetAdapter);
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return TimelineHelper.getInstance().applySearchFilter(tweetAdapter, newText, refreshLayout, ReplyTimelineFragment.this, ReplyTimelineFragment.this.screenName, ReplyTimelineFragment.this.tweetId);
                }
            });
            // The close button is found by id and given its own listener, which empties the query
            // and filter without collapsing the view.
            ImageView closeButton = searchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    tweetAdapter.getFilter().filter("");
                    if (utilCommon.getUserTweetSets().containsKey(screenName)) {
                        utilCommon.getUserTweetSets().get(screenName).remove(tweetId);
                    }
                }
            });
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    refreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    tweetAdapter.getFilter().filter("");
                    if (utilCommon.getUserTweetSets().containsKey(screenName)) {
                        utilCommon.getUserTweetSets().get(screenName).remove(tweetId);
                    }
                    return true;
                }
            });
        }

        // Display-name keys in reverse order. Each key's index becomes its item id in group 1,
        // which the click handler uses to look the key back up. For example, keys ["@a","@b","@c"]
        // give "@c" id 0, "@b" id 1 and "@a" id 2, and only ids above 0 are checkable.
        List<String> accountIds2 = new ArrayList<>(utilCommon.getDisplayNames().keySet());
        Collections.reverse(accountIds2);

        int order = 0;
        for (String accountId : accountIds2) {
            MenuItem menuItem;
            String displayName = utilCommon.getDisplayNames().get(accountId);
            // The item shows the display name, or the key itself when the name is null or empty.
            if (displayName == null || displayName.equals("")) {
                menuItem = menu.add(1, order, 0, accountId);
            } else {
                menuItem = menu.add(1, order, 0, displayName);
            }
            if (order > 0) {
                menuItem.setCheckable(true);
                // A checkable item is checked when its key is in getSeenIds, and unchecked
                // otherwise.
                if (utilCommon.getSeenIds().contains(accountId)) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
            }
            order++;
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                String title = menuItem.getTitle().toString();
                int groupId = menuItem.getGroupId();
                int itemId = menuItem.getItemId();

                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                // A group 1 item opens another timeline unless it is the current one. Keys
                // starting with "#" or "$" open a hashtag timeline, and others open a user
                // timeline flagged as pinned when listed. Other items are matched by title.
                if (groupId == 1) {
                    String newScreenName = accountIds2.get(itemId);
                    if (!screenName.equals(newScreenName)) {  // 同じなら処理しない
                        if (newScreenName.indexOf("#") == 0 || newScreenName.indexOf("$") == 0) {
                            TimelineHelper.openHashtagTimeline(activity, newScreenName, false, true);
                        } else {
                            TimelineHelper.openUserTimeline(activity, newScreenName, "", utilCommon.getPinnedTimelineIds().contains(newScreenName), false, true, 0L);
                        }
                    }
                } else if (getResources().getString(R.string.Twitter).equals(title)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(PermalinkUtils.getTweetPermalink(screenName.substring(1), tweetId));
                    startActivity(intent);
                } else if (getResources().getString(R.string.FavoriteIco).equals(title)) {
                    // The favorite item puts a FavoriteTimelineFragment for screenName into
                    // R.id.container and records the transaction on the back stack, so back
                    // returns here.
                    if (fragmentManager != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.container, FavoriteTimelineFragment.newInstance(screenName));
                        transaction.commit();
                    }
                }

                // Every click is reported as handled, including titles that match nothing.
                return true;
            }
        });

        // Asks the activity to rebuild its options menu, then hides homeFab and shows homeFab1 for
        // this screen.
        activity.invalidateOptionsMenu();
        activity.findViewById(R.id.homeFab).setVisibility(View.GONE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.VISIBLE);
        // Restore last state of listView which were in outside fragment
        if (firstVisibleIndex == 0 && savedScrollPixels != 0) {
            // Runs only when the saved position was row 0 with a non-zero offset. Both fields keep
            // their values while the fragment instance waits on the back stack.
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元：" + savedScrollPixels);
            listView.setSelectionFromTop(firstVisibleIndex, savedScrollPixels);
        }
    }

    /**
     * Save settings to keep state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current global instance, which onCreate reads back under the same "UtilCommon"
        // key.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The ad adapter is destroyed here as well as in onDestroyView, which builds a new one
        // each time.
        fragmentListener = null;
        if (adAdapter != null) {
            adAdapter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adAdapter != null) {
            adAdapter.destroy();
            // A view rebuilt from the back stack, without onCreate, gets a fresh wrapper.
            adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity, tweetAdapter);
            adAdapter.registerAdRenderer(new TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle));
        }
        // Clearing these references means a pending 9999 message finds a null context or view and
        // does nothing, and the handler no longer holds the old view.
        handler.setContext(null);
        handler.setLeftDrawable(null);
        handler.setRightDrawable(null);
        handler.setTextView(null);
    }

    /**
     * Keeps loading further pages with loadLatest() until restoreScrollPosition finds a saved id,
     * tweetAdapter.hasMoreItems() turns false, or live updates are switched on. Each round moves
     * checkFromIndex to the current count, so the next search only covers newly added rows.
     */
    private class RecursiveTimelineCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> {
        private final CustomListView listView;
        private final SwipeRefreshLayout refreshLayout;
        /**
         * Passed unchanged to each next callback. onRefresh passes null.
         */
        private final Menu menu;

        public RecursiveTimelineCallback(CustomListView listView, SwipeRefreshLayout refreshLayout, Menu menu) {
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.menu = menu;
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);
            // Whichever round fails, auto-scroll is switched off and the spinner stops.
            utilCommon.setAutoScroll(false);
            Log.d("ReplyTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
            refreshLayout.setRefreshing(false);

            TimelineHelper.getInstance().check429Error(exception, getContext());
        }

        @Override
        public void success(Result<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> result) {
            // True when restoreScrollPosition finds one of top3ItemIds at or after checkFromIndex.
            boolean result2 = listView.restoreScrollPosition(tweetAdapter, top3ItemIds, checkFromIndex, adAdapter);
            Log.d("KeepScrollPosition", "hasItemId : " + result2);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + tweetAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.isEndOfTimelineFlg() : " + utilCommon.getLiveUpdates());
            // Continues only while no id is found, more items remain and live updates are off. For
            // example, after a first page of 20 rows without a match, checkFromIndex becomes 20
            // and the next round searches from row 20.
            if (!result2 && tweetAdapter.hasMoreItems() && !utilCommon.getLiveUpdates()) {
                // プログレスバーを継続し、再帰的に次を取得する
                checkFromIndex = tweetAdapter.getCount();
                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);

                // 再帰のループに入る
                tweetAdapter.loadLatest(new RecursiveTimelineCallback(listView, refreshLayout, menu));
            } else {
                if (!result2) {
                    // With no match, the selection is adjusted around the last row. For example, a
                    // count of 45 passes index 44.
                    listView.adjustSelectionForAds(adAdapter, listView.getCount()-1);
                }
                // プログレスバーを消す
                utilCommon.setAutoScroll(false);
                Log.d("ReplyTimeline", "setRefreshingFlg:" + utilCommon.getAutoScroll());
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sets the title's compound drawables in response to message 9999. The fragment fills the
     * fields before posting and nulls them in onDestroyView.
     */
    static class CompoundDrawableHandler extends PausableHandler {
        protected Context context;
        protected Drawable leftDrawable;
        protected Drawable rightDrawable;
        protected TextView textView;

        @Override
        protected final boolean shouldQueue(Message msg) {
            return true;
        }

        @Override
        protected final void onMessage(Message msg) {
            // Both context and textView must be non-null. Only what 9999 changes anything.
            if (context != null && textView != null) {
                switch (msg.what) {
                    case 9999:
                        if ((context.getResources().getConfiguration().getLayoutDirection()) != View.LAYOUT_DIRECTION_RTL) {
                            textView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                        } else {
                            textView.setCompoundDrawables(rightDrawable, null, leftDrawable, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * The setters are called by the fragment on the main thread before the delayed message is
         * sent, and again with null in onDestroyView.
         */
        final void setContext(Context context) {
            this.context = context;
        }

        final void setRightDrawable(Drawable rightDrawable) {
            this.rightDrawable = rightDrawable;
        }


        final void setLeftDrawable(Drawable leftDrawable) {
            this.leftDrawable = leftDrawable;
        }

        final void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

}
