/*
 * Plays one YouTube video full screen with the android-youtube-player library, using the video id
 * and start time passed as intent extras. A tap on the layout shows or hides the toolbar and
 * pauses or resumes playback, and a swipe closes the screen. Player state changes also show or
 * hide the toolbar and the system bars. TimelineSettings is saved to and restored from the
 * instance state so the shared singleton lasts when the activity is recreated.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.twitter.sdk.android.tweetui.internal.SwipeToDismissTouchListener;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class YouTubePlayerActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Taken from the singleton when the activity is built, so attachBaseContext can use it before
     * onCreate; onCreate swaps it for the saved copy if there is one.
     */
    private TimelineSettings settings = TimelineSettings.getInstance();
    private TimelineHelper helper = TimelineHelper.getInstance();

    private YouTubePlayerView playerView;
    /**
     * Tracks the player's current state so the tap handler can choose between play and pause.
     */
    private com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker stateListener = new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker();

    private ProgressBar progressBar;
    private MenuItem expandItem;
    private MenuItem collapseItem;
    /**
     * Stays null until onReady, so the tap handler checks it before calling play or pause.
     */
    private YouTubePlayer youTubePlayer;
    private String videoId = "";
    private int startTime = 0;

    @Override
    public void attachBaseContext(Context context) {
        Log.d("KeepScrollPosition", "changeLang():CPA:attachBaseContext:" + context);
        SharedPreferences prefs = context.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        // The stored "userLocaleNum" value, -1 if unset, is put into settings before the context
        // is wrapped.
        settings.setSelectedTheme(prefs.getInt("userLocaleNum", -1));
        // The wrapped context must be passed to super so the activity's resources use the chosen
        // locale.
        final Context newContext = TimelineSettings.wrapWithLocale(context);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.tw__slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If super.onCreate throws IllegalStateException, the stack trace is logged and restartApp
        // is called; the rest of onCreate still runs after that.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            final StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Log.e("TweetUi", "onCreate(savedInstanceState) : " + sw.toString());
            helper.restartApp(YouTubePlayerActivity.this);
        }

        setContentView(com.dalrilia.android.hometimeline.R.layout.custom_yt__player_activity);

        if (savedInstanceState != null) {
            // Reads back the copy saved under "UtilCommon" in onSaveInstanceState and makes it the
            // shared instance again.
            settings = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(settings);
        }

        // The action bar is hidden because the layout's own Toolbar takes its place.
        getSupportActionBar().hide();

        getWindow().setStatusBarColor(Color.BLACK);
        View contnetView = findViewById(android.R.id.content);
        contnetView.setBackgroundColor(Color.BLACK);


        final View parentLayout = findViewById(com.dalrilia.android.hometimeline.R.id.parent_layout);
        parentLayout.setOnTouchListener(SwipeToDismissTouchListener.createFromView(parentLayout, new SwipeToDismissTouchListener.Callback() {
            @Override
            public void onMove(float progress) {
            }

            @Override
            public void onDismiss() {
                // Swipe-dismiss closes the screen with the same slide-out animation as the back
                // button.
                finish();
                overridePendingTransition(0, R.anim.tw__slide_out);
            }
        }));

        final Toolbar toolbar = (Toolbar) contnetView.findViewById(com.dalrilia.android.hometimeline.R.id.toolbar);
        // Brought to the front so the toolbar is drawn above the player view.
        toolbar.bringToFront();

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that hides the toolbar resumes a paused video, and one that shows it
                // pauses a playing video, so the toolbar is visible while paused.
                if (toolbar.getVisibility() == View.VISIBLE) {
                    com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeOut(toolbar, 150);
                    if (youTubePlayer != null && PlayerState.PAUSED == stateListener.getState()) {
                        youTubePlayer.play();
                    }
                } else {
                    com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeIn(toolbar, 150);
                    if (youTubePlayer != null && PlayerState.PLAYING == stateListener.getState()) {
                        youTubePlayer.pause();
                    }
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.video_progress_view);
        progressBar.setVisibility(View.VISIBLE);

        videoId = (String) getIntent().getSerializableExtra("YT_VIDEO_ID");
        // The cast unboxes the extra into an int, so "YT_START_TIME" must be present; a missing
        // extra throws NullPointerException.
        startTime = (int) getIntent().getSerializableExtra("YT_START_TIME");
        Log.d("YouTubePlayer", "videoId:" + videoId);
        Log.d("YouTubePlayer", "startTime:" + startTime);

        // AndroidYouTubePlayer ライブラリ
        playerView = findViewById(R.id.youtube_player_view);
        // The player view is registered as a lifecycle observer so it gets the activity's
        // lifecycle events.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull final YouTubePlayer player) {
                super.onReady(player);
                Log.d("YouTubePlayer", "親：onReady:" + "videoId:" + videoId);
                // The spinner shown above is hidden once the player is ready.
                progressBar.setVisibility(View.GONE);
                player.addListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
                        super.onStateChange(youTubePlayer, state);

                        // PLAYING hides the toolbar and sets the hide-navigation and fullscreen
                        // flags; every other state, such as PAUSED or ENDED, shows the toolbar and
                        // the system bars again.
                        int target = View.SYSTEM_UI_FLAG_VISIBLE;
                        switch (state) {
                            case PLAYING:
                                com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeOut(toolbar, 150);
                                target = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                                break;
                            default:
                                com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeIn(toolbar, 150);
                                target = View.SYSTEM_UI_FLAG_VISIBLE;
                        }

                        getWindow().getDecorView().setSystemUiVisibility(target);

                    } // e
                });

                // The tracker is added here so that stateListener.getState() reflects this player.
                player.addListener(stateListener);

                youTubePlayer = player;
                // Uses the library helper, which plays the video at startTime if the lifecycle is
                // resumed and otherwise only cues it.
                com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils.loadOrCueVideo(player, YouTubePlayerActivity.this.getLifecycle(), videoId, startTime);

            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, @NonNull PlayerError error) {
                super.onError(youTubePlayer, error);
                Log.d("YouTubePlayer", "親：onError:" + error);
            }
        });

        // メニューの設定
        final Menu menu = toolbar.getMenu();

        toolbar.inflateMenu(R.menu.menu_screen_expand);
        expandItem= menu.findItem(R.id.screen_expand);
        // Expand starts visible and collapse hidden; each click handler swaps them so only the
        // action that applies is shown.
        expandItem.setVisible(true);

        toolbar.inflateMenu(R.menu.menu_screen_collapse);
        collapseItem = menu.findItem(R.id.screen_collapse);
        collapseItem.setVisible(false);

        expandItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                playerView.enterFullScreen();
                expandItem.setVisible(false);
                collapseItem.setVisible(true);

                return true;
            }
        });

        collapseItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                playerView.exitFullScreen();
                expandItem.setVisible(true);
                collapseItem.setVisible(false);

                return true;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "UtilCommon" key that onCreate reads back.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

}
