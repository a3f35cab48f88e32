/*
 * Hosts the timeline fragments that are swapped in the container view and gives them a shared
 * settings drawer, swipe navigation, theme and night-mode switching, and full screen ads. The
 * drawer listener snapshots settings from the TimelineSettings singleton when the drawer opens.
 * When the drawer closes, it writes every changed control to that singleton and to the "DataSave"
 * preferences, then refreshes the adapter or recreates the activity. onCreate applies the theme
 * before setContentView and builds the listener after it, because the listener finds its controls
 * in the inflated layout. Music is muted during Google or MoPub ads unless the ad sound setting is
 * on.
 */
package com.dalrilia.android.simpletweetreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.timeline.FavoriteTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HashtagTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HomeTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ListTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.MentionsTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ReplyTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetui.TweetListAdapter;
import com.twitter.sdk.android.tweetui.SearchTimeline2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

public class SwipeRefreshTimelineActivity extends androidx.appcompat.app.AppCompatActivity
        implements HomeTimelineFragment.OnFragmentInteractionListener,
        UserTimelineFragment.OnFragmentInteractionListener,
        HashtagTimelineFragment.OnFragmentInteractionListener,
        ReplyTimelineFragment.OnFragmentInteractionListener,
        MentionsTimelineFragment.OnFragmentInteractionListener,
        FavoriteTimelineFragment.OnFragmentInteractionListener,
        ListTimelineFragment.AdapterListener,
        MoPubInterstitial.InterstitialAdListener
{

    /**
     * Assigned in onCreate. The drawer's button handlers call closeDrawers on it, which ends in
     * onDrawerClosed and so in saveSettings(true); a button that closes the drawer therefore also
     * stores any pending setting changes.
     */
    private DrawerLayout drawerLayout;
    /**
     * Starts as the singleton, but onCreate replaces it with the instance restored from the saved
     * state bundle and also makes that restored object the singleton. The drawer listener is built
     * after that, so its own getInstance call sees the same object.
     */
    private TimelineSettings appPreferences = TimelineSettings.getInstance();
    /**
     * Singleton used for login, logout, account switching and app restarts. It also holds the full
     * screen ad timing through canShowFullScreenAd and initializeCanShowAdMillis, which every ad
     * callback below consults.
     */
    private TimelineHelper accountManager = TimelineHelper.getInstance();
    /**
     * Set only by onAdapterReady. saveSettings calls notifyDataSetChanged on it when a display
     * setting changes while the swipe layout is enabled, so a fragment must have reported its
     * adapter before the drawer is closed with such a change.
     */
    private TweetListAdapter timelineAdapter;

    /**
     * MoPub interstitial whose events arrive through the InterstitialAdListener methods of this
     * class. It is destroyed on every configuration change and destroyed and cleared in onDestroy.
     */
    public MoPubInterstitial interstitial;

    /**
     * Holds a Google ad from onAdLoaded until onAdShowedFullScreenContent clears it; a failed load
     * also leaves it null.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd fullScreenAd;
    /**
     * Set to true only in onAdShowedFullScreenContent, and back to false on load success, load
     * failure, dismissal and failure to show.
     */
    public boolean adLoading;
    /**
     * Baseline for onConfigurationChanged. It is set at the end of onCreate and updated only when
     * that method reaches its orientation comparison, that is, when none of the fields checked
     * before it changed.
     */
    private int orientation;
    /**
     * Created once by the drawer listener and never added to a layout. The addUser button forwards
     * clicks to it, and onActivityResult hands results to it, which relies on the listener having
     * been built in onCreate.
     */
    private TwitterLoginButton loginButton;
    /**
     * Built on the first switchUser click and reused afterwards. The accounts it lists are
     * therefore those stored when it was first built in this activity instance.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog accountSheet;
    /**
     * Set by the homeFab1 button and consumed by onDrawerClosed. Because of this, the back stack
     * is popped only after the drawer has finished closing and the settings have been saved.
     */
    private boolean homeRequested;

    /**
     * Mutes STREAM_MUSIC. API 23 and later use adjustStreamVolume with ADJUST_MUTE, and older
     * versions use setStreamMute. Every caller in this class first checks that the ad sound
     * setting (getRefreshInProgress) is off.
     */
    private void muteAudio(){
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        if(Build.VERSION.SDK_INT >= 23){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_MUTE,0);
        }else{
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
        }
    }
    /**
     * Mirror of muteAudio for the same stream. It is called under the same ad sound check, so a
     * mute and its unmute pair up as long as the setting does not change while an ad is showing.
     */
    private void unmuteAudio(){
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        if(Build.VERSION.SDK_INT >= 23){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_UNMUTE,0);
        }else{
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
        }
    }

    /**
     * @param tweetAdapter
     */
    @Override
    public void onAdapterReady(TweetListAdapter tweetAdapter) {
        // The last reported adapter replaces any earlier one, so saveSettings refreshes whichever
        // fragment reported most recently.
        timelineAdapter = tweetAdapter;
    }

    /**
     * Reads the settings shown in the drawer and stores changed ones when it closes.
     */
    private class SettingsDrawerListener implements DrawerLayout.DrawerListener{

        /**
         * Same object as the activity's appPreferences at the time the listener is constructed in
         * onCreate.
         */
        private TimelineSettings appSettings = TimelineSettings.getInstance();
        /**
         * These snapshots are read in the constructor and again in onDrawerOpened. saveSettings
         * compares each control against its snapshot and stores only the values that differ. The
         * getters do not match the field names: tweetButtonShown comes from getFullscreen,
         * readDirection from getProfileLoaded, showReplies from getSoundOnNew, and adSound from
         * getRefreshInProgress.
         */
        private Boolean tweetButtonShown;
        private Boolean readDirection;
        private Boolean showImage;
        private Boolean twitterLink;
        private Boolean showReplies;
        private Boolean showRetweets;
        private Boolean syncTimeline;
        private Boolean adSound;
        private Boolean showLists;
        /**
         * Position in the font size spinner. It is read through getThemeIndex, written back with
         * setThemeIndex, and stored under the "fontSize" key.
         */
        private int fontSizePosition = appSettings.getThemeIndex();
        /**
         * The coloured theme spinner. onDrawerSlide swaps it with the disabled grey themeListGray
         * copy while the current fragment's swipe layout is disabled, so a theme change can only
         * be picked while swiping is enabled.
         */
        private Spinner themeSpinner;
        /**
         * A colour value, not a spinner index. saveSettings maps the selected position through
         * TimelineSettings.themeColors before comparing it with this value.
         */
        private int themeColor;
        /**
         * onDrawerSlide fires for every frame of a slide. This flag makes its setup run only on
         * the first non-zero offset after the drawer was fully closed, and an offset of exactly 0
         * resets it. Frames from closing the drawer do not repeat the setup, because the flag is
         * still true.
         */
        boolean drawerOpening = false;
        /**
         * Copied from the fragment's swipe_layout when the drawer starts opening. While it is
         * false, saveSettings skips search collapsing and adapter refreshes for most settings.
         */
        boolean swipeEnabled = true;
        /**
         * The fragment in the container when the drawer last began opening; it stays null until
         * the first opening slide. The homeFab handler and saveSettings act on this fragment.
         */
        private Fragment currentFragment;

        /**
         * Runs in onCreate after setContentView, because every lookup below goes through the
         * activity's findViewById. Each control is seeded from the settings before the snapshots
         * are ever compared.
         */
        SettingsDrawerListener(){
            Spinner fontSpinner = (Spinner) findViewById(R.id.fontSizeList);
            fontSpinner.setSelection(fontSizePosition);

            tweetButtonShown = appSettings.getFullscreen();
            Switch tweetButtonSwitch = (Switch) findViewById(R.id.tweetButtonSwitch);
            tweetButtonSwitch.setChecked(tweetButtonShown);

            readDirection = appSettings.getProfileLoaded();
            CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxReadDirection);
            checkBox.setChecked(readDirection);

            // The sync switch is shown only when this checkbox is checked and getAutoUpdate is
            // false. onDrawerSlide applies the same rule each time the drawer opens, because auto
            // update can change in between.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    Switch refreshSwitch = (Switch) findViewById(R.id.syncTimelineSwitch);
                    refreshSwitch.setVisibility(checked && ! appSettings.getAutoUpdate() ? View.VISIBLE : View.GONE);
                }
            });

            themeColor = appSettings.getThemeColor();
            themeSpinner = (Spinner) findViewById(R.id.themeList);
            themeSpinner.setSelection(TimelineSettings.themeColors.indexOf(themeColor));
            // An IndexOutOfBoundsException here is logged with its full stack trace and the app is
            // restarted through TimelineHelper, the same recovery used by the lifecycle overrides.
            try {
                themeSpinner.setBackgroundColor(themeColor);
            }catch (IndexOutOfBoundsException e){
                StringWriter error = new StringWriter();
                e.printStackTrace(new PrintWriter(error));
                Log.e("TweetUi", "themeList : " + error.toString());
                accountManager.restartApp(SwipeRefreshTimelineActivity.this);
            }


            showImage = appSettings.getAnimateEnabled();
            Switch showImageSwith = (Switch) findViewById(R.id.showImageSwitch);
            showImageSwith.setChecked(showImage);

            twitterLink = appSettings.getRefreshPending();
            Switch twitterLinkSwith = (Switch) findViewById(R.id.twitterLinkSwitch);
            twitterLinkSwith.setChecked(twitterLink);

            showReplies = appSettings.getSoundOnNew();
            Switch showRepliesSwith = (Switch) findViewById(R.id.showRepliesSwitch);
            showRepliesSwith.setChecked(showReplies);

            showRetweets = appSettings.getNewTweetsFlag();
            Switch showRetweetsSwith = (Switch) findViewById(R.id.showRetweetsSwitch);
            showRetweetsSwith.setChecked(showRetweets);

            syncTimeline = appSettings.getShowTweets();
            Switch syncTimelineSwith = (Switch) findViewById(R.id.syncTimelineSwitch);
            syncTimelineSwith.setChecked(syncTimeline);

            adSound = appSettings.getRefreshInProgress();
            Switch adSoundSwith = (Switch) findViewById(R.id.adSoundSwitch);
            adSoundSwith.setChecked(adSound);

            showLists = appSettings.getListsEnabled();
            Switch listsSwith = (Switch) findViewById(R.id.listsSwitch);
            listsSwith.setChecked(showLists);

            // The Yes button stores changed settings without touching views, because refreshUi is
            // false, and then logs out. The No button does nothing, so the dialog just closes.
            findViewById(R.id.logOut).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SwipeRefreshTimelineActivity.this);
                            builder.setTitle(R.string.DoYouLogout).
                                    setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveSettings(false);
                                            TimelineHelper accountManager = TimelineHelper.getInstance();
                                            accountManager.logout(SwipeRefreshTimelineActivity.this);
                                        }
                                    }).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();

                        }
                    });

            // Acts only over a HomeTimelineFragment. It collapses that fragment's search view and
            // closes the drawer, which triggers the save, and then simulates a click on the
            // fragment's title view. currentFragment is current here because the button can only
            // be tapped after an opening slide set it.
            findViewById(R.id.homeFab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(currentFragment instanceof HomeTimelineFragment) {
                        collapseSearchView(currentFragment);
                        drawerLayout.closeDrawers();
                        currentFragment.getView().findViewById(R.id.titleTextView).callOnClick();
                    }
                }
            });

            // Only raises the flag; the actual return home happens in onDrawerClosed, after the
            // drawer animation and the settings save.
            findViewById(R.id.homeFab1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeRequested = true;
                    drawerLayout.closeDrawers();
                }
            });

            // The button is created once per activity instance. Its callback comes from
            // TimelineHelper, and the addUser handler below triggers it by calling callOnClick.
            if (loginButton == null) {
                loginButton = new TwitterLoginButton(SwipeRefreshTimelineActivity.this);
                loginButton.setCallback(accountManager.createLoginCallback(SwipeRefreshTimelineActivity.this));
            }

            findViewById(R.id.addUser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginButton.callOnClick();
                }
            });

            // With one or no stored account the button is made INVISIBLE, which keeps its space in
            // the layout. The count is checked only when the listener is built, so a change in
            // account count shows up after the next onCreate.
            if(appSettings.getListMembers().size() <= 1){
                findViewById(R.id.switchUser).setVisibility(View.INVISIBLE);
            }else {
                findViewById(R.id.switchUser).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (accountSheet == null) {
                            accountSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(SwipeRefreshTimelineActivity.this);
                            accountSheet.setContentView(R.layout.bottom_sheet);
                            final FlexboxLayout layout = (FlexboxLayout) accountSheet.findViewById(R.id.flexboxLayout);
                            int color;
                            // Dark blue takes precedence. After that, a getDefaultNightMode() value of 2 gives
                            // gray even for the pink theme.
                            if (TimelineSettings.primaryDarkBlueColor == appSettings.getThemeColor()) {
                                color = TimelineSettings.screenBgDarkBlueColor;
                            } else {
                                if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                                    color = Color.rgb(46, 46, 46);
                                } else if(TimelineSettings.primaryPinkColor == appSettings.getThemeColor()){
                                    color = TimelineSettings.screenBgPinkColor;
                                } else {
                                    color = Color.rgb(255, 255, 255);
                                }
                            }
                            layout.setBackgroundColor(color);

                            // each entry: image url, name, token, token secret, verified flag
                            LinkedHashMap<String, String[]> accounts = appSettings.getListMembers();
                            // Keys are screen names in insertion order, because the map is a
                            // LinkedHashMap. The current account, whose key equals getAccountId,
                            // is skipped, so with three stored accounts the sheet shows two.
                            for (final String screenName : accounts.keySet()) {
                                if (appSettings.getAccountId().equals(screenName)) {
                                    continue;
                                }
                                String profileImageUrl = accounts.get(screenName)[0];
                                final String fullName = accounts.get(screenName)[1];
                                final String token = accounts.get(screenName)[2];
                                final String tokenSecret = accounts.get(screenName)[3];
                                // parseBoolean returns true only for "true" in any letter case;
                                // any other text, or null, counts as unverified.
                                final boolean verified = Boolean.parseBoolean(accounts.get(screenName)[4]);
                                // Inflated without a parent and added to the flexbox right away,
                                // so each remaining account gets one image and one text entry.
                                final View itemView = getLayoutInflater().inflate(R.layout.bottom_sheet_sub, null);
                                layout.addView(itemView);
                                ImageView imageView = itemView.findViewById(R.id.sheetSubButton);
                                // TextUtils.isEmpty treats null and "" alike, and either gives a
                                // grey placeholder instead of a Picasso load.
                                if (TextUtils.isEmpty(profileImageUrl)) {
                                    imageView.setBackgroundColor(Color.GRAY);
                                } else {
                                    com.squareup.picasso.Picasso.with(SwipeRefreshTimelineActivity.this).
                                            load(profileImageUrl).into(imageView);
                                }
                                // Tapping the image or the name does the same thing: it stores
                                // pending settings without refreshing views, then hands the stored
                                // token, secret and profile fields to saveLoginData.
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveSettings(false);
                                        accountManager.saveLoginData(SwipeRefreshTimelineActivity.this, token, tokenSecret, screenName, fullName, verified);
                                    }
                                });
                                final TextView textView = itemView.findViewById(R.id.sheetSubText);
                                textView.setText(fullName);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveSettings(false);
                                        accountManager.saveLoginData(SwipeRefreshTimelineActivity.this, token, tokenSecret, screenName, fullName, verified);
                                    }
                                });
                            }
                        }
                        accountSheet.show();
                    }
                });
            }
        }

        /**
         * Takes the current settings as the base for later comparison.
         *
         * @param drawerView
         */
        @Override
        public void onDrawerOpened(View drawerView) {
            // The re-read matters because a save changes the stored values. Without it the
            // snapshot would keep the values from construction. For example, a switch turned on
            // and saved at one close, then turned off at a later close, would equal the old false
            // snapshot and the off state would never be stored.
            fontSizePosition = appSettings.getThemeIndex();
            tweetButtonShown = appSettings.getFullscreen();
            readDirection = appSettings.getProfileLoaded();
            themeColor = appSettings.getThemeColor();
            showImage = appSettings.getAnimateEnabled();
            twitterLink = appSettings.getRefreshPending();
            showReplies = appSettings.getSoundOnNew();
            showRetweets = appSettings.getNewTweetsFlag();
            syncTimeline = appSettings.getShowTweets();
            adSound = appSettings.getRefreshInProgress();
            showLists = appSettings.getListsEnabled();
        }

        /**
         * Stores the changed settings and goes back home if that was requested.
         *
         * @param drawerView
         */
        @Override
        public void onDrawerClosed(View drawerView) {
            // Settings are saved with refreshUi true first, so any recreate or adapter refresh is
            // requested before the home navigation pops fragments.
            saveSettings(true);
            if (homeRequested) {
                Log.d("LookUpError", "Drawer:Home\u3078Back");
                homeRequested = false;
                // The pop needs at least one back stack entry. Popping entry 0 with flag 1,
                // FragmentManager.POP_BACK_STACK_INCLUSIVE, removes it and everything above it.
                // That leaves the HomeTimelineFragment that onCreate added without a back stack
                // entry.
                FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(0);
                getSupportFragmentManager().popBackStack(backStackEntry.getId(), 1);
                Toast.makeText(SwipeRefreshTimelineActivity.this, R.string.Home, Toast.LENGTH_SHORT).show();

            }
        }

        /**
         * @param newState
         */
        @Override
        public void onDrawerStateChanged(int newState) {
        }

        /**
         * @param drawerView
         * @param slideOffset
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

            // A slideOffset of exactly 0 means fully closed; any other value counts as opening
            // until the drawer closes fully again.
            if (slideOffset == 0) {
                Log.d("FilteringSearch", "Drawer closed");
                drawerOpening = false;
            } else {
                Log.d("FilteringSearch", "Drawer opening");
                if (!drawerOpening){
                    drawerOpening = true;
                    Log.d("FilteringSearch", "Drawer slideOpeningProcessHasDone");
                    // Reads the fragment and its swipe_layout once per opening. The rest of the
                    // drawer, and saveSettings, adapt to this fragment and to whether its swipe
                    // refresh is enabled.
                    currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    View fragmentView = currentFragment.getView();
                    swipeEnabled = ((SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_layout)).isEnabled();

                    Spinner themeSpinnerGray = (Spinner)findViewById(R.id.themeListGray);


                    if(swipeEnabled) {
                        themeSpinner.setVisibility(View.VISIBLE);
                        themeSpinnerGray.setVisibility(View.GONE);
                    } else {
                        themeSpinner.setVisibility(View.GONE);
                        themeSpinnerGray.setVisibility(View.VISIBLE);
                        themeSpinnerGray.setEnabled(false);
                    }

                    View fab = findViewById(R.id.homeFab);
                    View fabGray = findViewById(R.id.homeFabGray);
                    // The home button is offered only over the home timeline; while filtering, a
                    // disabled grey copy stands in for it.
                    if(currentFragment instanceof HomeTimelineFragment) {
                        if(!swipeEnabled) {
                            fab.setVisibility(View.GONE);
                            fabGray.setVisibility(View.VISIBLE);
                            fabGray.setEnabled(false);
                        } else {
                            fab.setVisibility(View.VISIBLE);
                            fabGray.setVisibility(View.GONE);
                        }
                    } else {
                        fab.setVisibility(View.GONE);
                        fabGray.setVisibility(View.GONE);
                    }

                    // Replies cannot be toggled over a UserTimelineFragment. The switch keeps its
                    // checked state, so saveSettings stores nothing for it.
                    Switch switchshowreplies = (Switch)findViewById(R.id.showRepliesSwitch);
                    if(currentFragment instanceof UserTimelineFragment){
                        switchshowreplies.setEnabled(false);
                    }else{
                        switchshowreplies.setEnabled(true);
                    }

                    Switch refreshSwitch = (Switch)findViewById(R.id.syncTimelineSwitch);
                    refreshSwitch.setVisibility(appSettings.getProfileLoaded() && ! appSettings.getAutoUpdate() ? View.VISIBLE : View.GONE);
                }
            }

        }

        /**
         * @param fragment
         */
        public void collapseSearchView (Fragment fragment) {
            // Returns early when the fragment has no view yet. Otherwise it collapses the
            // toolbar's search item, whose menu id is search_o on Android O and later and search
            // before that.
            Log.d("ReplyTimeline","fragment:"+fragment);
            Log.d("ReplyTimeline","fragment.getView():"+fragment.getView());
            if(fragment.getView() == null) {
                return;
            }
            final Toolbar toolbar = fragment.getView().findViewById(R.id.toolbar);
            toolbar.getMenu().findItem(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R.id.search_o : R.id.search).collapseActionView();
        }

        /**
         * Stores every setting that differs from the values taken when the drawer opened.
         */
        public void saveSettings (boolean refreshUi) {
            // Each setting follows the same steps: compare the control with its snapshot, update
            // the singleton, write the "DataSave" preferences with apply(), and optionally refresh
            // views. Keys ending in getAccountId are per account, while "showTweetButton",
            // "fontSize" and "TurnOnAdSound" are shared by all accounts. The logout and
            // account-switch handlers pass refreshUi false, so only the values are stored.
            boolean showTweets;

            Switch tweetButtonSwitch = (Switch) findViewById(R.id.tweetButtonSwitch);
            showTweets = tweetButtonSwitch.isChecked();
            // The tweet button setting is stored under a global key. When views are refreshed, the
            // floating tweet button is shown or hidden to match, even while the swipe layout is
            // disabled.
            if (showTweets != tweetButtonShown) {
                appSettings.setFullscreen(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showTweetButton", showTweets);
                editor.apply();
                if(refreshUi) {
                    if (swipeEnabled) {
                        collapseSearchView(currentFragment);
                        timelineAdapter.notifyDataSetChanged();
                    }
                    FloatingActionButton tweetButton = (FloatingActionButton) findViewById(R.id.tweetButton);
                    if(showTweets){
                        tweetButton.show();
                    }else{
                        tweetButton.hide();
                    }
                }
            }

            Spinner fontSizeSpinner = (Spinner) findViewById(R.id.fontSizeList);
            int selectedSizePosition = fontSizeSpinner.getSelectedItemPosition();
            // A changed font size position is stored and, when refreshing, applied to the title
            // text view. Because findViewById searches the whole activity, it finds the current
            // fragment's titleTextView; the null check covers fragments without one.
            if (selectedSizePosition != fontSizePosition) {
                appSettings.setThemeIndex(selectedSizePosition);

                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putInt("fontSize", selectedSizePosition);
                editor.apply();
                if(refreshUi) {
                    if (swipeEnabled) {
                        collapseSearchView(currentFragment);
                        timelineAdapter.notifyDataSetChanged();
                    }
                    TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
                    if (titleTextView != null) {
                        appSettings.applyTextSize(titleTextView);
                    }
                }
            }

            CheckBox checkbox = (CheckBox) findViewById(R.id.checkBoxReadDirection);
            // The checkbox value is stored per account and updates the singleton only; no views
            // are refreshed for it.
            if (checkbox.isChecked() != readDirection) {
                appSettings.setProfileLoaded(checkbox.isChecked());
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("readingUpFlg" + appSettings.getAccountId(), checkbox.isChecked());
                editor.apply();
            }

            // The selected position is turned into a colour through themeColors, the same list
            // whose order the spinner adapter in onCreate follows. So position 0 stands for
            // themeColors.get(0).
            int selectedThemePosition = themeSpinner.getSelectedItemPosition();
            int newTheme = TimelineSettings.themeColors.get(selectedThemePosition);
            Log.d("LookUpError","this.theme:"+this.themeColor);
            Log.d("LookUpError","newTheme:"+newTheme);
            // Set only when the theme changes and views are being refreshed. The recreate it
            // triggers waits until the end of the method, so the settings checked after the theme
            // are still stored before the activity is rebuilt.
            boolean isUiChanged = false;
            if (selectedThemePosition >= 0
                    && newTheme != this.themeColor) {
                appSettings.setThemeColor(newTheme);

                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                // Stored per account under "THEME" plus the account id, while the singleton gets
                // the colour value itself.
                editor.putInt("THEME" + appSettings.getAccountId(), newTheme);
                editor.apply();
                if(refreshUi) {
                    // Dark blue and dark black need getDefaultNightMode() to be 2; every other theme needs 1. G
                    // is called only when the current value differs.
                    isUiChanged = true;
                    collapseSearchView(currentFragment);
                    // night mode: 1 = off, 2 = on
                    if (newTheme == TimelineSettings.primaryDarkBlueColor || newTheme == TimelineSettings.primaryDarkBlackColor) {
                        Log.d("LookUpError","newTheme \u6697");
                        if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
                            Log.d("LookUpError","DefaultNightMode\u3092YES\u306b\u66f4\u65b0");
                            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
                        }
                    } else {
                        Log.d("LookUpError","newTheme \u660e");
                        if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                            Log.d("LookUpError","DefaultNightMode\u3092NO\u306b\u66f4\u65b0");
                            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
                        }
                    }
                }
            }

            Switch showImageSwitch = (Switch) findViewById(R.id.showImageSwitch);
            showTweets = showImageSwitch.isChecked();
            // The image switch is stored through setAnimateEnabled under "showImage" plus the
            // account id. Like most switches below, it refreshes the timeline only when views are
            // refreshed and the swipe layout was enabled at opening.
            if (showTweets != showImage) {
                appSettings.setAnimateEnabled(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showImage" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if (refreshUi &&  swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            // The same pattern continues with other setters and keys: twitterLink uses
            // setRefreshPending, showReplies uses setSoundOnNew, showRetweets uses
            // setNewTweetsFlag, and syncTimeline uses setShowTweets. Each key is its name plus the
            // account id.
            Switch twitterLinkSwitch = (Switch) findViewById(R.id.twitterLinkSwitch);
            showTweets = twitterLinkSwitch.isChecked();
            if (showTweets != twitterLink) {
                appSettings.setRefreshPending(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showTwitterLink" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if (refreshUi && swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            Switch showRepliesSwitch = (Switch)findViewById(R.id.showRepliesSwitch);
            showTweets = showRepliesSwitch.isChecked();
            if (showTweets != showReplies) {
                appSettings.setSoundOnNew(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showReplies" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if (refreshUi && swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            Switch showRetweetsSwitch = (Switch)findViewById(R.id.showRetweetsSwitch);
            showTweets = showRetweetsSwitch.isChecked();
            if (showTweets != showRetweets) {
                appSettings.setNewTweetsFlag(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showRetweets" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if (refreshUi && swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            Switch syncTimelineSwitch = (Switch) findViewById(R.id.syncTimelineSwitch);
            showTweets = syncTimelineSwitch.isChecked();
            if (showTweets != syncTimeline) {
                appSettings.setShowTweets(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("syncTimeline" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if (refreshUi && swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            // Stored globally through setRefreshInProgress. The ad code reads it back through
            // getRefreshInProgress to decide whether to mute music, so a change applies to the
            // next ad.
            Switch adSoundSwitch = (Switch) findViewById(R.id.adSoundSwitch);
            showTweets = adSoundSwitch.isChecked();
            if (showTweets != adSound) {
                appSettings.setRefreshInProgress(showTweets);
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("TurnOnAdSound", showTweets);
                editor.apply();
                if (refreshUi && swipeEnabled) {
                    collapseSearchView(currentFragment);
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            Switch listsSwitch = (Switch)findViewById(R.id.listsSwitch);
            showTweets = listsSwitch.isChecked();
            // The lists setting triggers no adapter refresh. With refreshUi it toggles the
            // listsButton, and only when the current fragment is a HomeTimelineFragment or a
            // ListTimelineFragment.
            if (showTweets != showLists) {
                appSettings.setListsEnabled(showTweets);
                Log.d("LookUpError","Drawer:isShowLists:"+appSettings.getListsEnabled());
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("showLists" + appSettings.getAccountId(), showTweets);
                editor.apply();
                if(refreshUi) {
                    if (currentFragment instanceof HomeTimelineFragment || currentFragment instanceof ListTimelineFragment) {
                        View listsButton = currentFragment.getView().findViewById(R.id.listsButton);
                        if(showTweets){
                            listsButton.setVisibility(View.VISIBLE);
                        }else{
                            listsButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Before recreating, the current fragment's adapter is parked in the static
            // TimelineSettings.tweetUi so it can be picked up again after the rebuild. A
            // ReplyTimelineFragment backed by SearchTimeline2 is not kept: tweetUi is cleared and
            // that fragment is popped. Fragment types not listed leave tweetUi as it was.
            if (isUiChanged) {
                // keep the current adapter so it survives the restart
                if (currentFragment instanceof HomeTimelineFragment) {
                    TimelineSettings.tweetUi = ((HomeTimelineFragment) currentFragment).timelineAdapter;
                } else if (currentFragment instanceof MentionsTimelineFragment) {
                    TimelineSettings.tweetUi = ((MentionsTimelineFragment) currentFragment).tweetAdapter;
                } else if (currentFragment instanceof FavoriteTimelineFragment) {
                    TimelineSettings.tweetUi = ((FavoriteTimelineFragment) currentFragment).timelineAdapter;
                } else if (currentFragment instanceof UserTimelineFragment) {
                    TimelineSettings.tweetUi = ((UserTimelineFragment) currentFragment).tweetAdapter;
                } else if (currentFragment instanceof ReplyTimelineFragment) {
                    TimelineSettings.tweetUi = ((ReplyTimelineFragment) currentFragment).tweetAdapter;
                    if(TimelineSettings.tweetUi.getDataSource() instanceof SearchTimeline2) {
                        TimelineSettings.tweetUi = null;
                        getSupportFragmentManager().popBackStack();
                    }
                }else if (currentFragment instanceof HashtagTimelineFragment) {
                    TimelineSettings.tweetUi = ((HashtagTimelineFragment) currentFragment).timelineAdapter;
                }else if (currentFragment instanceof ListTimelineFragment) {
                    TimelineSettings.tweetUi = ((ListTimelineFragment) currentFragment).timelineAdapter;
                }
                Log.d("LookUpError", "\u30a2\u30af\u30c6\u30a3\u30d3\u30c6\u30a3\u3092\u518d\u8d77\u52d5");
                // recreate() goes through onSaveInstanceState, so onCreate takes the restore
                // branch and applyTheme runs with the newly stored colour and night mode.
                recreate();
            }
        }
    }

    /**
     * @param newBase
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate. It reads "userLocaleNum", with -1 when absent, into the singleton
        // through setSelectedTheme before wrapWithLocale wraps the context passed to super.
        Log.d("KeepScrollPosition", "changeLang():SRTA:attachBaseContext:" + newBase);
        SharedPreferences dataStore = newBase.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        appPreferences.setSelectedTheme(dataStore.getInt("userLocaleNum", -1));
        super.attachBaseContext(TimelineSettings.wrapWithLocale(newBase));
    }

    /**
     * Dark blue and dark black always set 2. Any other color falls back to the dark black style
     * while getDefaultNightMode() is 2. Light styles apply only otherwise. An unlisted color changes nothing,
     * and the plain blue theme keeps its style's status bar color.
     */
    public void applyTheme (int themeColor) {
        // onCreate calls this before setContentView, because setTheme only affects views inflated
        // afterwards. Branch order matters: dark blue and dark black are tested first, then the
        // night mode check. For example, a green theme while getDefaultNightMode() is 2 gets the
        // dark black style and status bar.
        Log.d("LookUpError","changeTheme ");
        // night mode: 1 = off, 2 = on
        if (themeColor == TimelineSettings.primaryDarkBlueColor) {
            Log.d("LookUpError","changeTheme:\u30c0\u30fc\u30af\u9752\u30e2\u30fc\u30c9");
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
            setTheme(R.style.darkBlueAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkBlueColorPrimaryDark));
        }else if (themeColor == TimelineSettings.primaryDarkBlackColor) {
            Log.d("LookUpError","changeTheme:\u30c0\u30fc\u30af\u30e2\u30fc\u30c9");
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
            setTheme(R.style.darkBlackAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkBlackColorPrimaryDark));
        } else if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2){
            Log.d("LookUpError","changeTheme:\u30c0\u30fc\u30af\u30e2\u30fc\u30c9");
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
            setTheme(R.style.darkBlackAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkBlackColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryBlueColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.AppTheme_NoActionBar);
        } else if (themeColor == TimelineSettings.primaryBlueLightColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.blueLightAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.blueLightColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryGreenColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.greenAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.greenColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryYellowColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.yellowAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.yellowColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryOrangeColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.orangeAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.orangeColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryBrownColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.brownAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.brownColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryPinkColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.pinkAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.pinkColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryPurpleColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.purpleAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.purpleColorPrimaryDark));
        } else if (themeColor == TimelineSettings.primaryBlackColor) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
            setTheme(R.style.blackAppTheme_NoActionBar);
            getWindow().setStatusBarColor(getResources().getColor(R.color.blackColorPrimaryDark));
        }
    }

    /**
     * Navigates on a mostly horizontal swipe, mirrored for right-to-left layouts.
     *
     * @param ev
     * @param x1
     * @param y1
     */
    public void handleSwipe (MotionEvent ev, float x1, float y1) {
        // x1 and y1 are the touch-down point kept in the settings singleton, and this event gives
        // the lift point. The vertical movement must stay under 100 px and the horizontal one must
        // exceed 200. For example, down at (500,300) and up at (250,340) gives deltaX 250 and a
        // vertical change of 40, so it counts as a swipe.
        float x2 = ev.getX();
        float y2 = ev.getY();

        float deltaX = x1 - x2;

        if (Math.abs(y1 - y2) < 100) {
            if (Math.abs(deltaX) > 200) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // notThreadFlag is passed only to navigateBack. It is true in two cases: the back
                // stack holds exactly one entry and a FavoriteTimelineFragment is showing, or it
                // holds exactly two entries and the second is named after
                // MentionsTimelineFragment.
                boolean notThreadFlag = false;
                if(getSupportFragmentManager().getBackStackEntryCount() == 1
                        && currentFragment instanceof FavoriteTimelineFragment){
                    notThreadFlag = true;
                }else if (getSupportFragmentManager().getBackStackEntryCount() == 2
                        && MentionsTimelineFragment.class.getName().equals(getSupportFragmentManager().getBackStackEntryAt(1).getName())){
                    notThreadFlag = true;
                }
                // A negative deltaX means the finger moved right. That opens the next list in
                // left-to-right layouts and goes back in right-to-left ones; a leftward swipe does
                // the opposite. In the earlier example, deltaX 250 goes back in a left-to-right
                // layout.
                if (deltaX < 0) {
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        appPreferences.navigateBack(this,currentFragment,this,notThreadFlag);
                    } else {
                        appPreferences.navigateNextList(this,currentFragment,this);
                    }
                }else if (deltaX > 0) {
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        appPreferences.navigateNextList(this,currentFragment,this);
                    } else {
                        appPreferences.navigateBack(this,currentFragment,this,notThreadFlag);
                    }
                }

            }
        }
    }

    /**
     * Loads a Google full screen ad and shows it as soon as it is loaded.
     */
    public void loadFullScreenAd() {
        // Loading is asynchronous, and a successful load shows the ad at once. Both the show and
        // dismiss callbacks reset the ad timer when canShowFullScreenAd allows it. They also set
        // the column count back to 0 once it reaches 3, which stops onResume's column count
        // condition from loading another ad on the next resume.
        Log.d("FullScreenAd", "makeGoogleIsAd()");
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,
                "ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build(),
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        fullScreenAd = null;
                        adLoading = false;
                        Log.e("FullScreenAd", "Google.onAdFailedToLoad:"+ loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        fullScreenAd = ad;
                        adLoading = false;
                        if (fullScreenAd != null) {
                            Log.d("FullScreenAd", "Google.onAdLoaded");
                            // Music is muted for the ad unless the ad sound setting is on. b() and c()
                            // unmute under the same check.
                            if (! appPreferences.getRefreshInProgress()) {
                                muteAudio();
                            }
                            fullScreenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("FullScreenAd", "The ad was dismissed.");
                                    if (accountManager.canShowFullScreenAd()) {
                                        SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                                        accountManager.initializeCanShowAdMillis(dataStore);
                                    }
                                    // onResume loads an ad whenever the column count is 3 or more,
                                    // whatever the date, so resetting it here keeps that trigger
                                    // from firing again right away.
                                    if(appPreferences.getColumnCount() >= 3) {
                                        appPreferences.setColumnCount(0);
                                    }
                                    if (! appPreferences.getRefreshInProgress()) {
                                        unmuteAudio();
                                    }
                                    adLoading = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e("FullScreenAd", "The ad failed to show.");
                                    // A failed show only undoes the mute and clears adLoading. The
                                    // timer and column count stay unchanged, so the conditions
                                    // that requested this ad still hold at the next resume.
                                    if (! appPreferences.getRefreshInProgress()) {
                                        unmuteAudio();
                                    }
                                    adLoading = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("FullScreenAd", "The ad was shown.");
                                    // adLoading is true only while the ad is on screen. The
                                    // reference is cleared here, and
                                    // onAdDismissedFullScreenContent sets adLoading false again.
                                    adLoading = true;
                                    if (accountManager.canShowFullScreenAd()) {
                                        SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                                        accountManager.initializeCanShowAdMillis(dataStore);
                                    }
                                    if(appPreferences.getColumnCount() >= 3) {
                                        appPreferences.setColumnCount(0);
                                    }
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    fullScreenAd = null;
                                }
                            });
                            fullScreenAd.show(SwipeRefreshTimelineActivity.this);
                        } else {
                            Log.d("FullScreenAd", "The interstitial ad wasn't ready yet.");
                        }
                    }
                });
    }

    /**
     * Called when an ad is loaded.
     *
     * @param interstitial
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // MoPub ads are shown as soon as they load, after the same mute check the Google path
        // uses.
        Log.d("FullScreenAd","MoPub:onInterstitialLoaded");
        if (! appPreferences.getRefreshInProgress()) {
            muteAudio();
        }
        interstitial.show();
    }

    /**
     * Called when an ad fails to load.
     *
     * @param interstitial
     * @param errorCode
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // No mute happens before a load succeeds, so a failed MoPub load has no audio state to
        // restore.
        Log.d("FullScreenAd","MoPub:onInterstitialFailed");
    }

    /**
     * Called when a user click on an ad.
     *
     * @param interstitial
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.d("FullScreenAd","MoPub:onInterstitialClicked");
    }

    /**
     * Called when an ad is shown.
     *
     * @param interstitial
     */
    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.d("FullScreenAd","MoPub:onInterstitialShown");
        // Resets the ad timer when an ad is shown, as the dismiss callback also does, so either
        // event restarts the interval used by canShowFullScreenAd.
        if (accountManager.canShowFullScreenAd()) {
            SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            accountManager.initializeCanShowAdMillis(dataStore);
        }
    }

    /**
     * Called when an ad is dismissed.
     *
     * @param interstitial
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d("FullScreenAd","MoPub:onInterstitialDismissed");
        if (accountManager.canShowFullScreenAd()) {
            SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            accountManager.initializeCanShowAdMillis(dataStore);
        }
        if (! appPreferences.getRefreshInProgress()) {
            unmuteAudio();
        }
    }

    /**
     * Passes the result on to the Twitter login button.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the login button first. Any
        // RESULT_OK then triggers fetchLoginUserInfo, not only the result of a login.
        loginButton.b(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            accountManager.fetchLoginUserInfo(SwipeRefreshTimelineActivity.this);
        }
    }

    @Override
    public void onBackPressed () {
        Fragment currentFragment;
        try {

            // If the lookup throws IndexOutOfBoundsException, the app is restarted and the
            // fragment is treated as null, which falls through to the default back handling below.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        } catch (IndexOutOfBoundsException e) {
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onBackPressed() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
            currentFragment = null;
        }
        if (currentFragment instanceof HomeTimelineFragment) {
            // Over the home timeline, back sends the whole task to the background instead of
            // finishing the activity.
            moveTaskToBack(true);
        }else if (currentFragment instanceof ReplyTimelineFragment) {
            // popBackStack is asynchronous, so two calls queue two pops. A reply thread opened
            // with notThreadFlag therefore removes its own entry and the one beneath it.
            getSupportFragmentManager().popBackStack();
            if (((ReplyTimelineFragment)currentFragment).notThreadFlag) {
                getSupportFragmentManager().popBackStack();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume(){
        Log.d("FullScreenAd","SRTA:onResume()");
        super.onResume();
        // The full screen ad loads when today is not the first day of the month and
        // canShowFullScreenAd allows it, or on any day when the column count is 3 or more. On the
        // 1st, only the column count can trigger it.
        MoPub.onResume(this);
        GregorianCalendar calendar= new GregorianCalendar();
        Log.d("FullScreenAd" , "DATE: " + calendar.get(calendar.DATE));
        if ((calendar.get(calendar.DATE) != 1 && accountManager.canShowFullScreenAd())
                || appPreferences.getColumnCount() >= 3) {
            loadFullScreenAd();
        }
    }

    @Override
    protected void onStart(){
        // super.onStart is wrapped so that a NullPointerException is logged and leads to an app
        // restart instead of a crash. onStop, onPause and onPostResume use the same pattern.
        try {
            super.onStart();
        }catch (NullPointerException e){
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onStart() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
    }

    @Override
    protected void onStop(){
        try{
            super.onStop();
        }catch (NullPointerException e){
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onStop() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
        // Runs after the guarded super call, so MoPub is told about the stop even when the
        // framework call threw.
        MoPub.onStop(this);
    }

    @Override
    protected void onPause(){
        try {
            super.onPause();
        }catch (NullPointerException e){
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onPause() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
        MoPub.onPause(this);
    }

    @Override
    protected void onPostResume() {
        try {
            super.onPostResume();
        }catch (NullPointerException e) {
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onPostResume() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The whole settings singleton is serialized under "UtilCommon". onCreate reads the same
        // key back and reinstalls the object as the singleton, so the key must stay identical in
        // both places.
        outState.putSerializable("UtilCommon",TimelineSettings.getInstance());
    }

    /**
     * Logs which part of the configuration changed and follows the system night mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles;
        // other changes recreate the activity instead.
        super.onConfigurationChanged(newConfig);
        String changed;
        Log.d("LookUpError","SA:onConfigurationChanged:");
        Log.d("FullScreenAd", "destroy&load");
        if (interstitial != null) {
            interstitial.destroy();
        }
        // The checks run in order and only the first differing field is logged. Orientation is
        // compared with the stored field instead of the current resources. The night mode branch
        // is reached only when none of the earlier fields changed, so a rotation that arrives
        // together with a night mode switch goes through the orientation branch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && ((getResources().getConfiguration().colorMode) != (newConfig.colorMode))) {
            changed = "colorMode";
        }else if ((getResources().getConfiguration().densityDpi) != (newConfig.densityDpi)) {
            changed = "densityDpi";
        }else if ((getResources().getConfiguration().fontScale) != (newConfig.fontScale)) {
            changed = "fontScale";
        }else if ((getResources().getConfiguration().hardKeyboardHidden) != (newConfig.hardKeyboardHidden)) {
            changed = "hardKeyboardHidden";
        }else if ((getResources().getConfiguration().keyboard) != (newConfig.keyboard)) {
            changed = "keyboard";
        }else if ((getResources().getConfiguration().keyboardHidden) != (newConfig.keyboardHidden)) {
            changed = "keyboardHidden";
        }else if ((getResources().getConfiguration().mcc) != (newConfig.mcc)) {
            changed = "mcc";
        }else if ((getResources().getConfiguration().mnc) != (newConfig.mnc)) {
            changed = "mnc";
        }else if ((getResources().getConfiguration().navigation) != (newConfig.navigation)) {
            changed = "navigation";
        }else if ((getResources().getConfiguration().navigationHidden) != (newConfig.navigationHidden)) {
            changed = "navigationHidden";
        }else if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            changed = "orientation";
        }else if ((getResources().getConfiguration().screenHeightDp) != (newConfig.screenHeightDp)) {
            changed = "screenHeightDp";
        }else if ((getResources().getConfiguration().screenLayout) != (newConfig.screenLayout)) {
            changed = "screenLayout";
        }else if ((getResources().getConfiguration().screenWidthDp) != (newConfig.screenWidthDp)) {
            changed = "screenWidthDp";
        }else if ((getResources().getConfiguration().smallestScreenWidthDp) != (newConfig.smallestScreenWidthDp)) {
            changed = "smallestScreenWidthDp";
        }else if ((getResources().getConfiguration().touchscreen) != (newConfig.touchscreen)) {
            changed = "touchscreen";
        } else {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    && (getResources().getConfiguration().uiMode != newConfig.uiMode)) {
                // Night on while getDefaultNightMode() is 1: set 2 and recreate. Night off while it is 2 and the
                // theme is not dark black: set 1 and recreate. Otherwise a dark blue or dark black
                // theme sets 2 and recreates. Any other case returns without recreating.
                int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                Log.d("LookUpError","newNightMode:"+newNightMode);
                Log.d("LookUpError","StatusBarColor:"+getWindow().getStatusBarColor());
                // night mode: 1 = off, 2 = on; dark themes stay dark
                if (newNightMode == Configuration.UI_MODE_NIGHT_YES && androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
                    Log.d("LookUpError", "Mode change to Dark.");
                    Log.d("LookUpError", "\u30a2\u30af\u30c6\u30a3\u30d3\u30c6\u30a3\u3092\u518d\u8d77\u52d5");
                } else if (newNightMode == Configuration.UI_MODE_NIGHT_NO && androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2
                        && appPreferences.getThemeColor() != TimelineSettings.primaryDarkBlackColor) {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
                    Log.d("LookUpError", "Mode change to Light.");
                    Log.d("LookUpError", "\u30a2\u30af\u30c6\u30a3\u30d3\u30c6\u30a3\u3092\u518d\u8d77\u52d5");
                }else if (TimelineSettings.getInstance().getThemeColor() == TimelineSettings.primaryDarkBlueColor
                        || TimelineSettings.getInstance().getThemeColor() == TimelineSettings.primaryDarkBlackColor) {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(2);
                    Log.d("LookUpError","Keep Dark.");
                } else {
                    // The log line after this block reads changed, which this branch never
                    // assigns. So every path here must return, whether or not recreate was called.
                    return;
                }
                recreate();
            }
            return;
        }
        Log.d("LookUpError",changed);
    }

    @Override
    public void onDestroy() {
        // The interstitial is destroyed and cleared before super.onDestroy. An
        // IllegalArgumentException from the framework then leads to a restart instead of a crash.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        try {
            super.onDestroy();
        } catch(IllegalArgumentException e) {
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onDestroy() : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        if (ev.getAction() == 1) { // ACTION_UP
            // Activity.onTouchEvent receives only touches that no view consumed. The down position
            // comes from the settings singleton, so swipes are judged by that stored point and
            // this up event. The event still goes to the super implementation afterwards.
            handleSwipe(ev, appPreferences.getTouchX(),appPreferences.getTouchY());
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LookUpError", "SA:onCreate");
        try {
            // If super.onCreate throws IllegalStateException, an app restart is requested, and the
            // rest of the method still runs.
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            Log.e("TweetUi", "onCreate(savedInstanceState) : " + error.toString());
            accountManager.restartApp(SwipeRefreshTimelineActivity.this);
        }
        // On a fresh start, the theme is applied and the home timeline is put in the container
        // without a back stack entry. That is why popping the whole back stack returns to it. If
        // the commit throws, the user is logged out.
        if (savedInstanceState == null) {
            Log.d("LookUpError","SA:savedInstanceState == "+savedInstanceState);
            applyTheme(appPreferences.getThemeColor());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, new HomeTimelineFragment());
            try{
                transaction.commit();
            } catch (IllegalStateException e) {
                StringWriter error = new StringWriter();
                e.printStackTrace(new PrintWriter(error));
                Log.e("TweetUi", "onInitializationFinished() : " + error.toString());
                TimelineHelper.getInstance().logout(this);
            }
        }else if  (savedInstanceState != null) {
            Log.d("LookUpError","SA:savedInstanceState != null");
            // On restore, the fragment manager brings back its fragments by itself, so no
            // transaction is made here. The serialized settings become both this field and the
            // singleton, and the Twitter SDK is initialized again with the application context.
            appPreferences = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(appPreferences);
            accountManager.initializeTwitterSdk(getApplicationContext());
            applyTheme(appPreferences.getThemeColor());
        }
        // Assigned on every create, so the singleton always points at this activity instance's
        // fragment manager, including after recreate().
        appPreferences.fragmentManager = getSupportFragmentManager();
        final String FS_ID_STRING = getString(R.string.ad_unit_id_fs);
        new SdkConfiguration.Builder(FS_ID_STRING).withLegitimateInterestAllowed(true).withLogLevel(MoPubLog.LogLevel.INFO);
        GregorianCalendar calendar= new GregorianCalendar();
        Log.d("FullScreenAd" , "DATE: " + calendar.get(calendar.DATE));
        // DATE is the day of the month, starting at 1, and MONTH starts at 0. So the greeting can
        // only appear on January 1. Its "shown" flag is stored under the year written as a string,
        // once per year.
        if (calendar.get(calendar.DATE) == 1) {
            Log.d("FullScreenAd" , "MONTH: " + calendar.get(calendar.MONTH));
            if (calendar.get(calendar.MONTH) == 0) {
                // New year's greeting, shown once per year
                SharedPreferences dataStore = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                String currentYear = String.valueOf(calendar.get(calendar.YEAR));
                boolean shown = dataStore.getBoolean(currentYear,false);
                if (! shown) {
                    // The duration -2 is Snackbar.LENGTH_INDEFINITE, so the greeting stays until
                    // its cancel action is tapped.
                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.newYearGreeting,appPreferences.getScreenName()), -2);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setMaxLines(5);
                    snackbar.setAction(android.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                    SharedPreferences.Editor editor = dataStore.edit();
                    editor.putBoolean(currentYear, true);
                    editor.apply();
                }
            }
        }

        setContentView(R.layout.activity_swiperefreshtimeline);
        // One empty label per theme colour, in themeColors order, so each dropdown row shows only
        // its background colour. Position i stands for themeColors.get(i), the same mapping
        // saveSettings uses.
        ArrayList<String> themeColorList = new ArrayList<String>();
        for (int i=1;i<=TimelineSettings.themeColors.size();i++) {
            themeColorList.add("");
        }
        // Each item shows only its theme color
        ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_theme_item, themeColorList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View tv = super.getDropDownView(position, convertView, parent);
                ((TextView) tv).setBackgroundColor(TimelineSettings.themeColors.get(position));
                return tv;
            }
        };
        final Spinner themeSpinner = (Spinner)findViewById(R.id.themeList);
        // Specify the layout to use when the list of choices appears
        themeAdapter.setDropDownViewResource(R.layout.spinner_theme_dropdown_item);
        // Apply the adapter to the spinner
        themeSpinner.setAdapter(themeAdapter);
        // The closed spinner's background follows the selection, so it shows the chosen colour
        // before the drawer closes. The drawer listener constructor also sets the initial
        // selection and background from the stored theme.
        themeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                themeSpinner.setBackgroundColor(TimelineSettings.themeColors.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Created only after the theme adapter is attached, so the constructor's setSelection
        // refers to real theme items and its view lookups find the inflated drawer.
        drawerLayout.addDrawerListener(new SettingsDrawerListener());

        LinearLayout leftDrawer;
        // Pink backgrounds apply only while getDefaultNightMode() is 1; dark blue applies either way. Other
        // themes keep the layout colors.
        if ((TimelineSettings.primaryPinkColor == TimelineSettings.getInstance().getThemeColor()) && ( androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) ) {
            leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
            leftDrawer.setBackgroundColor(TimelineSettings.screenBgPinkColor);
            drawerLayout.setBackgroundColor(TimelineSettings.screenBgPinkColor);
        } else if (TimelineSettings.primaryDarkBlueColor == TimelineSettings.getInstance().getThemeColor()) {
            leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
            leftDrawer.setBackgroundColor(TimelineSettings.screenBgDarkBlueColor);
            drawerLayout.setBackgroundColor(TimelineSettings.screenBgDarkBlueColor);
        }

        // An anchor tag is built from string resources and turned into spans by Html.fromHtml.
        // LinkMovementMethod makes the link respond to taps.
        String fullText = "<a href=\"" + getResources().getString(R.string.FAQUrl) + "\">";
        fullText += getResources().getString(R.string.FAQ);
        fullText += "</a>";
        TextView textview = (TextView)findViewById(R.id.FAQ);

        textview.setText(Html.fromHtml(fullText));
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        FloatingActionButton tweetButton = (FloatingActionButton) findViewById(R.id.tweetButton);
        tweetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the tweet compose address with ACTION_VIEW, so whichever installed app
                // handles that address receives it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://twitter.com/intent/tweet"));

                startActivity(intent);
            }
        });
        // Initial visibility comes from the getFullscreen setting. Later changes are applied by
        // saveSettings when the drawer closes.
        if (appPreferences.getFullscreen()) {
            tweetButton.show();
        } else {
            tweetButton.hide();
        }

        // Sets the baseline that onConfigurationChanged compares against to detect a rotation.
        orientation = getResources().getConfiguration().orientation;
    }
}
