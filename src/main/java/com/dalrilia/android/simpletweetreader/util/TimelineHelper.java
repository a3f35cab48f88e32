/*
 * Gathers the routines that the timeline screens share: fragment navigation, login and logout,
 * per-account settings kept in SharedPreferences, block and mute ID sets loaded page by page from
 * the API, poll lookups, keyword filtering of tweets, full-screen-ad timing and list-position
 * helpers. None of the methods keep state of their own; they read and write the TimelineSettings
 * singleton and the "DataSave", "AuthSave" and "HideIds" preference files. On login,
 * createLoginCallback sets the account id and migrates old keys before reading any per-account
 * value. It then either starts the block and mute fetch chains or loads the cached sets from
 * "HideIds". Each fetch chain clears its own in-progress flag when it ends, and saveHideIds runs
 * only from the chain that finishes while the other's flag is already false.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.api.ApiClient;
import com.dalrilia.android.simpletweetreader.api.model.UserPage;
import com.dalrilia.android.simpletweetreader.api.model.v2.TweetResponse;
import com.dalrilia.android.simpletweetreader.timeline.FavoriteTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HashtagTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HomeTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ListTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.MentionsTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ReplyTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.HashtagEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetListAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Instance methods are reached through getInstance. The navigation methods and updateSharedData
 * are static, so they can be called without it.
 */
