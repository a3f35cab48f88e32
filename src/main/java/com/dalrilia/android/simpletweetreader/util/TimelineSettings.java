/*
 * Holds the app's shared per-user timeline state as one lazily created instance, and offers
 * helpers that switch which timeline fragment fills an activity's container. getInstance creates
 * the instance with default values. Setters and lazy getters then fill it, and the navigation
 * helpers read its pinned lists, display-name order, current timeline and end counter to choose
 * the next fragment. Theme colors are resolved from resources when the class loads, and the theme
 * index picks text sizes and popup styles. Some choices are written to SharedPreferences, and
 * asynchronous Twitter API callbacks update the mentions badge, the pinned lists and user lookups.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.api.ApiClient;
import com.dalrilia.android.simpletweetreader.api.model.v2.IdListResponse;
import com.dalrilia.android.simpletweetreader.api.model.v2.NamedId;
import com.dalrilia.android.simpletweetreader.timeline.FavoriteTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HashtagTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HomeTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ListTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.MentionsTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ReplyTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.services.StatusesService;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.tweetui.TweetListAdapter;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements Serializable, so all non-transient instance fields form the saved state. Static
 * fields such as the colors, tweetUi, instance and userLookupInProgress are not part of it.
 */
public class TimelineSettings implements Serializable {

