/*
 * Shows the signed-in account's home timeline in a list wrapped by an ad adapter, and on
 * pull-to-refresh tries to return the reader to the tweets they were on. A refresh records the
 * first three non-ad tweet ids in top3ItemIdList. In one settings mode, signInThenFetch and
 * fetchTop3Document may replace those ids with a newer copy kept under the user id in Firestore,
 * rebuilding Firestore and auth step by step when a read fails. RecursiveTimelineCallback then
 * scans each result, calling loadLatest again until a saved id appears, the adapter has no more
 * items, or live updates are on, and may write the new top three back. onPause stores a tweet id
 * per account in shared preferences, and onCreate reads it back as maxId for the next timeline.
 */
package com.dalrilia.android.simpletweetreader.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Source;
import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.api.ApiClient;
import com.dalrilia.android.simpletweetreader.api.model.v2.IdListResponse;
import com.dalrilia.android.simpletweetreader.api.model.v2.NamedId;
import com.dalrilia.android.simpletweetreader.util.CustomListView;
import com.dalrilia.android.simpletweetreader.util.CustomTextView;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.HomeTimeline;
import com.twitter.sdk.android.tweetui.TweetListAdapter;

import androidx.core.view.ViewCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be attached to a context that implements OnFragmentInteractionListener; onCreate and
 * onPause also read shared preferences through activity, which onAttach sets only when the host is
 * a SwipeRefreshTimelineActivity.
 */
public class HomeTimelineFragment extends Fragment {
    /**
     * Read in onCreate from the key "HomeTweetId" plus the account id, with zero or negative
     * values turned into null; onRefresh also uses it as the single search id when the list shows
     * no tweets.
     */
    private Long maxId;
    /**
     * Set only in onAttach, and only when the host is a SwipeRefreshTimelineActivity; every later
     * lifecycle method reaches views, preferences and the fragment manager through it.
     */
    private SwipeRefreshTimelineActivity activity;
    /**
     * Assigned in onViewCreated, so it is null from onCreate until the view exists; onPause checks
     * it before reading a child's offset.
     */
    private CustomListView listView;

    /**
     * Either built in onCreate or taken over from TimelineSettings.tweetUi; the list never shows
     * it directly, only through adAdapter, and the host receives it through onAdapterReady.
     */
    public TweetListAdapter timelineAdapter;
    /**
     * The adapter actually set on listView. initAdapter creates it around timelineAdapter in
     * onCreate, again in onViewCreated if it is missing, and again right after onDestroyView
     * destroys the old one; onDetach destroys whichever is current.
     */
    private com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter adAdapter;
    /**
     * firstVisibleIndex follows the scroll listener; yScrollPixels is the pixel top of the first
     * child, captured in onPause only while row 0 is first, and onViewCreated uses both to put row
     * 0 back at that offset.
     */
    private int firstVisibleIndex,yScrollPixels;
    /**
     * True from the start of a profile-loaded refresh until RecursiveTimelineCallback stops or
     * fails, or GetDocumentCallback fails; the plain refresh and title-tap paths leave it
     * unchanged.
     */
    public boolean refreshing;
    /**
     * Index of the first row that restoreScrollPosition examines. onRefresh resets it to 0 and
     * each extra page moves it to the adapter's row count, so a value above 0 means at least one
     * further page was requested.
     */
    private int checkFromIndex = 0;
    /**
     * The ids a refresh searches for; null until the first profile-loaded refresh assigns it,
     * which happens before fetchTop3Document or RecursiveTimelineCallback read it.
     */
    private List<Long> top3ItemIdList;

    /**
     * Shared settings singleton; after recreation onCreate replaces this reference with the copy
     * saved by onSaveInstanceState and installs it back as the singleton.
     */
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private TimelineHelper timelineHelper = TimelineHelper.getInstance();

    /**
     * Both are created in onCreate and may be replaced by the retry stages of fetchTop3Document,
     * so every step reads these fields at call time rather than holding its own copy.
     */
    private FirebaseFirestore firestore;
    private FirebaseAuth auth;

    // 保存済みのitemIdが見つかるまでタイムラインを読み進める
    private class RecursiveTimelineCallback extends Callback<TimelineResult<Tweet>> {

        /**
         * The list, refresh layout and menu are handed unchanged to each follow-up callback, so
         * every page of one refresh ends against the same views.
         */
        private final CustomListView listView;
        private final SwipeRefreshLayout swipeRefreshLayout;
        private final Menu menu;

        public RecursiveTimelineCallback(final CustomListView listView, final SwipeRefreshLayout swipeRefreshLayout, final Menu menu) {
            this.listView = listView;
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.menu = menu;
        }

        /**
         * Any error ends the refresh and clears the spinner. When check429Error returns true and
         * at least one extra page was already requested (checkFromIndex above 0),
         * adAdapter.setSelection is called with the last row of the list.
         */
        @Override
        public void failure(final TwitterException exception) {
            Log.d("KeepScrollPosition", "RecursiveTimelineCallback:failure : " + exception);
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;

            boolean isError = timelineHelper.check429Error(exception, getContext());

            if (isError && checkFromIndex > 0) {
                adAdapter.setSelection(listView,listView.getCount() - 1);
            }
        }