public class TimelineHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TimelineHelper instance = new TimelineHelper();

    /**
     * Private, so the eagerly built instance above is the only one.
     */
    private TimelineHelper() {
    }

    /**
     * Replaces whatever is in R.id.container with a new hashtag timeline fragment and pushes that
     * change onto the back stack, so Back returns to the previous screen. The three values are
     * passed through unchanged to the fragment factory.
     */
    public static void openHashtagTimeline(SwipeRefreshTimelineActivity swipeRefreshTimelineActivity, String hashtag, boolean hasMedia, boolean commandFlg) {
        Log.d("HashtagTimeline", "toHashtagTimeline");
        FragmentManager fragmentManager = swipeRefreshTimelineActivity.getSupportFragmentManager();
        // Once the activity's own manager is destroyed it can no longer begin transactions. The
        // manager kept in TimelineSettings is used in its place, and if that is null as well the
        // method does nothing.
        if (fragmentManager.isDestroyed()) {
            fragmentManager = TimelineSettings.getInstance().fragmentManager;
        }
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Without the back-stack entry, Back would leave the host screen instead of undoing
            // the replacement.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, HashtagTimelineFragment.newInstance(hashtag, hasMedia, commandFlg));
            fragmentTransaction.commit();
        }
    }

    /**
     * Same flow as openHashtagTimeline, but it opens a user timeline; the six arguments go to the
     * fragment factory unchanged.
     */
    public static void openUserTimeline(SwipeRefreshTimelineActivity swipeRefreshTimelineActivity, String fullName, String imageUrl, boolean protectedAccount, boolean commandFlg, boolean ownerFlg, long memberId) {
        Log.d("ReplyApi2Timeline", "toUsertimeline");
        FragmentManager fragmentManager = swipeRefreshTimelineActivity.getSupportFragmentManager();
        // Same fallback as the hashtag path: a destroyed manager is swapped for the stored one,
        // and a null result skips navigation.
        if (fragmentManager.isDestroyed()) {
            fragmentManager = TimelineSettings.getInstance().fragmentManager;
        }
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, UserTimelineFragment.newInstance(fullName, imageUrl, protectedAccount, commandFlg, ownerFlg, memberId));
            fragmentTransaction.commit();
        }
    }

    private void maintainHistory(Set<String> removeSet, Context context) {
        int beforeNum = TimelineSettings.getInstance().getDisplayNames().size();
        Log.d("ReplyTimeline", "maintainHistory:beforeNum:" + beforeNum);
        Log.d("ReplyTimeline", "maintainHistory:before:" + TimelineSettings.getInstance().getDisplayNames().keySet());
        // Removing from keySet() removes the matching entries from the map behind it. Names that
        // are not present are ignored.
        TimelineSettings.getInstance().getDisplayNames().keySet().removeAll(removeSet);
        TimelineSettings.getInstance().getSeenIds().removeAll(removeSet);
        int afterNum = TimelineSettings.getInstance().getDisplayNames().size();
        Log.d("ReplyTimeline", "maintainHistory:afterNum:" + afterNum);
        Log.d("ReplyTimeline", "maintainHistory:after:" + TimelineSettings.getInstance().getDisplayNames().keySet());

        // Example: five names before and one of the removed "@names" present, so four after; the
        // sizes differ and both collections are written. With no matching name, both sizes stay at
        // five and nothing is written.
        if (beforeNum != afterNum) {
            Log.d("ReplyTimeline", "maintainHistory:Update history.");
            Gson gson = new Gson();

            SharedPreferences pref2 = context.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = pref2.edit();
            // These are the same keys that createLoginCallback reads back and fetchLoginUserInfo
            // writes, so the three must agree on the prefix plus account id form.
            editor2.putString("FullNameHistory" + TimelineSettings.getInstance().getAccountId(), gson.toJson(TimelineSettings.getInstance().getDisplayNames()));
            editor2.putString("FavoriteHistory" + TimelineSettings.getInstance().getAccountId(), gson.toJson(TimelineSettings.getInstance().getSeenIds()));
            editor2.apply();
        }
    }

    /**
     * Records what the poll lookup for one tweet found. If the response has an includes block, the
     * first poll's end time goes into the poll map as epoch milliseconds, keyed by the tweet id in
     * decimal. Otherwise the id is added to the no-poll set. Either way, the whole collection that
     * changed is written to "DataSave" as JSON. loadPollStatus checks both collections first, so a
     * later call for the same id returns before sending a request.
     */
    public static void updateSharedData(TweetResponse result, BoundedLinkedHashMap<String, Long> tweetIdPollMap, Long tweetId, Activity activity, BoundedLinkedHashSet<String> tweetIdPollNoMap) throws ParseException {
        if (result.includes != null) {
            Log.d("ReplyApi2Timeline", "updateSharedData:Poll有り");
            // Only the first poll in the includes block is used.
            Log.d("ReplyApi2Timeline", "updateSharedData:votingStatus:" + result.includes.polls.get(0).votingStatus);
            String endDatetime = result.includes.polls.get(0).endDatetime;
            Log.d("ReplyApi2Timeline", "updateSharedData:endDatetime:" + endDatetime);
            // The pattern's trailing Z accepts a numeric offset such as +0000, not a literal
            // letter Z.
            DateFormat dfApi2TwitterLabs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            // A value ending in ".000Z" becomes ".000+0000", which the format above parses as UTC.
            // An end time already in offset form is left unchanged.
            endDatetime = endDatetime.replaceAll("Z$", "+0000");
            // Text that does not fit the pattern throws ParseException out of this method; nothing
            // is cached for the tweet in that case.
            Date d = dfApi2TwitterLabs.parse(endDatetime);
            Log.d("ReplyApi2Timeline", "updateSharedData:Date:" + d);
            long timeMilli = d.getTime();

            tweetIdPollMap.put(Long.toString(tweetId), timeMilli);
            Log.d("ReplyApi2Timeline", "updateSharedData:timeMilli :" + timeMilli);
            Gson gson = new Gson();
            SharedPreferences pref = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // The full map is serialised on every update, so the stored JSON always holds the
            // map's current contents.
            editor.putString("TweetIdPollMap", gson.toJson(tweetIdPollMap));
            editor.apply();
        } else {
            Log.d("ReplyApi2Timeline", "updateSharedData:Poll無し");
            tweetIdPollNoMap.add(Long.toString(tweetId));
            Gson gson = new Gson();
            SharedPreferences pref = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("TweetIdPollNoMap", gson.toJson(tweetIdPollNoMap));
            editor.apply();
        }
    }

    /**
     * Returns true only when every keyword occurs somewhere in the text after the text is
     * lowercased and its URLs are removed. An empty keyword set returns true for any text,
     * including null. A null or empty text with a non-empty set returns false. Keywords are not
     * lowercased here, so a keyword with an uppercase letter can never match.
     */
    private boolean containsAllKeywords(String text, Set<String> keywordSet) {
        if (keywordSet.isEmpty()) {
            return true;
        } else if (TextUtils.isEmpty(text)) {
            return false;
        }
        // URLs are ignored when matching keywords
        Pattern p = Pattern.compile("https?://[0-9a-z\\.:/\\+\\-\\#\\?\\=\\&\\;\\%\\~]+");
        // Lowercasing comes first because the URL character class lists only lowercase letters.
        // Without it, a URL with capitals would be cut short and part of it would stay in the
        // text.
        text = text.toLowerCase().replaceAll(p.pattern(), "");

        // Matching is by plain substring. Example: the keyword "cat" matches the text
        // "concatenate", and a keyword that occurs only inside a URL never matches.
        for (String keyword : keywordSet) {
            if (!text.contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    private void fetchBlockedIds(TwitterSession session, long cursor, Context context) {
        ApiClient apiClient = new ApiClient(session);

        Callback<UserPage> blocksCallback = new Callback<UserPage>() {
            @Override
            public void failure(TwitterException exception) {
                // The flag is cleared on failure too, so the mute chain can still save when it
                // finishes. The ids gathered so far stay in memory but are not saved by this
                // chain.
                TimelineSettings.getInstance().setNotificationsMuted(false);
                try {
                    // Logging is wrapped because the exception message can be null. Any error
                    // raised while logging is caught and its stack trace is logged instead.
                    Log.d("ReplyTimeline", exception.getMessage());
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));

                    Log.e("ReplyTimeline", "failure:" + sw.toString());
                }
            }

            @Override
            public void success(Result<UserPage> result) {
                Set<String> removeList = new HashSet<>();
                try {
                    Log.d("ReplyTimeline", "success");
                    List<User> userList = result.data.users;
                    if (userList != null) {
                        for (User user : userList) {
                            // The set was created empty by initializeBlockedIdSet2 before the
                            // first request. If it has since been set to null, this line throws
                            // and the catch below ends the chain.
                            TimelineSettings.getInstance().getTweetIds().add(user.id);
                            removeList.add("@" + user.screenName);
                        }
                        Log.d("ReplyTimeline", "BlockedIdSet:" + TimelineSettings.getInstance().getTweetIds().size());
                        Log.d("ReplyTimeline", "BlockedIdSet:" + TimelineSettings.getInstance().getTweetIds().toString());
                        Log.d("ReplyTimeline", "BlockedIdSet:" + removeList.toString());

                        // History is pruned once per page, for the names on that page only.
                        maintainHistory(removeList, context);
                    }
                    // A cursor of 0 marks the last page; the first request uses -1.
                    long nextCursor = result.data.nextCursor;
                    Log.d("ReplyTimeline", "nextCursor:" + nextCursor);
                    if (nextCursor != 0) {
                        fetchBlockedIds(session, nextCursor, context);
                    } else {
                        TimelineSettings.getInstance().setNotificationsMuted(false);
                        // Save BlockedIdSet
                        if (!TimelineSettings.getInstance().getBadgeVisible()) {
                            saveHideIds(context);
                        }
                    }
                } catch (Exception ex) {
                    TimelineSettings.getInstance().setNotificationsMuted(false);
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));

                    Log.e("ReplyTimeline", "success:" + sw.toString());
                }
            }
        };

        apiClient.userService().blocksList(false, true, cursor).enqueue(blocksCallback);
    }

    /**
     * Returns the single eagerly built instance.
     */
    public static TimelineHelper getInstance() {
        return instance;
    }

    /**
     * Mirror of fetchBlockedIds for the muted users. Ids go into the set from getHiddenTweetIds,
     * and the flag set by initializeMutedIdSet2 is cleared when the chain ends or fails. Saving
     * waits on the block chain's flag instead of its own.
     */
    private void fetchMutedIds(TwitterSession session, long cursor, final Context context) {
        ApiClient apiClient = new ApiClient(session);
        Callback<UserPage> mutesCallback = new Callback<UserPage>() {
            @Override
            public void failure(TwitterException exception) {
                // Clearing on failure lets the block chain save when it completes.
                TimelineSettings.getInstance().setBadgeVisible(false);
                try {
                    Log.d("ReplyTimeline", exception.getMessage());
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));

                    Log.e("ReplyTimeline", "failure:" + sw.toString());
                }
            }

            @Override
            public void success(Result<UserPage> result) {
                Set<String> removeList = new HashSet<>();
                try {
                    Log.d("ReplyTimeline", "success");
                    List<User> userList = result.data.users;
                    if (userList != null) {
                        for (User user : userList) {
                            // The set was created by initializeMutedIdSet2. A null here is caught
                            // below and ends the chain.
                            TimelineSettings.getInstance().getHiddenTweetIds().add(user.id);
                            removeList.add("@" + user.screenName);
                        }
                        Log.d("ReplyTimeline", "MutedIdSet:" + TimelineSettings.getInstance().getHiddenTweetIds().size());
                        Log.d("ReplyTimeline", "MutedIdSet:" + TimelineSettings.getInstance().getHiddenTweetIds().toString());
                        Log.d("ReplyTimeline", "MutedIdSet:" + removeList.toString());

                        maintainHistory(removeList, context);
                    }
                    long nextCursor = result.data.nextCursor;
                    Log.d("ReplyTimeline", "nextCursor:" + nextCursor);
                    // Each non-zero cursor starts a further asynchronous request with the same
                    // session and context.
                    if (nextCursor != 0) {
                        fetchMutedIds(session, nextCursor, context);
                    } else {
                        TimelineSettings.getInstance().setBadgeVisible(false);
                        // Save MutedIdSet
                        if (!TimelineSettings.getInstance().getNotificationsMuted()) {
                            saveHideIds(context);
                        }
                    }
                } catch (Exception ex) {
                    TimelineSettings.getInstance().setBadgeVisible(false);
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));

                    Log.e("ReplyTimeline", "success:" + sw.toString());
                }
            }
        };

        apiClient.userService().mutesList(false, true, cursor).enqueue(mutesCallback);
    }

    /**
     * Requests poll data for one tweet unless its id is null or 0, or it is already cached as
     * having a poll or having none. The result is handed to updateSharedData. The adapter is
     * redrawn only when a poll was found and an adapter was given. Errors thrown before the
     * request is queued are caught and logged; a failed request is only logged.
     */
    public void loadPollStatus(Long tweetId, Activity activity, TweetListAdapter simpleTweetListAdapter) {
        Log.d("ReplyApi2Timeline", "getTweetFromLabs:tweetId:" + tweetId);
        try {
            // The id is unboxed for the comparison with 0, so it is tested for null first.
            if (tweetId != null && tweetId != 0) {
                BoundedLinkedHashSet<String> tweetIdPollNoSet = TimelineSettings.getInstance().getTweetIdNoPollSet();
                // The lookup uses the decimal string form that updateSharedData stores.
                if (tweetIdPollNoSet != null && tweetIdPollNoSet.contains(Long.toString(tweetId))) {
                    Log.d("ReplyApi2Timeline", "getTweetFromLabs:NoPollSet has this tweetId:" + tweetId);
                    return;
                }
                BoundedLinkedHashMap<String, Long> tweetIdPollMap = TimelineSettings.getInstance().getTweetIdPollMap();
                if (tweetIdPollMap != null && tweetIdPollMap.containsKey(Long.toString(tweetId))) {
                    Log.d("ReplyApi2Timeline", "getTweetFromLabs:PollMap has this tweetId:" + tweetId);
                    return;
                }

                Log.d("ReplyApi2Timeline", "getTweetFromLabs:DB access!");
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                ApiClient apiClient = new ApiClient(session);

                // This callback captures both cache collections as they were read above and
                // updates those same objects when the response arrives.
                Callback<TweetResponse> labsCallback = new Callback<TweetResponse>() {
                    @Override
                    public void failure(TwitterException exception) {
                        StringWriter sw = new StringWriter();
                        exception.printStackTrace(new PrintWriter(sw));

                        Log.e("ReplyApi2Timeline", "getTweetFromLabs:failure:" + sw.toString());
                    }

                    @Override
                    public void success(Result<TweetResponse> result) {
                        try {
                            Log.d("ReplyApi2Timeline", "getTweetFromLabs:tweetId:" + tweetId);
                            // Only a ParseException from the date is caught inside this callback.
                            updateSharedData(result.data, tweetIdPollMap, tweetId, activity, tweetIdPollNoSet);
                            // With no includes block there is no poll to show, so the list is not
                            // redrawn. The id was still added to the no-poll set.
                            if (result.data.includes != null) {
                                if (simpleTweetListAdapter != null) {
                                    simpleTweetListAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (ParseException ex) {
                            StringWriter sw = new StringWriter();
                            ex.printStackTrace(new PrintWriter(sw));

                            Log.e("ReplyApi2Timeline", "getTweetFromLabs:success:" + sw.toString());
                        }
                    }
                };
                apiClient.labsService().list(tweetId.toString()).enqueue(labsCallback);
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));

            Log.e("ReplyApi2Timeline", "getTweetFromLabs:" + sw.toString());
        }
    }

    /**
     * A non-null blocked-id set means the set was either loaded from "HideIds" or a fetch chain
     * has already started, so a second call does not start another chain. createLoginCallback sets
     * the set to null just before calling this, so that a fetch starts.
     */
    public void initializeBlockedIdSet2(Context context) {
        Log.d("ReplyTimeline", "initializeBlockedIdSet()");
        try {
            if (TimelineSettings.getInstance().getTweetIds() != null) {
                Log.d("ReplyTimeline", "BlockedIdSet has already initialized.");
                return;
            }
            // The empty set must exist before the first response, because the callback adds ids to
            // it directly.
            TimelineSettings.getInstance().setTweetIds(new HashSet<>());
            // Raising this flag first keeps the mute chain from saving before the block chain
            // finishes.
            TimelineSettings.getInstance().setNotificationsMuted(true);

            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // -1 requests the first page; later pages follow from the cursor in each response.
            fetchBlockedIds(session, -1, context);
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));

            Log.e("ReplyTimeline", "initializeBlockedIdSet:" + sw.toString());
        }
    }

    /**
     * Stores the earliest time a full-screen ad may show, which canShowFullScreenAd compares with
     * the current time. With no earlier value (0) the wait is 432,000,000 ms, which is five days;
     * otherwise it is 46,800,000 ms, which is thirteen hours. Example: at time T with a stored 0,
     * the new value is T + 432,000,000. The new value is persisted as "CanShowAdMillis".
     */
    public void initializeCanShowAdMillis(SharedPreferences pref) {

        Log.d("FullScreenAd", "initializeCanShowAdMillis");
        long lastUpdateTime = TimelineSettings.getInstance().getLastUpdateTime();
        long base = (lastUpdateTime == 0 ? 432_000_000L : 46_800_000L);
        TimelineSettings.getInstance().setLastUpdateTime(System.currentTimeMillis() + base);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("CanShowAdMillis", TimelineSettings.getInstance().getLastUpdateTime());
        editor.apply();
    }

    /**
     * Same guard and start-up as initializeBlockedIdSet2, but for the muted-id set and the flag
     * that the block chain checks before saving.
     */
    public void initializeMutedIdSet2(Context context) {
        Log.d("ReplyTimeline", "initializeMutedIdSet()");
        try {
            if (TimelineSettings.getInstance().getHiddenTweetIds() != null) {
                Log.d("ReplyTimeline", "MutedIdSet has already initialized.");
                return;
            }
            // The set is created before the fetch so that the callbacks have somewhere to add ids.
            TimelineSettings.getInstance().setHiddenTweetIds(new HashSet<>());
            TimelineSettings.getInstance().setBadgeVisible(true);

            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            fetchMutedIds(session, -1, context);
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));

            Log.e("ReplyTimeline", "initializeMutedIdSet:" + sw.toString());
        }
    }

    /**
     * Initialises the Twitter SDK from the context, then initialises it again with a built
     * configuration. That configuration sets a logger at DEBUG level, the auth configuration and
     * debug mode.
     */
    public void initializeTwitterSdk(Context context) {

        Twitter.initialize(context);
        TwitterConfig.Builder builder = new TwitterConfig.Builder(context);
        builder.logger(
                new DefaultLogger(Log.DEBUG)//デバッグ用
        );
        builder.twitterAuthConfig(
                new TwitterAuthConfig("CONSUMER_KEY", "CONSUMER_SECRET")
        );
        builder.debug(true);
        // The second call supplies the configuration built above; it runs after the context-only
        // call.
        Twitter.initialize(
                builder.build()
        );
    }

    /**
     * getPackageInfo throws for a package that is not installed. Any exception, not only that one,
     * makes the result false. It uses the application context, not a caller's.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = MyApplication.getAppContext().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A choice of either of the two dark themes forces dark mode whatever the device says.
     * Otherwise dark mode follows the system night setting, but only on API 29 and above. Below
     * that, a light theme always gives false.
     */
    public boolean isDarkModeEnabled(Context context) {
        boolean darkModeFlg;
        if (TimelineSettings.getInstance().getThemeColor() == TimelineSettings.primaryDarkBlueColor || TimelineSettings.getInstance().getThemeColor() == TimelineSettings.primaryDarkBlackColor) {
            darkModeFlg = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                darkModeFlg = true;
            } else {
                darkModeFlg = false;
            }
        }
        // This logs the device's night setting on its own, even on API levels where it did not
        // decide the result.
        Log.d("LookUpError", "darkModeFlg:Device:" + ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES));
        Log.d("LookUpError", "darkModeFlg:" + darkModeFlg);
        return darkModeFlg;
    }

    /**
     * clearSessionData empties "AuthSave" first. The account list is then dropped from memory and
     * from "DataSave", and the main screen opens.
     */
    public void logout(Context context) {
        clearSessionData(context);
        TimelineSettings.getInstance().setListMembers(null);
        SharedPreferences pref2 = context.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref2.edit();
        editor2.remove("AccountMap");
        // commit() writes synchronously, so the removal is on disk before startMainActivity runs.
        editor2.commit();
        startMainActivity(context);
        Log.d("Firebase", "App Logout");
    }

    /**
     * One-time migration for each account id. Each setting stored under a key that ends in the
     * screen name is moved to the same prefix ending in the numeric account id. Example: "THEME"
     * plus the screen name becomes "THEME" plus the id. A key is copied and removed only when it
     * exists. The marker "Migrated2113" plus the id is written with the moved keys, so later
     * logins skip this work.
     */
    public void migratePreferences(Context context, SharedPreferences pref, Long accessTokenId, String screenName) {
        if (!pref.getBoolean("Migrated2113" + accessTokenId, false)) {
            boolean requireXMLCommit = false;
            SharedPreferences.Editor editor = pref.edit();
            // The editor only batches changes; nothing reaches storage until the commit further
            // down.
            if (pref.contains("FMT" + screenName)) {
                editor.putString("FMT" + accessTokenId, pref.getString("FMT" + screenName, ""));
                editor.remove("FMT" + screenName);
            }
            if (pref.contains("THEME" + screenName)) {
                editor.putInt("THEME" + accessTokenId, pref.getInt("THEME" + screenName, TimelineSettings.primaryBlueColor));
                editor.remove("THEME" + screenName);
            }
            if (pref.contains("showImage" + screenName)) {
                editor.putBoolean("showImage" + accessTokenId, pref.getBoolean("showImage" + screenName, true));
                editor.remove("showImage" + screenName);
            }
            if (pref.contains("showTwitterLink" + screenName)) {
                editor.putBoolean("showTwitterLink" + accessTokenId, pref.getBoolean("showTwitterLink" + screenName, false));
                editor.remove("showTwitterLink" + screenName);
            }
            if (pref.contains("showReplies" + screenName)) {
                editor.putBoolean("showReplies" + accessTokenId, pref.getBoolean("showReplies" + screenName, true));
                editor.remove("showReplies" + screenName);
            }
            if (pref.contains("showRetweets" + screenName)) {
                editor.putBoolean("showRetweets" + accessTokenId, pref.getBoolean("showRetweets" + screenName, true));
                editor.remove("showRetweets" + screenName);
            }
            if (pref.contains("syncTimeline" + screenName)) {
                editor.putBoolean("syncTimeline" + accessTokenId, pref.getBoolean("syncTimeline" + screenName, false));
                editor.remove("syncTimeline" + screenName);
            }
            if (pref.contains("FullNameHistory" + screenName)) {
                editor.putString("FullNameHistory" + accessTokenId, pref.getString("FullNameHistory" + screenName, ""));
                editor.remove("FullNameHistory" + screenName);
            }
            if (pref.contains("FavoriteHistory" + screenName)) {
                editor.putString("FavoriteHistory" + accessTokenId, pref.getString("FavoriteHistory" + screenName, ""));
                editor.remove("FavoriteHistory" + screenName);
            }
            if (pref.contains("VerifiedAtScreenNameHistory" + screenName)) {
                editor.putString("VerifiedAtScreenNameHistory" + accessTokenId, pref.getString("VerifiedAtScreenNameHistory" + screenName, ""));
                editor.remove("VerifiedAtScreenNameHistory" + screenName);
            }
            if (pref.contains("UserTweetIds" + screenName)) {
                editor.putString("UserTweetIds" + accessTokenId, pref.getString("UserTweetIds" + screenName, ""));
                editor.remove("UserTweetIds" + screenName);
            }
            if (pref.contains("LikeTweetIds" + screenName)) {
                editor.putString("LikeTweetIds" + accessTokenId, pref.getString("LikeTweetIds" + screenName, ""));
                editor.remove("LikeTweetIds" + screenName);
            }
            if (pref.contains("HomeTweetId" + screenName)) {
                editor.putLong("HomeTweetId" + accessTokenId, pref.getLong("HomeTweetId" + screenName, 0));
                editor.remove("HomeTweetId" + screenName);
            }
            // The marker goes into the same batch as the moved keys, so both land in one commit.
            editor.putBoolean("Migrated2113" + accessTokenId, true);

            // The "HideIds" file needs its own editor, and requireXMLCommit records whether
            // anything was moved in it.
            SharedPreferences pref2 = context.getSharedPreferences("HideIds", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = pref2.edit();
            if (pref2.contains("CanGetBlockedMutedIdMillis" + screenName)) {
                editor2.putLong("CanGetBlockedMutedIdMillis" + accessTokenId, pref2.getLong("CanGetBlockedMutedIdMillis" + screenName, 0));
                editor2.remove("CanGetBlockedMutedIdMillis" + screenName);
                requireXMLCommit = true;
            }
            if (pref2.contains("BlockedIdSet" + screenName)) {
                // The "0" default is never returned here, because the key was checked first.
                editor2.putString("BlockedIdSet" + accessTokenId, pref2.getString("BlockedIdSet" + screenName, "0"));
                editor2.remove("BlockedIdSet" + screenName);
                requireXMLCommit = true;
            }
            if (pref2.contains("MutedIdSet" + screenName)) {
                editor2.putString("MutedIdSet" + accessTokenId, pref2.getString("MutedIdSet" + screenName, "0"));
                editor2.remove("MutedIdSet" + screenName);
                requireXMLCommit = true;
            }
            // "DataSave" is committed first; "HideIds" is committed only when one of its three
            // keys was moved.
            editor.commit();
            if (requireXMLCommit) {
                editor2.commit();
            }
        }
    }

    /**
     * Restarts the app by relaunching its launch activity in a cleared task.
     */
    public void restartApp(Activity activity) {
        Log.d("TweetUi", "restart()");
        clearActivity2(activity);
    }

    /**
     * Opens the timeline activity by explicit package and class name.
     */
    public void startTimelineActivity(Context context) {
        Intent i = new Intent();
        i.setClassName(
                "com.dalrilia.android.hometimeline",
                "com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity"
        );
        context.startActivity(i);

        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * clearSessionData runs first because it empties "AuthSave"; writing the new credentials
     * before it would have them erased. The credentials are committed synchronously before the
     * main activity starts, so that screen can read them.
     */
    public void saveLoginData(Context context, String tokenStr, String secret, String accessTokenIdStr, String screenName, boolean protectedFlg) {
        clearSessionData(context);
        SharedPreferences pref = context.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("encryptKey", "ENCRYPT_KEY_PLACEHOLDER");
        editor.putString("token", tokenStr);
        editor.putString("secret", secret);
        // Throws NumberFormatException if the id string is not a decimal long, before anything is
        // committed.
        editor.putLong("userId", Long.parseLong(accessTokenIdStr));
        editor.putString("userName", screenName);
        editor.putBoolean("protected", protectedFlg);
        editor.commit();

        TimelineSettings.getInstance().setRoot(true);
        // The column count goes up by one on each call.
        TimelineSettings.getInstance().setColumnCount(TimelineSettings.getInstance().getColumnCount() + 1);
        startMainActivity(context);
    }

    /**
     * Opens the main activity by explicit name. With CLEAR_TOP, an existing instance of it in the
     * task has the activities above it finished. NEW_TASK allows starting from a context that is
     * not an activity, though the cast below still needs one.
     */
    public void startMainActivity(Context context) {
        Intent i = new Intent();
        i.setClassName(
                "com.dalrilia.android.hometimeline",
                "com.dalrilia.android.simpletweetreader.MainActivity"
        );
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
        );
        context.startActivity(i);

        ((Activity) context).overridePendingTransition(0, 0);
    }
    /**
     * Parses an ISO timestamp with the shared formatter after setting it to UTC. Returns null for
     * null input or for text that fails to parse, after printing the stack trace.
     */
    public Date v2ToDate(String v2DateStr) {
        Log.d("ReplyApi2Timeline", "v2ToDate:v2DateStr:" + v2DateStr);
        // The formatter is shared through TimelineSettings, so the time zone is set again on every
        // call rather than relying on its earlier state.
        TimelineSettings.isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        if (v2DateStr != null) {
            try {
                d = TimelineSettings.isoDateFormat.parse(v2DateStr);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return d;
    }
    /**
     * Converts by parsing with v2ToDate and reformatting with the shared Twitter date format. A
     * null or unparsable input gives null.
     */
    public String v2ToV1DateString(String v2DateStr) {
        Date d = v2ToDate(v2DateStr);
        if (d == null) {
            return null;
        }
        String v1DateStr = TimelineSettings.twitterDateFormat.format(d);
        Log.d("ReplyApi2Timeline", "v2ToV1DateString:v1DateStr:" + v1DateStr);
        return v1DateStr;
    }

    /**
     * Trims leading and trailing blanks from the query. A non-empty result is applied as the
     * adapter filter, pull-to-refresh is disabled and the method returns true. An empty result
     * clears the filter, re-enables pull-to-refresh, resets one piece of per-screen state chosen
     * by the fragment's type and returns false. Example: "  cat  " filters on "cat"; "   " clears
     * the filter.
     */
    public boolean applySearchFilter(TweetListAdapter simpleTweetListAdapter, String textKey, SwipeRefreshLayout swipeContainer, Fragment fragment, String key, long id) {
        String searchFilterStr;
        // On API 24 and above only horizontal whitespace (\h) is trimmed. Older versions use \s,
        // which also trims line breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchFilterStr = textKey.replaceFirst("^[\\h]+", "")
                    .replaceFirst("[\\h]+$", "")
            ;
        } else {
            searchFilterStr = textKey.replaceFirst("^[\\s]+", "")
                    .replaceFirst("[\\s]+$", "")
            ;
        }
        Log.d("Regex", "Trim before : " + textKey);
        Log.d("Regex", "Trim after : " + searchFilterStr);

        if (TextUtils.isEmpty(searchFilterStr)) {
            swipeContainer.setEnabled(true);
            simpleTweetListAdapter.getFilter().filter("");
            // Only the first matching type branch runs. A fragment of any other type gets only the
            // cleared filter and the re-enabled refresh.
            if (fragment instanceof HomeTimelineFragment) {
                TimelineSettings.getInstance().setSortedByTime(false);
            } else if (fragment instanceof MentionsTimelineFragment) {
                TimelineSettings.getInstance().setLoadingMore(false);
            } else if (fragment instanceof FavoriteTimelineFragment) {
                TimelineSettings.getInstance().getDeletedIds().remove(key);
            } else if (fragment instanceof UserTimelineFragment) {
                TimelineSettings.getInstance().getRetweetedIds().remove(key);
            } else if (fragment instanceof ReplyTimelineFragment) {
                // The check avoids calling remove on a missing entry, since get would return null
                // there.
                if (TimelineSettings.getInstance().getUserTweetSets().containsKey(key)) {
                    TimelineSettings.getInstance().getUserTweetSets().get(key).remove(id);
                }
            } else if (fragment instanceof HashtagTimelineFragment) {
                TimelineSettings.getInstance().getKnownUsers().remove(key);
            } else if (fragment instanceof ListTimelineFragment) {
                TimelineSettings.getInstance().getMutedIds().remove(key);
            }
            return false;
        }
        // Pull-to-refresh stays off while a filter is active; it is turned back on only through
        // the empty-query branch above.
        swipeContainer.setEnabled(false);
        simpleTweetListAdapter.getFilter().filter(searchFilterStr);
        return true;
    }

    /**
     * Asks the adapter to refresh and always returns true.
     */
    public boolean reloadFilter(TweetListAdapter simpleTweetListAdapter) {
        simpleTweetListAdapter.refresh();

        return true;
    }

    /**
     * The comparison is strict, so at exactly the stored millisecond the answer is still false.
     * With a stored value of 0, any real clock time gives true.
     */
    public boolean canShowFullScreenAd() {
        boolean canShowAdFlg;
        Log.d("FullScreenAd", "System: " + System.currentTimeMillis());
        Log.d("FullScreenAd", "AdMill: " + TimelineSettings.getInstance().getLastUpdateTime());
        if (System.currentTimeMillis() > TimelineSettings.getInstance().getLastUpdateTime()) {
            Log.d("FullScreenAd", "canShowAdFlg(): true");
            canShowAdFlg = true;
        } else {
            Log.d("FullScreenAd", "canShowAdFlg(): false");
            canShowAdFlg = false;
        }
        return canShowAdFlg;
    }

    /**
     * Counts both sets, treating a null set as 0. Above 1,000 ids in total, a time one day ahead
     * (86,400,000 ms) and both sets as JSON are stored in "HideIds", and createLoginCallback loads
     * them from there on a later login instead of fetching. At 1,000 or fewer, the stored entries
     * are removed and the in-memory time is set to null, so the next login fetches from the
     * server. Example: 800 blocked plus 300 muted is 1,100 and is cached; 500 plus 500 is 1,000
     * and is not.
     */
    public void saveHideIds(Context context) {
        int count = (TimelineSettings.getInstance().getTweetIds() == null ? 0 : TimelineSettings.getInstance().getTweetIds().size()) + (TimelineSettings.getInstance().getHiddenTweetIds() == null ? 0 : TimelineSettings.getInstance().getHiddenTweetIds().size());

        SharedPreferences pref = context.getSharedPreferences("HideIds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (count > 1000) {
            TimelineSettings.getInstance().setSinceId(System.currentTimeMillis() + 86400000L);
            editor.putLong("CanGetBlockedMutedIdMillis" + TimelineSettings.getInstance().getAccountId(), TimelineSettings.getInstance().getSinceId());
            Gson gson = new Gson();
            editor.putString("BlockedIdSet" + TimelineSettings.getInstance().getAccountId(), gson.toJson(TimelineSettings.getInstance().getTweetIds()));
            editor.putString("MutedIdSet" + TimelineSettings.getInstance().getAccountId(), gson.toJson(TimelineSettings.getInstance().getHiddenTweetIds()));
        } else {
            TimelineSettings.getInstance().setSinceId(null);
            editor.remove("CanGetBlockedMutedIdMillis" + TimelineSettings.getInstance().getAccountId());
            editor.remove("BlockedIdSet" + TimelineSettings.getInstance().getAccountId());
            editor.remove("MutedIdSet" + TimelineSettings.getInstance().getAccountId());
        }
        editor.apply();
    }

    /**
     * Matches "401" as a substring of the exception message, so any message that contains those
     * digits counts. On a match it shows the protected-tweets toast and returns true.
     */
    public boolean check401Error(TwitterException exception, Context context) {
        if (exception.getMessage().contains("401")) {
            Log.d("KeepScrollPosition", "checkExceptionFor401 : " + exception);
            Toast.makeText(context, context.getResources().getString(R.string.TweetsProtected), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Same substring test for "429". On a match it shows the rate-limit toast with the code in
     * front and returns true.
     */
    public boolean check429Error(TwitterException exception, Context context) {
        if (exception.getMessage().contains("429")) {
            Log.d("KeepScrollPosition", "checkExceptionFor429 : " + exception);
            Toast.makeText(context, "429 : " + context.getString(R.string.RateLimitExceeded), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Collects the tweet's hashtags in lowercase and, if any equals "poll", the app's localised
     * poll word or a fixed Japanese tag, requests the poll status. The adapter passed is null, so
     * the result only fills the caches and nothing is redrawn. Exceptions, for example from
     * missing entities, are logged.
     */
    public void checkHashPoll(Tweet tweet, Activity activity) {
        try {
            String poll = activity.getString(R.string.poll).toLowerCase();
            Log.d("Investigate", "poll:" + poll + ":アンケート");
            List<String> hashtagList = new ArrayList<>();
            for (HashtagEntity ht : tweet.entities.hashtags) {
                hashtagList.add(ht.text.toLowerCase());
            }
            Log.d("Investigate", "hashtagList" + hashtagList.toString());
            if (hashtagList.contains("poll") || hashtagList.contains(poll) || hashtagList.contains("アンケート")) {
                Log.d("Investigate", "hashPoll1:" + hashtagList.contains("poll"));
                Log.d("Investigate", "hashPoll2:" + hashtagList.contains(poll));
                Log.d("Investigate", "hashPoll3:" + hashtagList.contains("アンケート"));
                loadPollStatus(Long.valueOf(tweet.id), activity, null);
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));

            Log.e("Investigate", "checkHashPoll:" + sw.toString());
        }
    }

    /**
     * Builds the package's launch intent. CLEAR_TASK together with NEW_TASK finishes the existing
     * task before the launch activity starts fresh.
     */
    public void clearActivity2(Activity activity) {
        Log.d("TweetUi", "clearActivity()");
        PackageManager pm = MyApplication.getAppContext().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage((MyApplication.getAppContext()).getPackageName());
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
        );
        activity.startActivity(i);
    }

    /**
     * Drops the in-memory block and mute sets, the cache time and the pinned lists, and empties
     * "AuthSave" with a synchronous commit. When a cache time was set, a 0 is committed in its
     * place. The login callback reads a stored 0 as neither a missing time (which starts a server
     * fetch) nor a non-zero time (which loads the cached sets).
     */
    public void clearSessionData(Context context) {
        TimelineSettings.getInstance().setTweetIds(null);
        TimelineSettings.getInstance().setHiddenTweetIds(null);
        if (TimelineSettings.getInstance().getSinceId() != null) {
            SharedPreferences pref = context.getSharedPreferences("HideIds", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("CanGetBlockedMutedIdMillis" + TimelineSettings.getInstance().getAccountId(), 0);
            editor.commit();
        }
        TimelineSettings.getInstance().setSinceId(null);
        TimelineSettings.getInstance().setTweetIds(null);
        TimelineSettings.getInstance().setHiddenTweetIds(null);
        TimelineSettings.getInstance().setPinnedLists(null);
        SharedPreferences pref2 = context.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref2.edit();
        editor2.clear();
        editor2.commit();
    }

    /**
     * Returns true on the first field that contains every keyword. For an original tweet it checks
     * its author's screen name, name and text. It then checks the quoted tweet's author and text,
     * and for a retweet the retweeted tweet's author, text and that tweet's own quote. Each field
     * is tested on its own. Example: with keywords {"foo","bar"}, a name with "foo" and a text
     * with "bar" do not hide the tweet. An empty keyword set hides every tweet.
     */
    public boolean shouldHideTweet(Set<String> regexSet, Tweet tweet) {
        if (tweet.retweetedStatus == null && containsAllKeywords(tweet.user.screenName, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus == null && containsAllKeywords(tweet.user.name, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus == null && containsAllKeywords(tweet.text, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.text, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.text, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.text, regexSet)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same order as shouldHideTweet, except that for an original tweet only its text is checked,
     * not its author's names. An empty keyword set still hides every tweet.
     */
    public boolean shouldHideReply(Set<String> regexSet, Tweet tweet) {
        if (tweet.retweetedStatus == null && containsAllKeywords(tweet.text, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.quotedStatus != null && containsAllKeywords(tweet.quotedStatus.text, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && containsAllKeywords(tweet.retweetedStatus.text, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.user.screenName, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.user.name, regexSet)) {
            return true;
        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null && containsAllKeywords(tweet.retweetedStatus.quotedStatus.text, regexSet)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On API 29 and above, marks the list's rectangle, and the empty view's rectangle when there
     * is one, as areas where system gestures are excluded. Below API 29 it does nothing.
     */
    public void setSystemGestureExclusion(ListView listTimeline) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        Rect rect = new Rect();
        // The list holds the rect object itself, so setting its bounds on the next line changes
        // what the list passes.
        List<Rect> systemGestureExclusionRects = java.util.Collections.singletonList(rect);

        // The bounds come from getLeft/getTop/getRight/getBottom, so a view that has not been laid
        // out yet yields an empty rectangle.
        rect.set(listTimeline.getLeft(), listTimeline.getTop(), listTimeline.getRight(), listTimeline.getBottom());
        ViewCompat.setSystemGestureExclusionRects(listTimeline, systemGestureExclusionRects);

        if (listTimeline.getEmptyView() == null) {
            return;
        }
        Rect rect2 = new Rect();
        List<Rect> systemGestureExclusionRects2 = java.util.Collections.singletonList(rect2);

        rect2.set(listTimeline.getEmptyView().getLeft(), listTimeline.getEmptyView().getTop(), listTimeline.getEmptyView().getRight(), listTimeline.getEmptyView().getBottom());
        ViewCompat.setSystemGestureExclusionRects(listTimeline.getEmptyView(), systemGestureExclusionRects2);
    }

    /**
     * Returns the row id at the given position, or 0 for a null or empty list. When that position
     * holds an ad, it takes the neighbouring row instead: the next one when getProfileLoaded is
     * true, the previous one otherwise. Example: an ad at position 4 yields the id at 5 or at 3.
     */
    public long getFirstVisibleItemId2(CustomListView timeline, MoPubAdAdapter moPubAdAdapter, int firstVisibleItem) {
        long centerItemId;
        if (timeline == null || timeline.getCount() == 0) {
            Log.d("KeepScrollPosition", "getFirstVisibleItemId() : 0");
            return 0;
        }
        Log.d("KeepScrollPosition", "moPubAdAdapter.isAd() : " + moPubAdAdapter.isAd(firstVisibleItem));
        if (moPubAdAdapter.isAd(firstVisibleItem)) {
            Log.d("KeepScrollPosition", "utilCommon.isReadingUpFlg() : " + TimelineSettings.getInstance().getProfileLoaded());
            if (TimelineSettings.getInstance().getProfileLoaded()) {
                centerItemId = timeline.getItemIdAtPosition(firstVisibleItem + 1);
            } else {
                centerItemId = timeline.getItemIdAtPosition(firstVisibleItem - 1);
            }
        } else {
            centerItemId = timeline.getItemIdAtPosition(firstVisibleItem);
        }
        return centerItemId;
    }

    /**
     * Builds the login callback. Its success path saves the account that was active before, when
     * an account is being added from the timeline, and clears its session. It then sets the new
     * account id, migrates old keys and loads that account's settings and histories. It stores the
     * encrypted credentials and decides where the block and mute sets come from. The prefs,
     * settings and crypto helper are captured once, when the callback is built.
     */
    public Callback<TwitterSession> createLoginCallback(ContextWrapper wrapper) {
        final TimelineSettings settings = TimelineSettings.getInstance();
        final CryptoHelper mCryptoHelper = CryptoHelper.getInstance(wrapper.getBaseContext());
        final SharedPreferences pref = wrapper.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        return new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));

                Log.e("TweetUi", "loginButton:Callback:" + sw.toString());
            }

            @Override
            public void success(Result<TwitterSession> result) {
                // 接続成功
                if (wrapper instanceof SwipeRefreshTimelineActivity) {
                    Log.d("Investigate", "アカウント追加によるログイン:success");
                    // Only with an empty account list is the current account added before it is
                    // cleared, so it is not lost when the new one logs in.
                    if (settings.getListMembers().size() == 0) {
                        SharedPreferences pref2 = wrapper.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
                        // The array layout matches fetchLoginUserInfo: image URL, screen name,
                        // token, secret and a flag as text. The image URL is left empty here.
                        settings.getListMembers().put(settings.getAccountId(), new String[]{"", settings.getScreenName(), pref2.getString("token", ""), pref2.getString("secret", ""), String.valueOf(settings.getAutoUpdate())});
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("AccountMap", (new Gson()).toJson(settings.getListMembers()));
                        editor.commit();
                    }

                    // The old token and secret were copied out above, so "AuthSave" can now be
                    // emptied.
                    clearSessionData(wrapper);
                }
                TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                Long accessTokenId = session.getUserId();
                settings.setAccountId(String.valueOf(accessTokenId));
                String screenName = session.getUserName();
                settings.setScreenName(screenName);
                // Migration has to run before the reads below, because they use keys that end in
                // the account id.
                migratePreferences(wrapper, pref, accessTokenId, screenName);

                Gson gson = new Gson();
                settings.setLastTweetDateString(pref.getString("FMT" + accessTokenId, ""));
                settings.setThemeColor(pref.getInt("THEME" + accessTokenId, TimelineSettings.primaryBlueColor));
                Log.d("LookUpError", "ログイン時、明暗モード上書き");
                // The theme was just loaded, so the night mode is chosen from the new account's
                // theme.
                if (isDarkModeEnabled(wrapper)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                settings.setAnimateEnabled(pref.getBoolean("showImage" + accessTokenId, true));
                settings.setRefreshPending(pref.getBoolean("showTwitterLink" + accessTokenId, false));
                settings.setSoundOnNew(pref.getBoolean("showReplies" + accessTokenId, true));
                settings.setNewTweetsFlag(pref.getBoolean("showRetweets" + accessTokenId, true));
                settings.setShowTweets(pref.getBoolean("syncTimeline" + accessTokenId, false));
                settings.setListsEnabled(pref.getBoolean("showLists" + accessTokenId, false));
                // When the account-specific key is missing, the older key without an id is used,
                // and after that true.
                settings.setProfileLoaded(pref.getBoolean("readingUpFlg" + accessTokenId, pref.getBoolean("readingUpFlg", true)));
                // Gson returns null for an empty string, so an account with no stored history gets
                // null collections here.
                settings.setDisplayNames(gson.fromJson(pref.getString("FullNameHistory" + accessTokenId, ""), BoundedLinkedHashMap.class));
                settings.setSeenIds(gson.fromJson(pref.getString("FavoriteHistory" + accessTokenId, ""), BoundedLinkedHashSet.class));
                settings.setPinnedTimelineIds(gson.fromJson(pref.getString("VerifiedAtScreenNameHistory" + accessTokenId, ""), BoundedLinkedHashSet.class));
                // The TypeToken keeps the generic type, so values are built as Long rather than
                // Gson's default numbers.
                Type userTl = new TypeToken<HashMap<String, Long>>() {
                }.getType();
                settings.setTweetTimestamps((HashMap<String, Long>) gson.fromJson(pref.getString("UserTweetIds" + accessTokenId, ""), userTl));
                Type favoriteTl = new TypeToken<HashMap<String, Long>>() {
                }.getType();
                settings.setUserTimestamps((HashMap<String, Long>) gson.fromJson(pref.getString("LikeTweetIds" + accessTokenId, ""), favoriteTl));

                SharedPreferences pref2 = wrapper.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref2.edit();
                editor.putBoolean("IsLoggedIn", true);
                editor.putString("encryptKey", "ENCRYPT_KEY_PLACEHOLDER");
                // Arrays.toString stores the encrypted bytes as text of the form "[12, -3, ...]";
                // anything that reads these values back must parse that form.
                editor.putString("token", Arrays.toString(mCryptoHelper.encrypt(token.getBytes())));
                editor.putString("secret", Arrays.toString(mCryptoHelper.encrypt(secret.getBytes())));
                editor.putLong("userId", accessTokenId);
                editor.putString("userName", screenName);
                editor.apply();

                SharedPreferences pref3 = wrapper.getSharedPreferences("HideIds", Context.MODE_PRIVATE);
                // A missing key is turned into a null time, which the branch below treats as a
                // need to fetch.
                if (pref3.contains("CanGetBlockedMutedIdMillis" + accessTokenId)) {
                    settings.setSinceId(pref3.getLong("CanGetBlockedMutedIdMillis" + accessTokenId, 0));
                } else {
                    TimelineSettings.getInstance().setSinceId(null);
                }

                Log.d("ReplyTimeline", "canGetBlockedMutedIdMillis:" + settings.getSinceId());
                // Both sets are set to null right before each initialise call, because those
                // methods return early on a non-null set.
                if (settings.getSinceId() == null) {
                    Log.d("ReplyTimeline", "サーバーから取得");
                    settings.setTweetIds(null);
                    initializeBlockedIdSet2(wrapper);
                    settings.setHiddenTweetIds(null);
                    initializeMutedIdSet2(wrapper);
                } else if (settings.getSinceId() != 0) {
                    Log.d("ReplyTimeline", "XMLから取得");
                    // HashSet<Long> keeps the ids as Long, the same type that the fetch chains
                    // add.
                    Type t = new TypeToken<HashSet<Long>>() {
                    }.getType();
                    settings.setTweetIds((Set<Long>) gson.fromJson(pref3.getString("BlockedIdSet" + accessTokenId, "0"), t));
                    settings.setHiddenTweetIds((Set<Long>) gson.fromJson(pref3.getString("MutedIdSet" + accessTokenId, "0"), t));
                }

                Log.d("ReplyTimeline", "BLOCKED_ID_SET:" + settings.getTweetIds());
                Log.d("ReplyTimeline", "MUTED_ID_SET:" + settings.getHiddenTweetIds());
            }
        };
    }

    /**
     * Looks up the logged-in user by screen name. It refreshes that account's display-name and
     * verified entries, records the account in the account map and persists all of these. It saves
     * the protected flag to "AuthSave" and then opens the timeline. On failure it shows the error
     * and logs out.
     */
    public void fetchLoginUserInfo(final Context context) {
        Log.d("Investigate", "getLoginUserInfo");

        final TimelineSettings settings = TimelineSettings.getInstance();

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        ApiClient apiClient = new ApiClient(session);

        apiClient.userService().show(settings.getScreenName()).enqueue(
                new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        User user = result.data;
                        Log.d("KeepScrollPosition", "user:" + user);


                        String fullName = user.name;
                        boolean verified = user.verified;
                        boolean protectedFlg = user.protectedUser;
                        // The protected flag is kept in settings so that createLoginCallback can
                        // write it into the account array when another account is added.
                        settings.setAutoUpdate(protectedFlg);
                        BoundedLinkedHashMap<String, String> tweetUserVerifiedMap = settings.getDisplayNames();
                        BoundedLinkedHashSet<String> verifiedAtScreenNameNameSet = settings.getPinnedTimelineIds();

                        //Add
                        String atScreenName = settings.getAtScreenName();
                        // The current account's "@name" entry is removed before it is added back
                        // with the name just read.
                        tweetUserVerifiedMap.remove(atScreenName);

                        tweetUserVerifiedMap.put(atScreenName, fullName);
                        // The verified set always ends up matching the flag just read for this
                        // account.
                        if (verified) {
                            verifiedAtScreenNameNameSet.add(atScreenName);
                        } else {
                            verifiedAtScreenNameNameSet.remove(atScreenName);
                        }

                        SharedPreferences pref = context.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
                        LinkedHashMap<String, String[]> accountMap = settings.getListMembers();
                        Log.d("Investigate", "getLoginUserInfo:accountMap:追加前：" + accountMap.size());
                        // The same account id replaces its earlier entry. A null profile image URL
                        // is stored as an empty string. Token and secret are copied from
                        // "AuthSave" as stored.
                        accountMap.put(settings.getAccountId(), new String[]{user.profileImageUrlHttps == null ? "" : user.profileImageUrlHttps, settings.getScreenName(), pref.getString("token", ""), pref.getString("secret", ""), String.valueOf(protectedFlg)});
                        Log.d("Investigate", "getLoginUserInfo:accountMap:追加後：" + accountMap.size());

                        Gson gson = new Gson();
                        SharedPreferences pref2 = context.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = pref2.edit();
                        editor2.putString("FullNameHistory" + settings.getAccountId(), gson.toJson(tweetUserVerifiedMap));
                        editor2.putString("VerifiedAtScreenNameHistory" + settings.getAccountId(), gson.toJson(verifiedAtScreenNameNameSet));
                        editor2.putString("AccountMap", gson.toJson(accountMap));
                        // The histories and the account map are written in one batch to
                        // "DataSave".
                        editor2.apply();

                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("protected", protectedFlg);
                        editor.apply();
                        // startTimelineActivity casts the context, so this path needs an Activity
                        // context.
                        startTimelineActivity(context);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // 接続失敗
                        StringWriter sw = new StringWriter();
                        exception.printStackTrace(new PrintWriter(sw));
                        Log.e("TweetUi", "getLoginUserInfo():" + sw.toString());

                        Toast.makeText(context, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        // logout empties "AuthSave", drops the account list and opens the main
                        // activity, so the failed login leaves no saved session.
                        TimelineHelper.getInstance().logout(context);
                    }
                });
    }

    /**
     * The theme index plus 13. Example: index 2 gives 15, one more than getSecondRequestCode gives
     * for the same index.
     */
    public int getFirstRequestCode() {
        return TimelineSettings.getInstance().getThemeIndex() + 13;
    }

    /**
     * Reads the adapter's private "mStreamAdPlacer" field by reflection. It returns null and logs
     * the exception if the field is missing or cannot be read.
     */
    public MoPubStreamAdPlacer getStreamAdPlacer(MoPubAdAdapter moPubAdAdapter) {
        try {
            Field mStreamAdPlacerField = MoPubAdAdapter.class.getDeclaredField("mStreamAdPlacer");
            // The field is private, so it must be made accessible before get can read it.
            mStreamAdPlacerField.setAccessible(true);
            return (MoPubStreamAdPlacer) mStreamAdPlacerField.get(moPubAdAdapter);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        return null;
    }

    /**
     * The theme index plus 12. Example: index 2 gives 14.
     */
    public int getSecondRequestCode() {
        return TimelineSettings.getInstance().getThemeIndex() + 12;
    }

    /**
     * Walks rows from position 0 and collects the ids of rows that are not ads, stopping at three.
     * Fewer come back when the list is shorter, and none for a null list. Example: ad, row, row,
     * ad, row gives the ids at positions 1, 2 and 4.
     */
    public List<Long> getFirstThreeNonAdIds(CustomListView timeline, MoPubAdAdapter moPubAdAdapter) {
        List<Long> nonAdIdList = new ArrayList<>(3);
        if (timeline == null) {
            return nonAdIdList;
        }
        for (int i = 0; i < timeline.getCount(); i++) {
            if (!moPubAdAdapter.isAd(i)) {
                nonAdIdList.add(timeline.getItemIdAtPosition(i));
            }
            // The size is checked after every position, ads included, so the loop stops as soon as
            // the third id is added.
            if (nonAdIdList.size() == 3) {
                break;
            }
        }
        return nonAdIdList;
    }

}