    /**
     * checkMentionsBadge and setLastTweetDateString both parse with this pattern, so a stored
     * last-tweet string must use the same format to be compared. The English locale keeps day and
     * month names parseable whatever the device language is.
     */
    public static SimpleDateFormat twitterDateFormat =
            new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
    /**
     * Uses the same fixed English locale; the pattern has milliseconds but no zone, so parsed
     * values are read in the default time zone.
     */
    public static SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * Each color is resolved once, when the class is first loaded, through
     * MyApplication.getAppContext(). That context must be ready before anything touches
     * TimelineSettings, or these initializers fail. The values are ARGB ints, not resource ids.
     */
    public final static int primaryBlueColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.blueColorPrimary);
    public final static int primaryBlueLightColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.blueLightColorPrimary);
    public final static int primaryGreenColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.greenColorPrimary);
    public final static int primaryYellowColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.yellowColorPrimary);
    public final static int primaryOrangeColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.orangeColorPrimary);
    public final static int primaryBrownColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.brownColorPrimary);
    public final static int primaryPinkColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.pinkColorPrimary);
    public final static int primaryPurpleColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.purpleColorPrimary);
    public final static int primaryBlackColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.blackColorPrimary);
    public final static int primaryDarkBlueColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.darkBlueColorPrimary);
    public final static int primaryDarkBlackColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.darkBlackColorPrimary);
    /**
     * Screen-background and media-background colors are loaded the same way, but they are not part
     * of themeColors.
     */
    public final static int screenBgPinkColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.pinkColorScreenBg);
    public final static int screenBgDarkBlueColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.darkBlueColorScreenBg);
    public final static int mediaBgBlueLightColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.blueLightColorMediaBg);
    public final static int mediaBgGreenColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.greenColorMediaBg);
    public final static int mediaBgYellowColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.yellowColorMediaBg);
    public final static int mediaBgOrangeColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.orangeColorMediaBg);
    public final static int mediaBgBrownColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.brownColorMediaBg);
    public final static int mediaBgPinkColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.pinkColorMediaBg);
    public final static int mediaBgPurpleColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.purpleColorMediaBg);
    public final static int mediaBgBlackColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.blackColorMediaBg);
    public final static int mediaBgDarkBlueColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.darkBlueColorMediaBg);
    public final static int mediaBgDarkBlackColor = ContextCompat.getColor(MyApplication.getAppContext(), R.color.darkBlackColorMediaBg);
    /**
     * A double-brace initializer builds an anonymous ArrayList subclass holding the eleven primary
     * colors in this order. The first nine entries follow the same order as indexes 0 to 8 in
     * applyThemeColor, so index 3 there and themeColors.get(3) are both the yellow primary.
     */
    public static ArrayList<Integer> themeColors = new ArrayList<Integer>() {
        {
            add(primaryBlueColor);
            add(primaryBlueLightColor);
            add(primaryGreenColor);
            add(primaryYellowColor);
            add(primaryOrangeColor);
            add(primaryBrownColor);
            add(primaryPinkColor);
            add(primaryPurpleColor);
            add(primaryBlackColor);
            add(primaryDarkBlueColor);
            add(primaryDarkBlackColor);
        }
    };
    /**
     * Static, so it is neither serialized with the settings nor replaced by setInstance.
     */
    public static TweetListAdapter tweetUi;
    /**
     * getInstance creates this on its first call and setInstance replaces it. wrapWithLocale reads
     * it directly and never creates it.
     */
    private static TimelineSettings instance = null;
    /**
     * Transient, so it is not written when the settings are serialized and is null after
     * deserialization until set again.
     */
    public transient FragmentManager fragmentManager;
    private Long sinceId;
    private boolean root;
    private boolean showTweets;
    private int columnCount;
    private float touchX;
    private float touchY;
    private boolean refreshInProgress;
    private Set<Long> tweetIds;
    private Set<Long> hiddenTweetIds;
    private boolean autoUpdate;
    private String accountId;
    private boolean fullscreen;
    private String screenName;
    private long lastUpdateTime;
    private boolean autoScroll;
    /**
     * Defaults to -1, which localeForIndex maps to the device default locale.
     */
    private int selectedTheme = -1;
    private int themeColor;
    private boolean animateEnabled;
    private boolean profileLoaded;
    private boolean mentionsLoaded;
    /**
     * Key is the list id and value the list name. Insertion order gives the menu item ids in
     * setupPinnedListsMenu and the list sequence in navigateNextList. Null means not fetched yet;
     * an empty map means a fetch is running or found nothing.
     */
    private LinkedHashMap<String, String> pinnedLists;
    private LinkedHashMap<String, String[]> listMembers;
    /**
     * Indexes 0 to 17 choose the text size in getTextSize and the styles in applyToolbarPopupTheme
     * and getPopupMenuTheme; the Java default is 0.
     */
    private int themeIndex;
    private boolean listsEnabled;
    private boolean refreshPending;
    private boolean newTweetsFlag;
    private String currentTimeline;
    private HashMap<String, Long> tweetTimestamps;
    private boolean sortedByTime;
    private HashMap<String, Long> userTimestamps;
    private BoundedLinkedHashMap<String, String> displayNames;
    private Set mutedUsers;
    private BoundedLinkedHashSet<String> pinnedTimelineIds;
    private boolean loadingMore;
    private Map<String, HashSet> userTweetSets;
    /**
     * setLastTweetDateString keeps this in step with lastTweetDateString; it is null while the
     * string is "".
     */
    private Date lastTweetDate;
    private long lastTweetId;
    private String lastTweetDateString;
    private Set knownUsers;
    /**
     * Counts consecutive end arrivals in navigateNextList and navigateBack; those methods only
     * ever leave it at 0 or 1.
     */
    private int endReachedCount;
    /**
     * checkMentionsBadge sets this when it makes the mentions badge visible, and it skips its
     * request for as long as the flag stays true.
     */
    private boolean scrollToTop;
    private BoundedLinkedHashSet<String> seenIds;
    private Set deletedIds;
    private Set retweetedIds;
    private Set mutedIds;
    private boolean liveUpdates;
    private boolean notificationsMuted;
    private boolean badgeVisible;
    private Boolean soundOnNew;
    private Boolean vibrateOnNew;
    private BoundedLinkedHashSet<String> tweetIdNoPollSet;
    private BoundedLinkedHashMap<String, Long> tweetIdPollMap;

    /**
     * Private, so new instances come only from getInstance. Fields not set here keep Java defaults
     * (themeIndex 0, columnCount 0, listsEnabled false), and the lazily created collections stay
     * null until their getters run.
     */
    private TimelineSettings() {
        //For Default value setting
        selectedTheme = -1;
        accountId = "";
        screenName = "";

        fullscreen = false;
        autoUpdate = true;
        // Goes through the setter so that lastTweetDate is set to null together with the empty
        // string.
        setLastTweetDateString("");
        scrollToTop = false;
        // Holds a resolved color, not an index; setThemeColor later stores a resolved color in the
        // same way.
        themeColor = primaryBlueColor;
        animateEnabled = true;
        newTweetsFlag = true;
        currentTimeline = "";
        mutedUsers = new HashSet(15);
        knownUsers = new HashSet(15);
        userTweetSets = new HashMap<String, HashSet>(15);
        retweetedIds = new HashSet(15);
        deletedIds = new HashSet(15);
        mutedIds = new HashSet(15);
        loadingMore = false;
        sortedByTime = false;
        liveUpdates = false;
        endReachedCount = 0;
    }

    /**
     * Replaces the shared instance without any check. After a null here, getInstance builds a
     * fresh default instance, but wrapWithLocale reads the field directly and gets null.
     */
    public static void setInstance(TimelineSettings instance) {
        TimelineSettings.instance = instance;
    }

    /**
     * The listener captures the screen name and the activity. A tap calls openFavoritesFragment,
     * which shows the MentionsTimelineFragment.
     */
    public static void bindFavoritesClick(View view, String screenName, SwipeRefreshTimelineActivity activity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimelineSettings.openFavoritesFragment(screenName, activity);
            }
        });
    }

    /**
     * wrapWithLocale passes selectedTheme here, not themeIndex. Values 1 to 5 pick fixed locales,
     * and every other value, including the default -1, falls back to the device default.
     */
    public static Locale localeForIndex(int themeIndex) {
        switch (themeIndex) {
            case 1:
                return Locale.ENGLISH;
            case 2:
                return Locale.JAPAN;
            case 3:
                return Locale.JAPANESE;
            case 4:
                return Locale.TRADITIONAL_CHINESE;
            case 5:
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return Locale.getDefault();
        }

    }

    /**
     * Builds a context whose configuration carries the locale chosen by selectedTheme. The static
     * instance is read directly, so getInstance or setInstance must already have run. The
     * Configuration comes from the given context's resources and is edited before use.
     */
    public static Context wrapWithLocale(Context context) {
        Locale locale = localeForIndex(instance.getSelectedTheme());
        Log.d("KeepScrollPosition", "locale:" + locale + " context:" + context);
        Configuration config = context.getResources().getConfiguration();
        Locale current;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = config.getLocales().get(0);
        } else {
            current = config.locale;
        }

        // From API 24 the locale-list setter is used; older versions assign the single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // On API 17 and later, a new context built from the edited configuration is returned.
        // Older versions update the given context's resources in place and return that same
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        return context;
    }

    /**
     * Fetches the newest mention and shows or hides the badge on the mentions menu item, depending
     * on whether that mention is later than the stored last-tweet date. Only a successful reply
     * binds the item's click to the mentions timeline. Once the badge is shown, scrollToTop stays
     * true and later calls return at once until something clears it.
     */
    public static void checkMentionsBadge(final Menu menu, final String screenName, final SwipeRefreshTimelineActivity activity) {

        TimelineSettings settings = getInstance();
        if (settings.getScrollToTop()) {
            // Badge is already shown
            return;
        }
        try {
            final StatusesService twitterApiClient = TwitterCore.getInstance().getApiClient().getStatusesService();
            final Boolean excludeReplies = false;
            final Boolean includeRetweets = false;
            final Boolean tweetModeExtended = false;
            // A count of 1 with no since or max ids asks only for the single newest mention.
            twitterApiClient.mentionsTimeline(1, null, null, excludeReplies, includeRetweets, tweetModeExtended)
                    .enqueue(new com.twitter.sdk.android.core.Callback<List<Tweet>>() {
                        @Override
                        public void success(Result<List<Tweet>> result) {
                            // Looked up inside the callback, so the menu must still hold the
                            // metions item when the response arrives.
                            View actionView = menu.findItem(R.id.metions).getActionView();

                            if (result.data != null && result.data.size() > 0) {
                                Tweet tweet = result.data.get(0);
                                String mentionsCreatedAtString = tweet.createdAt;
                                try {
                                    Date mentionsDate = TimelineSettings.twitterDateFormat.parse(mentionsCreatedAtString);
                                    TextView badgeTextView = actionView.findViewById(R.id.mentions_badge);
                                    // The empty-string test must come first, because lastTweetDate
                                    // is null whenever the string is "", so with no stored date
                                    // any mention shows the badge. Example: stored Mon 10:00 and
                                    // newest mention Mon 10:05 makes before() true and shows the
                                    // badge; equal times hide it.
                                    if ("".equals(settings.getLastTweetDateString()) || settings.getLastTweetDate().before(mentionsDate)) {
                                        // The flag is set only when the badge actually changes
                                        // from hidden to visible, so a missing badge view leaves
                                        // scrollToTop false.
                                        if(badgeTextView != null && badgeTextView.getVisibility() != View.VISIBLE) {
                                            badgeTextView.setVisibility(View.VISIBLE);
                                            settings.setScrollToTop(true);
                                        }
                                    } else {
                                        if(badgeTextView.getVisibility() != View.GONE) {
                                            badgeTextView.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (ParseException e) {
                                    // A mention date that fails to parse leaves the badge as it
                                    // was; the click binding below still runs.
                                    e.printStackTrace();
                                }
                            }
                            TimelineSettings.bindFavoritesClick(actionView, screenName, activity);
                        }

                        // Request errors are dropped, so the badge keeps its state and no click is
                        // bound.
                        @Override
                        public void failure(TwitterException e) {
                        }
                    });
        } catch (IllegalStateException ise) {
            // An IllegalStateException while getting the API client is logged with its stack
            // trace, and TimelineHelper then restarts the app.
            StringWriter sw = new StringWriter();
            ise.printStackTrace(new PrintWriter(sw));
            Log.e("TweetUi", "checkMentionsAt : " + sw.toString());
            TimelineHelper.getInstance().restartApp(activity);
        }
    }

    public static void openTimelineFragment(String name, SwipeRefreshTimelineActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            if (fm.findFragmentByTag(FavoriteTimelineFragment.class.getName()) != null) {
                fm.popBackStack(FavoriteTimelineFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                FragmentTransaction ftx = fm.beginTransaction();
                ftx.addToBackStack(name);
                ftx.replace(R.id.container, FavoriteTimelineFragment.newInstance(getInstance().getAtScreenName()), FavoriteTimelineFragment.class.getName());
                ftx.commit();
            }
        }
    }

    /**
     * Follows the same pop-or-push pattern for MentionsTimelineFragment. bindFavoritesClick and
     * the home branch of navigateBack both reach the mentions screen through this method.
     */
    public static void openFavoritesFragment(final String name, SwipeRefreshTimelineActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            if (fm.findFragmentByTag(MentionsTimelineFragment.class.getName()) != null) {
                fm.popBackStack(MentionsTimelineFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                FragmentTransaction ftx = fm.beginTransaction();
                ftx.addToBackStack(name);
                ftx.replace(R.id.container, new MentionsTimelineFragment(), MentionsTimelineFragment.class.getName());
                ftx.commit();
            }
        }
    }

    /**
     * Turns a palette index from 0 to 8 into a color and saves it. Any other value passes through
     * unchanged and unsaved, so setThemeColor stores it as it is. Example: 2 gives
     * primaryGreenColor, saved under THEME plus the account id.
     */
    private int applyThemeColor(int themeColor1) {
        switch (themeColor1) {
            case 0:
                themeColor1 = primaryBlueColor;
                saveThemeColor(themeColor1);
                break;
            case 1:
                themeColor1 = primaryBlueLightColor;
                saveThemeColor(themeColor1);
                break;
            case 2:
                themeColor1 = primaryGreenColor;
                saveThemeColor(themeColor1);
                break;
            case 3:
                themeColor1 = primaryYellowColor;
                saveThemeColor(themeColor1);
                break;
            case 4:
                themeColor1 = primaryOrangeColor;
                saveThemeColor(themeColor1);
                break;
            case 5:
                themeColor1 = primaryBrownColor;
                saveThemeColor(themeColor1);
                break;
            case 6:
                themeColor1 = primaryPinkColor;
                saveThemeColor(themeColor1);
                break;
            case 7:
                themeColor1 = primaryPurpleColor;
                saveThemeColor(themeColor1);
                break;
            case 8:
                themeColor1 = primaryBlackColor;
                saveThemeColor(themeColor1);
                break;
        }
        return themeColor1;
    }

    /**
     * Pushes a ReplyTimelineFragment under an unnamed back-stack entry with no tag.
     * navigateNextList pops one extra entry when leaving a reply fragment whose notThreadFlag is
     * set.
     */
    public static void openReplyTimeline(SwipeRefreshTimelineActivity activity, String replyTo, String screenName, long tweetId, boolean notThreadFlg) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Log.d("ReplyApi2Timeline", "toReplytimeline:notThreadFlg:" + notThreadFlg);
        if (fm != null) {
            FragmentTransaction ftx = fm.beginTransaction();
            ftx.addToBackStack(null);
            ftx.replace(R.id.container, ReplyTimelineFragment.newInstance(replyTo, screenName, tweetId, notThreadFlg));
            ftx.commit();
        }
    }

    /**
     * If displayNames holds a non-empty name, opens the user timeline at once, passing pinned-id
     * membership as the fourth argument. Otherwise the user is fetched first; that path passes the
     * verified flag in the same position and does not store the fetched name, so a later call
     * fetches again. Only one lookup runs at a time, and calls made meanwhile do nothing.
     */
    public static void openUserProfile(final SwipeRefreshTimelineActivity activity, final String screeName,
                                       long tweetId) {
        String name = getInstance().getDisplayNames().get(screeName);
        if (name == null || name.equals("")) {
            if (!userLookupInProgress) {
                userLookupInProgress = true;

                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                ApiClient apiClient = new ApiClient(session);
                apiClient.userService().show(screeName).enqueue(new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.User>() {
                    @Override
                    public void failure(TwitterException e) {
                        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        Log.d("", e.getLocalizedMessage());
                        // The flag is reset in both callbacks, so a failed lookup does not block
                        // later ones.
                        userLookupInProgress = false;
                    }

                    @Override
                    public void success(Result<com.twitter.sdk.android.core.models.User> result) {
                        String name = result.data.name;
                        boolean mPrimaryColor = result.data.verified;
                        userLookupInProgress = false;
                        TimelineHelper.openUserTimeline(activity, screeName, name, mPrimaryColor, false, false, tweetId);
                    }
                });
            }
        } else {
            TimelineHelper.openUserTimeline(activity, screeName, name,
                    TimelineSettings.getInstance().getPinnedTimelineIds().contains(screeName), false, false, tweetId);
        }
    }

    /**
     * Static and shared by every openUserProfile call.
     */
    private static boolean userLookupInProgress;

    /**
     * Writes to the "DataSave" preferences (mode 0, MODE_PRIVATE) under THEME plus the account id,
     * so each account keeps its own color. apply() returns at once and writes in the background.
     */
    private int saveThemeColor(int themeColor1) {
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("DataSave",
                0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("THEME" + getAccountId(), themeColor1);
        editor.apply();
        return themeColor1;
    }

    /**
     * Creates the single instance with constructor defaults on the first call; later calls return
     * that object until setInstance replaces it.
     */
    public static TimelineSettings getInstance() {
        if (instance == null) {
            instance = new TimelineSettings();
        }
        return instance;
    }

    public void setLastTweetId(long lastTweetId) {
        this.lastTweetId = lastTweetId;
    }

    private void setLastTweetDate(Date lastTweetDate) {
        this.lastTweetDate = lastTweetDate;
    }

    public Set getMutedIds() {
        return mutedIds;
    }

    public void setNotificationsMuted(boolean b) {
        notificationsMuted = b;
    }

    public Map<String, HashSet> getUserTweetSets() {
        return userTweetSets;
    }

    public void setBadgeVisible(boolean b) {
        badgeVisible = b;
    }

    public Set getRetweetedIds() {
        return retweetedIds;
    }

    /**
     * checkMentionsBadge reads true as "badge already shown" and skips its request.
     */
    public void setScrollToTop(boolean addNewTweets) {
        scrollToTop = addNewTweets;
    }

    public BoundedLinkedHashMap<String, String> getDisplayNames() {
        if (displayNames == null) {
            String atScreenName = getAtScreenName();
            displayNames = new BoundedLinkedHashMap<>(15);
            if(!"@ExampleDevTeam".equals(atScreenName)) {
                displayNames.put("@ExampleDevTeam", "ExampleDev\u2615");
            }
            displayNames.put(atScreenName, "");
        }
        return displayNames;
    }

    public void setSoundOnNew(Boolean uYoutubeChecked) {
        soundOnNew = uYoutubeChecked;
    }

    public String getCurrentTimeline() {
        return currentTimeline;
    }

    public void setVibrateOnNew(Boolean isChecked) {
        vibrateOnNew = isChecked;
    }

    public Set getMutedUsers() {
        return mutedUsers;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setPinnedLists(LinkedHashMap<String, String> pinnedLists) {
        this.pinnedLists = pinnedLists;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Index 0 to 17 maps to index plus 13 (0 gives 13, 5 gives 18, 17 gives 30). Any other index,
     * such as -1 or 18, gives 24, the same as index 11.
     */
    public int getTextSize() {
        int textSize = 24;
        switch (getThemeIndex()) {
            case 0:
                textSize = 13;
                break;
            case 1:
                textSize = 14;
                break;
            case 2:
                textSize = 15;
                break;
            case 3:
                textSize = 16;
                break;
            case 4:
                textSize = 17;
                break;
            case 5:
                textSize = 18;
                break;
            case 6:
                textSize = 19;
                break;
            case 7:
                textSize = 20;
                break;
            case 8:
                textSize = 21;
                break;
            case 9:
                textSize = 22;
                break;
            case 10:
                textSize = 23;
                break;
            case 11:
                textSize = 24;
                break;
            case 12:
                textSize = 25;
                break;
            case 13:
                textSize = 26;
                break;
            case 14:
                textSize = 27;
                break;
            case 15:
                textSize = 28;
                break;
            case 16:
                textSize = 29;
                break;
            case 17:
                textSize = 30;
                break;
        }
        return textSize;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Created with a bound of 100 on first use; the field is logged both before and after
     * creation.
     */
    public BoundedLinkedHashSet<String> getTweetIdNoPollSet() {
        if (tweetIdNoPollSet == null) {
            Log.d("ReplyApi2Timeline", "getTweetIdNoPollSet:" + tweetIdNoPollSet);
            tweetIdNoPollSet = new BoundedLinkedHashSet<String>(100);
        }
        Log.d("ReplyApi2Timeline", "getTweetIdNoPollSet:" + tweetIdNoPollSet);
        return tweetIdNoPollSet;
    }

    public void setHiddenTweetIds(Set<Long> hiddenTweetIds) {
        this.hiddenTweetIds = hiddenTweetIds;
    }

    /**
     * Created lazily with a bound of 100, with the same logging around creation.
     */
    public BoundedLinkedHashMap<String, Long> getTweetIdPollMap() {
        if (tweetIdPollMap == null) {
            Log.d("Investigate", "getTweetIdPollMap:" + tweetIdPollMap);
            tweetIdPollMap = new BoundedLinkedHashMap<String, Long>(100);
        }
        Log.d("Investigate", "getTweetIdPollMap:" + tweetIdPollMap);
        return tweetIdPollMap;
    }

    public void setMentionsLoaded(boolean mentionsLoaded) {
        this.mentionsLoaded = mentionsLoaded;
    }

    public int getSelectedTheme() {
        return selectedTheme;
    }

    /**
     * Builds a pinned-list popup themed by getPopupMenuTheme and wires the anchor to fetch or show
     * it. Menu item ids are positions 0 to n-1 in the map's insertion order, and the click handler
     * turns an id back into a list id by indexing the key list. The map's order must not change
     * between adding the items and the click.
     */
    public void setupPinnedListsMenu(final SwipeRefreshTimelineActivity activity, final ImageView anchor) {
        final ContextThemeWrapper ctw = new ContextThemeWrapper(activity, getPopupMenuTheme());
        final PopupMenu popup = new PopupMenu(ctw, anchor);
        // Items are added now only if the lists are already known; otherwise the first anchor tap
        // fetches them and adds the items then.
        if (getPinnedLists2() != null && getPinnedLists2().size() != 0) {
            int order = 0;
            for (String listId : getPinnedLists2().keySet()) {
                popup.getMenu().add(0, order, 0, getPinnedLists2().get(listId));
                order++;
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                FragmentManager fm = activity.getSupportFragmentManager();
                if(fm != null) {
                    // Example: with keys [a, b, c], clicking item id 1 gives list id b.
                    String listId = new ArrayList<>(TimelineSettings.this.getPinnedLists2().keySet())
                            .get(item.getItemId());
                    Fragment current = fm.findFragmentById(R.id.container);
                    // Choosing the list already on screen does nothing, and the click is reported
                    // as unhandled.
                    if(current instanceof ListTimelineFragment &&
                            ((ListTimelineFragment)current).listId.equals(listId)) {
                        return false;
                    }
                    FragmentTransaction ftx = fm.beginTransaction();
                    ftx.addToBackStack(null);
                    ftx.replace(R.id.container, ListTimelineFragment.newInstance(listId));
                    ftx.commit();
                    return true;
                }
                return false;
            }
        });
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means the lists were never fetched. An empty map is stored before the
                // request, so taps during the request, or after an empty reply, take the size-0
                // branch and show the no-lists toast instead of sending another request.
                if (getPinnedLists2() == null) {
                    setPinnedLists(new LinkedHashMap<String, String>());
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    ApiClient apiClient = new ApiClient(session);
                    apiClient.api2Service().getPinnedLists(getAccountId())
                            .enqueue(new com.twitter.sdk.android.core.Callback<IdListResponse>() {
                        @Override
                        public void failure(TwitterException e) {
                            StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                            Log.e("LookUpError", sw.toString());
                            Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void success(Result<IdListResponse> result) {
                            try {
                                if (result.data.data != null && result.data.data.size() > 0) {
                                    int order = 0;
                                    // Each list goes into the map and the menu with the same
                                    // running index, keeping item ids and key order aligned.
                                    for (NamedId nid : result.data.data) {
                                        getPinnedLists2().put(nid.id, nid.name);
                                        popup.getMenu().add(0, order, 0, nid.name);
                                        order++;
                                    }
                                    popup.show();
                                    Log.d("Lists", "getPinnedLists():success:count:" + result.data.data.size());
                                } else {
                                    Toast.makeText(activity, R.string.NoPinnedLists, Toast.LENGTH_LONG).show();
                                    Log.d("Lists", "getPinnedLists():success:count:" + 0);
                                }
                            } catch (Exception e) {
                                // Any exception while reading the reply turns lists off for this
                                // account: the flag is cleared, showLists plus the account id is
                                // saved as false, and the anchor is hidden.
                                setListsEnabled(false);
                                SharedPreferences pref = activity.getSharedPreferences("DataSave",
                                        0);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("showLists" + TimelineSettings.this.getAccountId(), false);
                                editor.apply();
                                anchor.setVisibility(View.GONE);
                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                Log.e("LookUpError", sw.toString());
                                Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else if (getPinnedLists2().size() == 0) {
                    Toast.makeText(activity, R.string.NoPinnedLists, Toast.LENGTH_LONG).show();
                } else {
                    popup.show();
                }
            }
        });
    }

    /**
     * Created with a bound of 15 on first use. openUserProfile and navigateBack pass a key's
     * membership in it to openUserTimeline.
     */
    public BoundedLinkedHashSet<String> getPinnedTimelineIds() {
        if (pinnedTimelineIds == null) {
            pinnedTimelineIds = new BoundedLinkedHashSet<String>(15);
        }
        return pinnedTimelineIds;
    }

    /**
     * Indexes 2 to 11 share styles in pairs (2–3, 4–5, 6–7, 8–9, 10–11). Indexes 0, 1 and 12 to 17
     * each get their own, and any other index falls back to the style of 10 and 11. Example: index
     * 7 gives MyPopupTheme16.
     */
    public void applyToolbarPopupTheme(Toolbar toolbar) {
        int themeIndex = getThemeIndex();
        int resourceId;
        switch (themeIndex) {
            case 0:
                resourceId = R.style.MyPopupTheme12;
                break;
            case 1:
                resourceId = R.style.MyPopupTheme13;
                break;
            case 2:
                resourceId = R.style.MyPopupTheme14;
                break;
            case 3:
                resourceId = R.style.MyPopupTheme14;
                break;
            case 4:
                resourceId = R.style.MyPopupTheme15;
                break;
            case 5:
                resourceId = R.style.MyPopupTheme15;
                break;
            case 6:
                resourceId = R.style.MyPopupTheme16;
                break;
            case 7:
                resourceId = R.style.MyPopupTheme16;
                break;
            case 8:
                resourceId = R.style.MyPopupTheme17;
                break;
            case 9:
                resourceId = R.style.MyPopupTheme17;
                break;
            case 10:
                resourceId = R.style.MyPopupTheme18;
                break;
            case 11:
                resourceId = R.style.MyPopupTheme18;
                break;
            case 12:
                resourceId = R.style.MyPopupTheme19;
                break;
            case 13:
                resourceId = R.style.MyPopupTheme20;
                break;
            case 14:
                resourceId = R.style.MyPopupTheme21;
                break;
            case 15:
                resourceId = R.style.MyPopupTheme22;
                break;
            case 16:
                resourceId = R.style.MyPopupTheme23;
                break;
            case 17:
                resourceId = R.style.MyPopupTheme24;
                break;
            default:
                resourceId = R.style.MyPopupTheme18;
                break;
        }
        toolbar.setPopupTheme(resourceId);
    }

    public boolean getLiveUpdates() {
        return liveUpdates;
    }

    public void ignoreId(long id) {
    }

    public boolean getNotificationsMuted() {
        return notificationsMuted;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean getBadgeVisible() {
        return badgeVisible;
    }

    public void setSortedByTime(boolean sortedByTime) {
        this.sortedByTime = sortedByTime;
    }

    public boolean getScrollToTop() {
        return scrollToTop;
    }

    public void setLoadingMore(boolean lm) {
        loadingMore = lm;
    }

    /**
     * Reads the "IsLoggedIn" flag from the "AuthSave" preferences; a null activity or a missing
     * key both give false.
     */
    public boolean isLoggedIn(Activity activity) {
        if (activity == null) {
            return false;
        }
        SharedPreferences settings = activity.getSharedPreferences("AuthSave", 0);
        return settings.getBoolean("IsLoggedIn", false);
    }

    public void setProfileLoaded(boolean profileLoaded) {
        this.profileLoaded = profileLoaded;
    }

    public boolean getMentionsLoaded() {
        return mentionsLoaded;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setDisplayNames(BoundedLinkedHashMap<String, String> displayNames) {
        this.displayNames = displayNames;
    }

    public boolean getSortedByTime() {
        return sortedByTime;
    }

    public void setCurrentTimeline(String value) {
        this.currentTimeline = value;
    }

    public boolean getAnimateEnabled() {
        return animateEnabled;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    public void setAnimateEnabled(boolean isChecked) {
        animateEnabled = isChecked;
    }

    public boolean getProfileLoaded() {
        return profileLoaded;
    }

    public void setListsEnabled(boolean listsEnabled) {
        this.listsEnabled = listsEnabled;
    }

    public boolean getAutoScroll() {
        return autoScroll;
    }

    public void setNewTweetsFlag(boolean b) {
        newTweetsFlag = b;
    }

    public boolean getListsEnabled() {
        return listsEnabled;
    }

    public void setFullscreen(boolean b) {
        fullscreen = b;
    }

    public void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    public boolean getNewTweetsFlag() {
        return newTweetsFlag;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * Created empty on first use, so callers never receive null.
     */
    public LinkedHashMap<String, String[]> getListMembers() {
        if (listMembers == null) {
            listMembers = new LinkedHashMap<>();
        }
        return listMembers;
    }

    public boolean getRefreshPending() {
        return refreshPending;
    }

    public void setShowTweets(boolean showTweets) {
        this.showTweets = showTweets;
    }

    public HashMap<String, Long> getUserTimestamps() {
        if (userTimestamps == null) {
            userTimestamps = new HashMap<>(15);
            userTimestamps.put(getAtScreenName(), null);
        }
        return userTimestamps;
    }

    public boolean getRoot() {
        return root;
    }

    /**
     * Goes through applyThemeColor, which also saves the resolved color for indexes 0 to 8.
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = applyThemeColor(themeColor);
    }

    public HashMap<String, Long> getTweetTimestamps() {
        if (tweetTimestamps == null) {
            tweetTimestamps = new HashMap<>(15);
            tweetTimestamps.put(getAtScreenName(), null);
        }
        return tweetTimestamps;
    }

    public boolean getShowTweets() {
        return showTweets;
    }

    /**
     * TextView.setTextSize with one argument uses sp units, so theme index 5 gives 18sp.
     */
    public void applyTextSize(TextView textView) {
        textView.setTextSize(getTextSize());
    }

    public Set<Long> getTweetIds() {
        return tweetIds;
    }

    public boolean getRefreshInProgress() {
        return refreshInProgress;
    }

    public void setRefreshInProgress(boolean refreshInProgress) {
        this.refreshInProgress = refreshInProgress;
    }

    public Long getSinceId() {
        return sinceId;
    }

    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setPinnedTimelineIds(BoundedLinkedHashSet<String> pinnedTimelineIds) {
        this.pinnedTimelineIds = pinnedTimelineIds;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * Moves forward from home into the pinned lists and through them, or goes back from any other
     * screen, and shows a toast naming the result.
     */
    public void navigateNextList(SwipeRefreshTimelineActivity activity, Fragment current, Context context) {
        Toast toast;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Leaves home for the first pinned list only when lists are enabled and at least one is
        // known; otherwise it stays and toasts Home.
        if (current instanceof HomeTimelineFragment) {
            if (getListsEnabled() && getPinnedLists2() != null && getPinnedLists2().size() > 0) {
                List<String> listIds = new ArrayList<>(getPinnedLists2().keySet());
                // Open list at [0]
                FragmentTransaction ftx = fm.beginTransaction();
                ftx.addToBackStack(null);
                ftx.replace(R.id.container, ListTimelineFragment.newInstance(listIds.get(0)));
                ftx.commit();
                toast = Toast.makeText(context, getPinnedLists2().get(listIds.get(0)), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, R.string.Home, Toast.LENGTH_SHORT);
            }
        } else if (current instanceof ListTimelineFragment) {
            List<String> listIds = new ArrayList<>(getPinnedLists2().keySet());
            // A list id missing from the map gives -1, which passes the test below and opens the
            // first list. Example: with lists [a, b, c], from b pos 1 is less than 2 and c opens;
            // from c pos 2 is not, so the end branch runs.
            int pos = listIds.indexOf(((ListTimelineFragment) current).listId);
            if (pos < listIds.size() - 1) {
                String listId = listIds.get(pos + 1);
                String listName = getPinnedLists2().get(listId);
                // Open list at pos + 1
                FragmentTransaction ftx = fm.beginTransaction();
                ftx.addToBackStack(null);
                ftx.replace(R.id.container, ListTimelineFragment.newInstance(listId));
                ftx.commit();
                toast = Toast.makeText(context, listName, Toast.LENGTH_SHORT);
            } else {
                // The first arrival at the end only shows "End". The second consecutive one calls
                // loadFullScreenAd() and resets the count. navigateBack shares this counter, so one end
                // reached in each direction also adds up to two.
                if (endReachedCount < 1) {
                    endReachedCount++;
                } else {
                    activity.loadFullScreenAd();
                    endReachedCount = 0;
                }
                toast = Toast.makeText(context, R.string.End, Toast.LENGTH_SHORT);
            }
        } else {
            // Any other fragment goes back one entry. For a reply fragment with notThreadFlag set,
            // a second entry is popped as well.
            Toast.makeText(context, R.string.Back, Toast.LENGTH_SHORT).show();
            if(fm != null) {
                fm.popBackStack();
                if (current instanceof ReplyTimelineFragment && ((ReplyTimelineFragment) current).notThreadFlag) {
                    fm.popBackStack();
                    return;
                }
            }
            return;
        }
        toast.show();
    }

    /**
     * Created with a bound of 14 on first use.
     */
    public BoundedLinkedHashSet<String> getSeenIds() {
        if (seenIds == null) {
            seenIds = new BoundedLinkedHashSet<String>(14);
        }
        return seenIds;
    }

    /**
     * Steps through the screens in a fixed order: list goes back one entry, home goes to mentions,
     * mentions goes to favorites, and favorites goes to the own timeline or back. User and hashtag
     * timelines step to the previous key in displayNames. The forward flag is read only for
     * favorites, and a reply fragment just shows End.
     */
    public final void navigateBack(SwipeRefreshTimelineActivity activity, Fragment current, Context context, boolean forward) {
        FragmentManager fm;
        if (current instanceof ListTimelineFragment) {
            Toast.makeText(context, R.string.Back, Toast.LENGTH_SHORT).show();
            fm = activity.getSupportFragmentManager();
            if(fm != null) {
                fm.popBackStack();
            }
        } else if (current instanceof HomeTimelineFragment) {
            Toast.makeText(context, R.string.Mentions, Toast.LENGTH_SHORT).show();
            // openFavoritesFragment is the method that shows MentionsTimelineFragment; the home
            // class name becomes the back-stack entry name.
            openFavoritesFragment(HomeTimelineFragment.class.getName(), activity);
        } else if (current instanceof MentionsTimelineFragment) {
            Toast.makeText(context, R.string.Favorites, Toast.LENGTH_SHORT).show();
            // openTimelineFragment is the method that shows FavoriteTimelineFragment, using the
            // mentions class name as the entry name.
            openTimelineFragment(MentionsTimelineFragment.class.getName(), activity);
        } else if (current instanceof FavoriteTimelineFragment) {
            if (forward) {
                // Uses the own @name key; when no display name is known, the toast shows the key
                // itself.
                String key = getAtScreenName();
                String displayName = getDisplayNames().get(key);
                if (displayName == null || displayName.equals("")) {
                    // Display @screenName
                    Toast.makeText(context, key, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, displayName, Toast.LENGTH_SHORT).show();
                }
                TimelineHelper.openUserTimeline(activity, key, "",
                        getPinnedTimelineIds().contains(key), true, false, 0);
            } else {
                Toast.makeText(context, R.string.Back, Toast.LENGTH_SHORT).show();
                fm = activity.getSupportFragmentManager();
                if(fm != null) {
                    fm.popBackStack();
                }
            }
        } else if (current instanceof UserTimelineFragment || current instanceof HashtagTimelineFragment) {
            List<String> keyArray = new ArrayList<>(getDisplayNames().keySet());
            // currentTimeline must hold a displayNames key. A missing key gives -1 and runs the
            // end branch, just as index 0 does. Example: with keys [fixed handle, @me, #tag] and
            // current #tag, index 2 opens @me.
            int currentIndex = keyArray.indexOf(getCurrentTimeline());

            if (currentIndex > 0) {
                String key = keyArray.get(currentIndex - 1);
                String displayName = getDisplayNames().get(key);
                if (displayName == null || displayName.equals("")) {
                    // Display @screenName
                    Toast.makeText(context, key, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, displayName, Toast.LENGTH_SHORT).show();
                }
                // Keys starting with # or $ open as hashtag timelines; every other key opens as a
                // user timeline.
                if(key.indexOf("#") == 0 || key.indexOf("$") == 0) {
                    TimelineHelper.openHashtagTimeline(activity, key, true, false);
                } else {
                    TimelineHelper.openUserTimeline(activity, key, "",
                            getPinnedTimelineIds().contains(key), true, false, 0);
                }
            } else {
                // Shares endReachedCount with navigateNextList. The second consecutive end calls
                // activity.loadFullScreenAd() and resets the count.
                if (endReachedCount < 1) {
                    endReachedCount++;
                } else {
                    activity.loadFullScreenAd();
                    endReachedCount = 0;
                }
                Toast.makeText(context, R.string.End, Toast.LENGTH_SHORT).show();
            }
        } else if(current instanceof ReplyTimelineFragment) {
            // Only the toast is shown here; the end counter is left unchanged.
            Toast.makeText(context, R.string.End, Toast.LENGTH_SHORT).show();

        }
    }

    public String getLastTweetDateString() {
        return lastTweetDateString;
    }

    public void setListMembers(LinkedHashMap<String, String[]> listMembers) {
        this.listMembers = listMembers;
    }

    public Date getLastTweetDate() {
        return lastTweetDate;
    }

    public void setUserTimestamps(HashMap<String, Long> userTimestamps) {
        this.userTimestamps = userTimestamps;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setTweetTimestamps(HashMap<String, Long> tweetTimestamps) {
        this.tweetTimestamps = tweetTimestamps;
    }

    public Boolean getSoundOnNew() {
        return soundOnNew;
    }

    public void setTweetIds(Set<Long> tweetIds) {
        this.tweetIds = tweetIds;
    }

    public Boolean getVibrateOnNew() {
        return vibrateOnNew;
    }

    public void setSinceId(Long sinceId) {
        this.sinceId = sinceId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * May be null until setPinnedLists runs or an anchor tap in setupPinnedListsMenu creates the
     * map.
     */
    public Map<String, String> getPinnedLists2() {
        return pinnedLists;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    /**
     * Always prefixes @ to the stored name. This is the key form used in displayNames,
     * tweetTimestamps and userTimestamps.
     */
    public String getAtScreenName() {
        return "@" + screenName;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setLiveUpdates(boolean isChecked) {
        this.liveUpdates = isChecked;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Lets callers reset the counter shared by navigateNextList and navigateBack.
     */
    public void setEndReachedCount(int i) {
        endReachedCount = i;
    }

    public Set<Long> getHiddenTweetIds() {
        return hiddenTweetIds;
    }

    public void setSeenIds(BoundedLinkedHashSet<String> seenIds) {
        this.seenIds = seenIds;
    }

    /**
     * Uses the same index grouping as applyToolbarPopupTheme but returns the PopupMenuTheme style,
     * which setupPinnedListsMenu uses to wrap the popup's context.
     */
    public int getPopupMenuTheme() {
        int themeIndex = getThemeIndex();
        int resourceId;
        switch (themeIndex) {
            case 0:
                resourceId = R.style.PopupMenuTheme12;
                break;
            case 1:
                resourceId = R.style.PopupMenuTheme13;
                break;
            case 2:
                resourceId = R.style.PopupMenuTheme14;
                break;
            case 3:
                resourceId = R.style.PopupMenuTheme14;
                break;
            case 4:
                resourceId = R.style.PopupMenuTheme15;
                break;
            case 5:
                resourceId = R.style.PopupMenuTheme15;
                break;
            case 6:
                resourceId = R.style.PopupMenuTheme16;
                break;
            case 7:
                resourceId = R.style.PopupMenuTheme16;
                break;
            case 8:
                resourceId = R.style.PopupMenuTheme17;
                break;
            case 9:
                resourceId = R.style.PopupMenuTheme17;
                break;
            case 10:
                resourceId = R.style.PopupMenuTheme18;
                break;
            case 11:
                resourceId = R.style.PopupMenuTheme18;
                break;
            case 12:
                resourceId = R.style.PopupMenuTheme19;
                break;
            case 13:
                resourceId = R.style.PopupMenuTheme20;
                break;
            case 14:
                resourceId = R.style.PopupMenuTheme21;
                break;
            case 15:
                resourceId = R.style.PopupMenuTheme22;
                break;
            case 16:
                resourceId = R.style.PopupMenuTheme23;
                break;
            case 17:
                resourceId = R.style.PopupMenuTheme24;
                break;
            default:
                resourceId = R.style.PopupMenuTheme18;
                break;
        }
        return resourceId;
    }

    /**
     * The string is stored first. "" clears the date; any other value is parsed with
     * twitterDateFormat, and if parsing fails the string is kept while lastTweetDate keeps its
     * earlier value.
     */
    public void setLastTweetDateString(String lastTweetDateString) {
        this.lastTweetDateString = lastTweetDateString;
        if ("".equals(lastTweetDateString)) {
            setLastTweetDate(null);
        } else {
            try {
                setLastTweetDate(TimelineSettings.twitterDateFormat.parse(lastTweetDateString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public Set getKnownUsers() {
        return knownUsers;
    }

    public Set getDeletedIds() {
        return deletedIds;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }
}