        /**
         * restoreScrollPosition looks for any id in top3ItemIdList from row checkFromIndex on; its
         * result, logged as hasItemId, decides whether to stop or request another page. Example:
         * 20 rows, no id found, hasMoreItems true, live updates off, so checkFromIndex becomes 20
         * and loadLatest runs again.
         */
        @Override
        public void success(final Result<TimelineResult<Tweet>> result) {
            boolean hasItemId = this.listView.restoreScrollPosition(timelineAdapter, top3ItemIdList, checkFromIndex, adAdapter);
            Log.d("KeepScrollPosition", "hasItemId : " + hasItemId);
            Log.d("KeepScrollPosition", "adapter.withinMaxCapacity() : " + timelineAdapter.hasMoreItems());
            Log.d("KeepScrollPosition", "utilCommon.getLiveUpdates() : " + utilCommon.getLiveUpdates());

            // Stops on the first of three conditions: a saved id was found, the adapter reports no
            // more items, or live updates were switched on during the refresh.
            if (hasItemId || !timelineAdapter.hasMoreItems() || utilCommon.getLiveUpdates()) {
                // Stopping without a match selects the last loaded row through
                // adjustSelectionForAds, so the reader sits at the oldest tweet reached rather
                // than at the top.
                if (!hasItemId) {
                    this.listView.adjustSelectionForAds(adAdapter, this.listView.getCount() - 1);
                }

                // The mentions badge is checked and the options menu rebuilt before the spinner
                // stops, in every stop case.
                TimelineSettings.checkMentionsBadge(menu, HomeTimelineFragment.class.getName() ,activity);

                activity.invalidateOptionsMenu();
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;

                // オートログインをOFFにして、ツイッターアカウントでアノニマスログインしている場合は、保存する。
                if( utilCommon.getShowTweets() && utilCommon.getProfileLoaded() && !utilCommon.getAutoUpdate() ) {
                    // The test above matches the one onRefresh uses to choose the Firestore read,
                    // so a new top three is written only in the mode that reads it back.
                    saveTop3Document();
                }

            } else {
                // Rows before this index were already checked, so the next restoreScrollPosition call
                // starts at the first newly appended row. For example, after a first page of 20
                // rows the next pass starts at index 20.
                checkFromIndex = timelineAdapter.getCount();
                Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);
                // Each page gets a new callback with the same views; the chain ends only through
                // the three stop conditions or a failure.
                timelineAdapter.loadLatest(new RecursiveTimelineCallback(listView, swipeRefreshLayout, menu));
            }
        }
    }

    /**
     * Final retry stage of fetchTop3Document. After timelineAdapter.b completes, success restarts
     * sign-in with a fresh attempt count and retryCount 3, so one more failed read makes
     * fetchTop3Document skip the document and go straight to RecursiveTimelineCallback.
     */
    private class GetDocumentCallback extends Callback<TimelineResult<Tweet>> {

        private final long userId;
        private final SwipeRefreshLayout swipeRefreshLayout;
        private final Menu menu;
        private final int retryCount;

        public GetDocumentCallback(final long userId,final SwipeRefreshLayout swipeRefreshLayout, final Menu menu, final int retryCount) {
            this.userId = userId;
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.menu = menu;
            this.retryCount = retryCount;
        }

        /**
         * A failure here ends the refresh outright: no RecursiveTimelineCallback runs, so no
         * position is restored.
         */
        @Override
        public void failure(final TwitterException exception) {
            Log.d("Firebase", "GetDocumentCallback:failure : " + exception);
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;

            timelineHelper.check429Error(exception, getContext());
        }

        /**
         * Sign-in starts again from attempt 0 while keeping the stage count it was given.
         */
        @Override
        public void success(final Result<TimelineResult<Tweet>> result) {
            Log.d("Firebase", "GetDocumentCallback:success");
            signInThenFetch(userId, swipeRefreshLayout, menu, 0, retryCount);
        }
    }

    /**
     * 作成するdocumentは以下。
     *
     * {
     *     top3ItemIdArr: [1022982939695058944, 1019423907566518272, 1013824053728006144],
     *     timestamp: Timestamp
     * }
     *
     */
    private void saveTop3Document() {
        // Runs only from RecursiveTimelineCallback after a refresh stops. The document is built
        // from the list as it stands then, and the Twitter user id is read before the asynchronous
        // auth step begins.
        Log.d("Firebase", "saveDocument");

        // 上位のitemIdのListを取得
        List<Long> itemList = timelineHelper.getFirstThreeNonAdIds(listView, adAdapter);

        // Ids are stored as decimal strings, nulls are skipped and at most three are kept even if
        // the helper returns more. Example: [5, null, 4, 3, 2] gives ["5", "4", "3"].
        List<String> stringList =  new ArrayList<String>();
        for(Long id : itemList) {
            if( id == null ) {
                continue;
            }
            stringList.add(String.valueOf(id));
            // 上位3件算出できたら終了
            if( stringList.size() >= 3 ) {
                break;
            }
        }

        Map<String, Object> document = new HashMap<>();

        document.put("top3ItemIdArr", stringList);
        // The timestamp comes from the device clock at save time, not from the server.
        document.put("timestamp", new Timestamp(new Date()));

        Log.d("Firebase", document.toString());

        // The user id, as a decimal string, is passed with "top3Id" in both writeTop3Document and
        // fetchTop3Document, so the write and the read address the same key.
        final long userId = TwitterCore.getInstance().getSessionManager().getActiveSession().getUserId();
        Log.d("Firebase", "userId:" + userId);
        // The write waits for the task from auth.i(); if that task fails the document is dropped
        // after logging, with no retry here, unlike signInThenFetch.
        auth.i().addOnCompleteListener(activity, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    Log.d("Firebase", "signInAnonymously:success");
                    Log.d("Firebase", "Uid:" + auth.f().k0());

                    // The retry count starts at 0; writeTop3Document raises it on each failed
                    // write.
                    writeTop3Document(document,userId,0);

                } else {
                    Log.w("Firebase", "signInAnonymously:failure", task.getException());
                }
            }
        });
    }


    /**
     * ドキュメント書き込み
     */
    private void writeTop3Document(Map<String, Object> document, long userId,final int retryCount) {
        // On failure the same map is written again with retryCount plus one while the count is
        // below 3, giving at most four attempts (0, 1, 2, 3), all with the timestamp from the
        // first build; success only logs.
        Log.d("Firebase", "setDocument: " + retryCount);
        firestore.a("top3Id").a(userId+"").m(document)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("Firebase", "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("Firebase", "Error writing document", e);
                        if( retryCount < 3 ) {
                            writeTop3Document(document,userId,retryCount + 1);
                        }
                    }
                });
    }

    private void fetchTop3Document(final long userId, final SwipeRefreshLayout swipeRefreshLayout, final Menu menu, final int retryCount) {

        Log.d("Firebase", "getDocument: " + retryCount);
        // Source.SERVER makes the read skip the local cache, so a failure here reflects the server
        // or network and triggers the retry stages below.
        firestore.a("top3Id").a(userId+"").get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.a()) {

                        // The cast relies on the array having been saved as strings by
                        // saveTop3Document.
                        List<String> top3ItemIdArr = (ArrayList<String>)document.d().get("top3ItemIdArr");
                        Log.d("Firebase", "DocumentSnapshot data:" + "top3ItemIdArr" + ": " + top3ItemIdArr );

                        // A missing or empty array leaves the list captured in onRefresh in place.
                        if( top3ItemIdArr != null && top3ItemIdArr.size() > 0 ) {

                            // メモリの値が空もしくは、メモリよりサーバの値が新しい場合だけリストを取り替える
                            if( top3ItemIdList.isEmpty() || top3ItemIdList.get(0) < new Long(top3ItemIdArr.get(0)) ) {
                                // The list whose first id is larger wins and is used whole, never
                                // merged. Example: memory [100, 90, 80], server ["150", "140",
                                // "130"] gives 100 < 150, so the server ids are used; with memory
                                // starting at 200 the memory list stays.
                                Log.d("Firebase", "サーバの方を使う");
                                List<Long> resultList = new ArrayList<Long>();
                                for(String top3ItemId : top3ItemIdArr) {
                                    resultList.add(new Long(top3ItemId));
                                }
                                top3ItemIdList = resultList;
                            } else {
                                Log.d("Firebase", "メモリの方を使う");
                            }

                        }

                    } else {
                        Log.d("Firebase", "No such document");
                    }

                    Log.d("KeepScrollPosition", "top3ItemIdList : " + top3ItemIdList);
                    Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);

                    // Whether or not a document was found, the refresh continues from
                    // checkFromIndex 0 with whatever top3ItemIdList now holds.
                    timelineAdapter.b(
                            new RecursiveTimelineCallback(listView, swipeRefreshLayout, menu));

                } else {
                    // 取得失敗時は、Firestoreや認証を段階的に作り直してリトライする。
                    Log.d("Firebase", "get failed with ", task.getException());
                    // Failed reads climb a ladder keyed by retryCount: 0 rebuilds Firestore and
                    // reads again, 1 reinitializes the app, auth and Firestore and signs in again,
                    // 2 runs timelineAdapter.b through GetDocumentCallback, and 3 or more skips
                    // the document.
                    if (retryCount < 3) {
                        if( retryCount == 0 ) {
                            // Stage 0 calls k on the old instance, takes a new one from
                            // FirebaseFirestore.e() with the same settings chain as onCreate, then
                            // reads again without a new sign-in.
                            firestore.k();
                            firestore = FirebaseFirestore.e();
                            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                                    .f(false)
                                    .e();
                            firestore.setFirestoreSettings(settings);
                            fetchTop3Document(userId, swipeRefreshLayout, menu, retryCount + 1);
                        } else if( retryCount == 1 ) {
                            // Stage 1 reinitializes with this fragment's context and goes through
                            // the whole sign-in path with a fresh attempt count and retryCount 2.
                            FirebaseApp.initializeApp(getContext());
                            auth = FirebaseAuth.getInstance();
                            firestore = FirebaseFirestore.e();
                            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                                    .f(false)
                                    .e();
                            firestore.setFirestoreSettings(settings);
                            signInThenFetch(userId, swipeRefreshLayout, menu, 0, retryCount + 1);
                        } else if( retryCount == 2 ) {
                            // Stage 2 defers the next read until timelineAdapter.b has called
                            // back; GetDocumentCallback carries retryCount 3.
                            timelineAdapter.b(
                                    new GetDocumentCallback(userId, swipeRefreshLayout, menu,retryCount + 1));
                        }
                    } else {
                        // After the ladder is used up, the refresh carries on without server data,
                        // searching for the ids captured in onRefresh.
                        Log.d("KeepScrollPosition", "top3ItemIdList : " + top3ItemIdList);
                        Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);

                        timelineAdapter.b(
                                new RecursiveTimelineCallback(listView, swipeRefreshLayout, menu));
                    }
                }
            }
        });
    }

    /**
     * 広告アダプタを作成し、レンダラーを登録する。
     */
    public void initAdapter() {
        // Each call builds a new wrapper around the current timelineAdapter, so timelineAdapter
        // must be assigned first; onCreate calls this only after building or reusing it.
        adAdapter = new com.twitter.sdk.android.mopub.TwitterMoPubAdAdapter(activity,timelineAdapter);
        com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer adRenderer = new com.twitter.sdk.android.mopub.TwitterStaticNativeAdRenderer(R.style.tw__ad_MyAppStyle);
        adAdapter.registerAdRenderer(adRenderer);
    }

    // サインイン成功後処理
    public void signInThenFetch(final long userId, final SwipeRefreshLayout swipeRefreshLayout,
                                final Menu menu, final int signInAttemptCount, final int retryCount) {
        // signInAttemptCount counts only auth tries and retryCount counts read stages. Failed
        // sign-ins repeat while the attempt count is below 3, giving four tries (0 to 3); after
        // that the refresh continues without the document.
        auth.i().addOnCompleteListener(activity, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    Log.d("Firebase", "signInAnonymously:success");
                    Log.d("Firebase", "Uid:" + auth.f().k0());

                    // retryCount passes through unchanged, so a read after the stage 1 re-sign-in
                    // fails into stage 2 next.
                    fetchTop3Document(userId, swipeRefreshLayout, menu, retryCount);

                } else {
                    Log.w("Firebase", "signInAnonymously:failure", task.getException());
                    if( signInAttemptCount < 3 ) {
                        signInThenFetch(userId, swipeRefreshLayout, menu, signInAttemptCount + 1, retryCount); // 3回までリトライ
                    } else {
                        timelineAdapter.b(
                                new RecursiveTimelineCallback(listView, swipeRefreshLayout, menu));
                    }
                }
            }
        });
    }

    /*
     * 画面回転前にセーブしたstaticフィールドを復旧する。
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters: settings are restored, Firestore is set up, maxId is read, the timeline
        // and adapter are built or reused, the host is notified, and only then is the ad wrapper
        // created around the adapter.
        super.onCreate(savedInstanceState);
        Log.d("LookUpError", "HF:onCreate");

        if (getArguments() != null) {
            final String mParam1 = getArguments().getString(ARG_PARAM1);
            final String mParam2 = getArguments().getString(ARG_PARAM2);
        }

        if (savedInstanceState != null) {
            // 画面回転したときの処理
            Log.d("LookUpError", "HF:savedInstanceState != null");

            // The restored object replaces both this field and the singleton before anything else
            // reads settings, so the rest of creation sees the pre-rotation values.
            utilCommon = (TimelineSettings)savedInstanceState.getSerializable(UTIL_COMMON);
            TimelineSettings.setInstance(utilCommon);

            timelineHelper.initializeTwitterSdk(MyApplication.getAppContext());

            activity.applyTheme(utilCommon.getThemeColor());
        }

        // The settings chain here is repeated in both rebuild stages of fetchTop3Document, so
        // every new Firestore instance gets the same configuration.
        auth = FirebaseAuth.getInstance();

        firestore = FirebaseFirestore.e();

        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .f(false)
                .e();
        firestore.setFirestoreSettings(settings);

        utilCommon.setLastTweetId(0L);

        // The key is per account, for example "HomeTweetId42" for account id 42; a missing key
        // reads as 0. onPause writes or removes this key.
        maxId = activity.getSharedPreferences("DataSave", 0).getLong("HomeTweetId" + utilCommon.getAccountId(), 0L);

        // getLong never yields null, so the test only turns 0 or negative values into null,
        // meaning the timeline is built with no max id.
        if (maxId != null && maxId <= 0) {
            maxId = null;
        }

        Log.d("KeepScrollPosition", "maxId : " + maxId);
        utilCommon.setSortedByTime(false);

        // The timeline receives the sound-on-new setting and the possibly null maxId.
        HomeTimeline timeline = new HomeTimeline.Builder()
                .b(utilCommon.getSoundOnNew())
                .c(maxId)
                .a();

        // Only MODE_NIGHT_YES picks the dark tweet style; any other night mode setting, including
        // follow-system, gets the light one.
        int DEFAULT_STYLE = R.style.tw__TweetLightStyle;
        if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES) {
            DEFAULT_STYLE = R.style.tw__TweetDarkStyle;
        }

        // clickListeners is built from four nulls, wrapped in viewHolder and passed to the new
        // adapter through setUpdater; the reuse branch below does not use it.
        com.twitter.sdk.android.tweetui.FilterValues clickListeners = new com.twitter.sdk.android.tweetui.FilterValues(null, null, null, null);
        com.twitter.sdk.android.tweetui.BasicTimelineFilter viewHolder = new com.twitter.sdk.android.tweetui.BasicTimelineFilter(clickListeners);

        // 保存済みのアダプタがあれば再利用する
        if (TimelineSettings.tweetUi == null) {
            Log.d("LookUpError", "adapter作成");
            TweetListAdapter.Builder tweetListAdapterBuilder = new TweetListAdapter.Builder(activity);

            timelineAdapter = tweetListAdapterBuilder
                    .setSource(timeline)
                    .setStyle(DEFAULT_STYLE)
                    .setUpdater(viewHolder)
                    .build();
        } else {
            // A saved adapter keeps the source, style and updater it was built with, and clearing
            // the static slot means it is reused at most once.
            Log.d("LookUpError", "adapter再利用");
            timelineAdapter = TimelineSettings.tweetUi;
            TimelineSettings.tweetUi = null; //廃棄
        }

        // Applied in both branches, so a reused adapter is bound to the current activity rather
        // than the one it was created under.
        timelineAdapter.setActivity(activity);

        // onAttach runs before onCreate and throws if the host lacks the interface, so this call
        // reaches the host once per creation.
        if (listener != null) {
            listener.onAdapterReady(timelineAdapter);
        }

        initAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.d("LookUpError", "HF:onCreateView");

        // Inflate the layout for this fragment
        final View fragmentView = inflater.inflate(R.layout.fragment_hometimeline, container, false);

        return fragmentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Wires the toolbar, drawer toggle, list, refresh gestures, search, the custom menu
        // entries and the lists button, then puts back the row 0 scroll offset recorded in
        // onPause.
        Log.d("LookUpError", "HF:onViewCreated");

        // onCreate and onDestroyView already build a wrapper, so this only runs if neither did.
        if( adAdapter == null ) {
            initAdapter();
        }

        utilCommon.setCurrentTimeline("");

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        utilCommon.applyToolbarPopupTheme(toolbar);
        // The drawer is looked up in the activity's layout, while the toggle is bound to this
        // fragment's own toolbar.
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.drawer_open,
                R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Both menus go into the same toolbar menu; a search menu is added further down depending
        // on the API level.
        toolbar.inflateMenu(R.menu.menu);
        toolbar.inflateMenu(R.menu.menu_favorite_ico);

        final Menu menu = toolbar.getMenu();

        // オーバーフローメニューにアイコンを表示する
        if (menu instanceof MenuBuilder) {
            // setOptionalIconsVisible exists only on MenuBuilder, hence the type check before the
            // cast.
            MenuBuilder iconMenu = (MenuBuilder) menu;
            iconMenu.setOptionalIconsVisible(true);
        }

        // 未読メンションのバッジ表示
        if(utilCommon.getScrollToTop()) {
            // When getScrollToTop() is true, the mentions item is expected to have an action view;
            // its badge is forced visible and bindFavoritesClick attaches the click handling.
            MenuItem item = menu.findItem(R.id.metions);
            View actionView = item.getActionView();

            TextView mentions_badge = (TextView)actionView.findViewById(R.id.mentions_badge);
            if (mentions_badge != null) {
                if(mentions_badge.getVisibility() != View.VISIBLE) {
                    item.getActionView().findViewById(R.id.mentions_badge).setVisibility(View.VISIBLE);
                }
            }

            TimelineSettings.bindFavoritesClick(actionView, HomeTimelineFragment.class.getName(), activity);
        }

        final CustomTextView customTextView = (CustomTextView) view.findViewById(R.id.emptyView);

        // Four cases: night mode with the dark blue theme gives screenBgDarkBlueColor, other night
        // themes give rgb(46, 46, 46), day mode with the pink theme gives screenBgPinkColor, and
        // other day themes give white.
        final int emptyViewColor;
        if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES) {
            if( utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor ) {
                emptyViewColor = TimelineSettings.screenBgDarkBlueColor;
            } else {
                int mColorDefault46 = Color.rgb(46, 46, 46);
                emptyViewColor = mColorDefault46;
            }
        } else {
            if( utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor ) {
                emptyViewColor = TimelineSettings.screenBgPinkColor;
            } else {
                int mColorDefault255 = Color.rgb(255, 255, 255);
                emptyViewColor = mColorDefault255;
            }
        }

        customTextView.setBackgroundColor(emptyViewColor);

        listView = (CustomListView) view.findViewById(android.R.id.list);

        ViewCompat.setNestedScrollingEnabled(listView, true);

        // The list is fed the ad wrapper, so its positions include ad rows; that is why the helper
        // calls in onRefresh and onPause receive adAdapter along with listView.
        listView.setAdapter(adAdapter);
        listView.setEmptyView(customTextView);
        listView.setActivity(activity);

        adAdapter.g(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItemPos, int visibleItemCount, int totalItemCount) {
                // Callbacks for an empty list or one with nothing visible are ignored, so
                // firstVisibleIndex keeps its last real value.
                if (totalItemCount == 0 || visibleItemCount == 0) {
                    return;
                }

                firstVisibleIndex = firstVisibleItemPos;
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = activity.getTheme();
        // resolveAttribute with resolveRefs true leaves the resolved colorPrimary value in
        // typedValue.data, which sets the spinner color.
        theme.resolveAttribute(com.mopub.mobileads.base.R.attr.colorPrimary, typedValue, true);

        swipeRefreshLayout.setColorSchemeColors(typedValue.data);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With the profile loaded the refresh restores the position; otherwise it is a
                // single call to timelineAdapter.b whose callback only stops the spinner and
                // updates the badge.
                if( utilCommon.getProfileLoaded() ) {

                    refreshing = true;

                    // The snapshot is taken before anything loads. If it is empty and maxId
                    // exists, for example 12345, the search list becomes [12345].
                    top3ItemIdList = timelineHelper.getFirstThreeNonAdIds(listView, adAdapter);

                    if(top3ItemIdList.isEmpty() && maxId != null) {
                        top3ItemIdList.add(maxId);
                        Log.d("KeepScrollPosition", "top3ItemIdList : maxId : " + maxId);
                    }

                    // The scan starts from row 0 and the live-updates flag starts false, so
                    // RecursiveTimelineCallback's third stop condition does not end the first pass
                    // at once.
                    checkFromIndex = 0;

                    utilCommon.setLiveUpdates(false);

                    Log.d("Firebase", "top3ItemIdList: " + top3ItemIdList);

                    // オートログインON、ANON、最上位に移動可能
                    if( utilCommon.getShowTweets() && utilCommon.getProfileLoaded() && !utilCommon.getAutoUpdate() ) {
                        // Both counters start at 0; signInThenFetch leads to fetchTop3Document,
                        // which always ends in RecursiveTimelineCallback unless
                        // GetDocumentCallback fails.
                        final long userId = TwitterCore.getInstance().getSessionManager().getActiveSession().getUserId();
                        Log.d("Firebase", "userId:" + userId);

                        signInThenFetch(userId, swipeRefreshLayout, menu, 0, 0);
                    } else {
                        // Outside the Firestore mode the search uses only the ids captured above.
                        Log.d("KeepScrollPosition", "top3ItemIdList : " + top3ItemIdList);
                        Log.d("KeepScrollPosition", "checkFromThisIndex : " + checkFromIndex);

                        timelineAdapter.b(
                                new RecursiveTimelineCallback(listView, swipeRefreshLayout, menu));
                    }

                } else {
                    // This path leaves refreshing, top3ItemIdList and checkFromIndex untouched.
                    timelineAdapter.b(new Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void failure(final TwitterException exception) {
                            swipeRefreshLayout.setRefreshing(false);
                            timelineHelper.check429Error(exception, getContext());
                        }

                        @Override
                        public void success(final Result<TimelineResult<Tweet>> result) {
                            swipeRefreshLayout.setRefreshing(false);

                            TimelineSettings.checkMentionsBadge(menu, HomeTimelineFragment.class.getName(), activity);

                            activity.invalidateOptionsMenu();
                        }
                    });
                }

            }
        });



        final TextView title = (TextView) view.findViewById(R.id.titleTextView);

        // Theme 1 and theme 3 each set their own font; any other theme keeps the layout's
        // typeface.
        if(utilCommon.getSelectedTheme()==1) {
            Typeface TYPEFACE = androidx.core.content.res.ResourcesCompat.getFont(activity, R.font.abrilfatfaceregular);
            title.setTypeface(TYPEFACE);
        } else if(utilCommon.getSelectedTheme()==3) {
            Typeface TYPEFACE = androidx.core.content.res.ResourcesCompat.getFont(activity, R.font.kosugimaruregular);
            title.setTypeface(TYPEFACE);
        }

        utilCommon.applyTextSize(title);

        // Tapping the title jumps to the first row after the header and then calls
        // timelineAdapter.b with a plain callback; unlike pull-to-refresh it does not search for
        // saved ids.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listView.setSelectionAfterHeaderView();
                swipeRefreshLayout.setRefreshing(true);

                timelineAdapter.b(new Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void failure(final TwitterException exception) {
                        swipeRefreshLayout.setRefreshing(false);
                        timelineHelper.check429Error(exception, getContext());
                    }

                    @Override
                    public void success(final Result<TimelineResult<Tweet>> result) {
                        TimelineSettings.checkMentionsBadge(menu, HomeTimelineFragment.class.getName(), activity);

                        activity.invalidateOptionsMenu();

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        TimelineSettings.checkMentionsBadge(menu, HomeTimelineFragment.class.getName() ,activity);

        // API 26 and above use the framework SearchView from menu_search_o, older versions use the
        // AppCompat SearchView from menu_search; both filter the adapter the same way.
        if ( android.os.Build.VERSION.SDK_INT >= 26 ) {
            toolbar.inflateMenu(R.menu.menu_search_o);
            final MenuItem searchItem = menu.findItem(R.id.search_o);
            final SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true); //初期状態は、検索アイコンのみ表示。
            searchView.setSubmitButtonEnabled(true);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change goes through applySearchFilter with an empty string and 0L
                    // as its last two arguments; submitting only reloads the current filter.
                    return timelineHelper.applySearchFilter(timelineAdapter, newText, swipeRefreshLayout, HomeTimelineFragment.this, "", 0L);
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return timelineHelper.reloadFilter(timelineAdapter);
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    Log.d("FilteringSearch", "SearchView.OnCloseListener");
                    // Closing clears the filter with an empty query, turns swipe refresh back on
                    // and clears the sort flag, but leaves the query text as it was.
                    swipeRefreshLayout.setEnabled(true);
                    timelineAdapter.getFilter().filter("");
                    utilCommon.setSortedByTime(false);

                    return false;
                }
            });

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;  // 展開を許可する
                }
                // Collapsing does the same reset as closing and also empties the query text and
                // drops focus, so the field opens empty next time.
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    swipeRefreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.setSortedByTime(false);

                    return true;  // 折りたたみを許可する
                }
            });
        } else {
            toolbar.inflateMenu(R.menu.menu_search);
            final MenuItem searchItem = menu.findItem(R.id.search);
            final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true); //初期状態は、検索アイコンのみ表示。
            searchView.setSubmitButtonEnabled(true);

            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    return timelineHelper.applySearchFilter(timelineAdapter, newText, swipeRefreshLayout, HomeTimelineFragment.this, "", 0L);
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return timelineHelper.reloadFilter(timelineAdapter);
                }
            });

            // On the AppCompat path the close button's own listener does the reset, emptying the
            // query text itself before clearing the filter.
            searchView.findViewById(com.mopub.mobileads.base.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("FilteringSearch", "Old-SearchView.OnCloseListener");
                    swipeRefreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    timelineAdapter.getFilter().filter("");
                    utilCommon.setSortedByTime(false);
                }
            });

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;  // 展開を許可する
                }
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    swipeRefreshLayout.setEnabled(true);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    timelineAdapter.getFilter().filter("");
                    utilCommon.setSortedByTime(false);

                    return true;  // 折りたたみを許可する
                }
            });
        }

        // The entries follow the display-name map's iteration order, reversed, and this list is
        // kept for the click handler: an item's id is its index here. Example: keys [a, b, c]
        // become [c, b, a], and item id 1 maps to "b".
        List<String> menuKeys = new ArrayList<String>(utilCommon.getDisplayNames().keySet());
        Collections.reverse(menuKeys);

        MenuItem _checkable_menu;
        int i=0;
        for(String menuKey : menuKeys) {
            String dispName = utilCommon.getDisplayNames().get(menuKey);
            // A null or empty display name falls back to the key as the title.
            if(dispName == null || dispName.equals("")) {
                _checkable_menu = menu.add(1, i, Menu.NONE, menuKey);
            } else {
                _checkable_menu = menu.add(1, i, Menu.NONE, dispName);
            }
            if(i>0) { // 0番目以外はチェック可能表示
                _checkable_menu.setCheckable(true);
                // Entries after the first show a check mark when their key is in getSeenIds().
                if (utilCommon.getSeenIds().contains(menuKey)) {
                    _checkable_menu.setChecked(true);
                } else {
                    _checkable_menu.setChecked(false);
                }
            }
            i++;
        }

        // Group 1 items look up their key by item id. Keys starting with "#" or "$" open a hashtag
        // timeline and all others, including an empty key, open a user timeline. Elsewhere only
        // the FavoriteIco title does anything. Every click returns true.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final String menuItemTitle = menuItem.getTitle().toString();
                final int menuItemGroupId = menuItem.getGroupId();
                final int checkableMenuId = menuItem.getItemId();

                final FragmentManager fragmentManager = activity.getSupportFragmentManager();

                if ( menuItemGroupId == 1) {
                    final String checkedTitle = menuKeys.get(checkableMenuId);

                    // indexOf returns 0 only for a leading match. Example: "#android" goes to
                    // openHashtagTimeline, while "someone" goes to openUserTimeline with the
                    // pinned flag taken from getPinnedTimelineIds().
                    if ( checkedTitle.indexOf("#")!=0 && checkedTitle.indexOf("$")!=0 ) {
                        TimelineHelper.openUserTimeline(activity, checkedTitle, "", utilCommon.getPinnedTimelineIds().contains(checkedTitle), false, true, 0L);
                    } else {
                        TimelineHelper.openHashtagTimeline(activity, checkedTitle,false,true);
                    }
                } else {
                    if (getResources().getString(R.string.FavoriteIco).equals(menuItemTitle)) {
                        if (fragmentManager != null) {
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.addToBackStack(HomeTimelineFragment.class.getName());
                            // The favorites fragment replaces this one in R.id.container, and the
                            // back stack entry is named after this class so back returns here.
                            transaction.replace(R.id.container, FavoriteTimelineFragment.newInstance(utilCommon.getAtScreenName()), FavoriteTimelineFragment.class.getName());
                            transaction.commit();
                        }
                    }
                }
                return true;
            }
        });

        activity.invalidateOptionsMenu();

        // The home screen shows homeFab and hides homeFab1.
        activity.findViewById(R.id.homeFab).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.homeFab1).setVisibility(View.GONE);

        final ImageView listsButton = view.findViewById(R.id.listsButton);

        Log.d("LookUpError", "HF:isShowLists:" + utilCommon.getListsEnabled());

        // Three cases: lists enabled but not yet loaded starts a request; enabled and loaded sets
        // up the menu and shows the button; disabled still sets up the menu but hides the button.
        if(utilCommon.getListsEnabled()) {
            if (utilCommon.getPinnedLists2() == null) {
                // An empty LinkedHashMap is installed before the request is queued.
                utilCommon.setPinnedLists(new LinkedHashMap<>());

                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                final ApiClient apiClient = new ApiClient(session);

                // A transport failure only logs the stack trace and shows a toast; the button
                // keeps the visibility it had from the layout.
                final Callback<IdListResponse> callbackIdListResponse = new Callback<IdListResponse>() {
                    @Override
                    public void failure(final TwitterException exception) {
                        StringWriter errors = new StringWriter();
                        exception.printStackTrace(new PrintWriter(errors));
                        Log.e("LookUpError", errors.toString());

                        Toast.makeText(activity, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void success(final Result<IdListResponse> result) {
                        try{
                            IdListResponse idListResponse = (IdListResponse) result.data;

                            // A null data field counts as zero lists, yet the menu is still set up
                            // and the button shown.
                            if(idListResponse.data != null) {
                                for(NamedId namedId : idListResponse.data) {
                                    utilCommon.getPinnedLists2().put(namedId.id,namedId.name);
                                }

                                Log.d("Lists", "getPinnedLists():success:count:" + ((IdListResponse) result.data).data.size());
                            } else {
                                Log.d("Lists", "getPinnedLists():success:count:0");
                            }

                            utilCommon.setupPinnedListsMenu(activity, listsButton);

                            listsButton.setVisibility(View.VISIBLE);
                        } catch(Exception ex) {
                            // 取得に失敗した場合はリスト表示をOFFにして保存する
                            utilCommon.setListsEnabled(false);
                            // Any exception while applying the response turns lists off both in
                            // memory and in the per-account "showLists" preference, so later views
                            // take the disabled branch.
                            android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("showLists" + utilCommon.getAccountId(), false);
                            editor.apply();

                            listsButton.setVisibility(View.GONE);

                            StringWriter errors = new StringWriter();
                            ex.printStackTrace(new PrintWriter(errors));
                            Log.e("LookUpError", errors.toString());

                            Toast.makeText(activity, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                };

                //初回呼び出し
                apiClient.api2Service().getPinnedLists(utilCommon.getAccountId()).enqueue(callbackIdListResponse);
            } else {
                utilCommon.setupPinnedListsMenu(activity, listsButton);

                listsButton.setVisibility(View.VISIBLE);
            }
        } else {
            utilCommon.setupPinnedListsMenu(activity, listsButton);

            listsButton.setVisibility(View.GONE);
        }

        // onPauseで保存したスクロール位置を、0番目を表示していたときのみ復元する。
        if( firstVisibleIndex == 0 && yScrollPixels != 0 ) {
            // Only row 0's offset is restored. Example: yScrollPixels of -35 places row 0 so that
            // its top is 35 pixels above the list's top edge.
            Log.d("KeepScrollPosition", "リスト０番目のスクロール位置を復元：" + yScrollPixels);
            listView.setSelectionFromTop(firstVisibleIndex, yScrollPixels);
        }
    }

    // LargestIDを保持
    @Override
    public void onPause() {
        // Records row 0's pixel offset, then chooses between writing, keeping or removing the
        // stored tweet id depending on whether the profile is loaded and the user is logged in.
        super.onPause();

        // リストの0番が見えているときのみ、y方向のスクロール量を記録する
        if( listView != null ) {
            if( listView.getChildAt(0) != null ) {
                if( firstVisibleIndex == 0 ) {
                    // getTop of the first child is 0 or negative when row 0 is partly scrolled
                    // out; at any other first index the previous value stays.
                    yScrollPixels = listView.getChildAt(0).getTop();
                    Log.d("KeepScrollPosition", "yScrollPixels : " + yScrollPixels);
                }
            }
        }

        // The helper receives the ad wrapper and the last index from the scroll listener; a result
        // of 0 means no id was obtained.
        long savedLargestTweetId = timelineHelper.getFirstVisibleItemId2(listView, adAdapter, firstVisibleIndex);

        if( utilCommon.getProfileLoaded() ) {
            // When no id was obtained, the method returns and the previously stored id stays as it
            // is.
            if (savedLargestTweetId == 0) {
                return;
            } else {
                android.content.SharedPreferences sp = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.putLong("HomeTweetId" + utilCommon.getAccountId(), savedLargestTweetId);
                editor.apply();
            }

            Log.d("KeepScrollPosition", "savedLargestTweetId : " + savedLargestTweetId);
            if( adAdapter == null ) {
                return;
            }

            adAdapter.getOriginalPosition(firstVisibleIndex);
        } else {
            // Without keep-scroll, the id is stored only while logged in and when an id was
            // found. Otherwise the stored id is removed, so the next onCreate builds the timeline
            // with no max id.
            if( utilCommon.isLoggedIn(activity) && savedLargestTweetId != 0 ) {
                android.content.SharedPreferences sp = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.putLong("HomeTweetId" + utilCommon.getAccountId(), savedLargestTweetId);
                editor.apply();
            } else {
                android.content.SharedPreferences sp = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.remove("HomeTweetId" + utilCommon.getAccountId());
                editor.apply();
                return;
            }

            if( adAdapter == null ) {
                return;
            }

            adAdapter.getOriginalPosition(firstVisibleIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume, because the list may be a new view after onViewCreated.
        timelineHelper.setSystemGestureExclusion(listView);
    }

    /*
     * 画面回転前にstaticフィールドを保存する
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The singleton must be Serializable, since onCreate casts it back with getSerializable
        // under the same key.
        outState.putSerializable(UTIL_COMMON, TimelineSettings.getInstance());
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // utilCommon
    private static final String UTIL_COMMON = "UtilCommon";

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Throws for any host that does not implement the listener interface; activity, by contrast,
     * stays unset without error if the host is a different type.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof SwipeRefreshTimelineActivity) {
            this.activity = (SwipeRefreshTimelineActivity)context;
        }
    }

    /**
     * onDestroyView runs before this and has already destroyed the old wrapper and made a new one,
     * so the wrapper destroyed here is that replacement.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;

        if( adAdapter != null) {
            adAdapter.destroy();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called once per onCreate, with either the new or the reused adapter, before the ad
         * wrapper exists.
         */
        void onAdapterReady(TweetListAdapter adapter);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // The old wrapper is destroyed and a new one built at once, so adAdapter is never left
        // destroyed while the fragment can show its view again.
        if( adAdapter != null) {
            adAdapter.destroy();
            // A view rebuilt from the back stack, without onCreate, gets a fresh wrapper.
            initAdapter();
        }
    }
}
