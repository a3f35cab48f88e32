/*
 * Renders one compact timeline row for a tweet and replaces the stock style, layout and several
 * view references with app-specific ones. The constructor stores the activity, scroll key and
 * adapter, then binds the retweet label and the action bar. Each call to j() first lets the base
 * class render, then resizes text, applies theme tints, shows verified, protected and poll icons,
 * swaps media for tappable placeholder icons when animation is off, and makes the body text
 * selectable. State shared across rows comes from the TimelineSettings and TimelineHelper
 * singletons and from the AppCompat default night mode, where only the value 1 selects the light
 * resources. A tap on actionOpenImage refetches the tweet through ShowTweetClickListener, which
 * then calls back into setCustomTweetActionsEnabled.
 */
package com.twitter.sdk.android.tweetui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.listener.TimelineToggleClickListener;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.tweetui.internal.CustomTweetMediaView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;

public class CustomCompactTweetView extends CompactTweetView {
    /**
     * Shown in place of z when animation is disabled and the display tweet has a photo; a tap
     * passes 0 to A.g.
     */
    ImageView alternateImageView;
    /**
     * Shown in place of z when animation is disabled and the display tweet has a supported video
     * or a YouTube entity; a tap opens that video.
     */
    ImageView alternateVideoView;
    // 認証アイコン
    ImageView authorVerifiedView;
    /**
     * Made visible in j() when the displayed author is protected; q() sets its tint and lock
     * image.
     */
    ImageView authorProtectedView;
    // 投稿にアンケートが含まれているか
    ImageView pollView;

    // [ACTION]表示を行うところにある水平方向の線
    View lineHorizontalForAct;
    // [ACTION]アイコン
    ImageView actionOpenImage;
    // [SEP]を表示するところにある水平方向の線
    View lineHorizontalForSep;

    // 認証済みユーザーのアイコン
    int verifiedIconRes;
    // アンケートアイコン
    int pollIconRes;

    //タイムラインのScroll位置を保持したい
    private String keepScrollKey = "";
    /**
     * Starts every permalink intent, supplies the SharedPreferences in the constructor and is
     * passed to TimelineToggleClickListener in v().
     */
    private SwipeRefreshTimelineActivity activity;
    /**
     * Handed to the action bar, and ShowTweetClickListener adds refetched tweet ids to its
     * enabledTweetIds.
     */
    TweetListAdapter adapter;

    /**
     * Picks the style by getDefaultNightMode(): 1 selects tw__TweetLightStyle and any other value the dark
     * style. The attribute values are stored before super.q() runs. The TypedArray is recycled in
     * finally even if reading throws. Background, icon tint and icon resources are then overridden
     * by theme.
     */
    @Override
    protected void q() {
        // Declared final so each branch assigns it exactly once and the finally block can always
        // recycle it.
        final TypedArray a;
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            final Context ctx = getContext();
            a = ctx.getTheme().obtainStyledAttributes(com.dalrilia.android.hometimeline.R.style.tw__TweetLightStyle, com.dalrilia.android.hometimeline.R.styleable.tw__TweetView);
        } else {
            final Context ctx = getContext();
            a = ctx.getTheme().obtainStyledAttributes(com.dalrilia.android.hometimeline.R.style.tw__TweetDarkStyle, com.dalrilia.android.hometimeline.R.styleable.tw__TweetView);
        }
        try {
            setStyleAttributes(a);
        } finally {
            a.recycle();
        }
        super.q();

        // The pink background applies only together with getDefaultNightMode() == 1, while dark blue applies
        // regardless. Other theme colors keep the background left by super.q().
        if (TimelineSettings.primaryPinkColor == TimelineSettings.getInstance().getThemeColor()
                && androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            CustomCompactTweetView.this.setBackgroundColor(TimelineSettings.screenBgPinkColor);
        } else if (TimelineSettings.primaryDarkBlueColor == TimelineSettings.getInstance().getThemeColor()) {
            CustomCompactTweetView.this.setBackgroundColor(TimelineSettings.screenBgDarkBlueColor);
        }

        // 認証済みアイコン、非公開アイコンの色をセット
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            this.verifiedIconRes = com.dalrilia.android.hometimeline.R.mipmap.ic_verified;
            // Only the protected icon gets a fixed tint here; the verified icon is tinted with the
            // theme color elsewhere, and only in night mode 1.
            authorProtectedView.setColorFilter(0xff8898a5);
            pollIconRes = com.dalrilia.android.hometimeline.R.mipmap.ic_compose_action_poll_barchart_default;
        } else {
            this.verifiedIconRes = com.dalrilia.android.hometimeline.R.mipmap.ic_moments_verified_white_larger;
            authorProtectedView.setColorFilter(0xffffffff);
            pollIconRes = com.dalrilia.android.hometimeline.R.mipmap.ic_compose_action_poll_barchart_default_night;
        }

        // Both branches only choose resources, so these three calls apply whichever set was
        // picked.
        authorVerifiedView.setImageResource(verifiedIconRes);
        authorProtectedView.setImageResource(com.dalrilia.android.hometimeline.R.mipmap.ic_vector_lock);
        pollView.setImageResource(pollIconRes);
    }

    /**
     * Reads indexes 0-4 of the tw__TweetView attribute array. Each color falls back to a light-theme
     * resource when the style lacks it, and w_2 falls back to false.
     */
    void setStyleAttributes(TypedArray a) {
        // Index 2 fills R, 3 fills D, 0 fills F and 1 fills G, each with the default passed
        // alongside it.
        R = a.getColor(2, getResources().getColor(com.dalrilia.android.hometimeline.R.color.tw__tweet_light_container_bg_color));
        D = a.getColor(3, getResources().getColor(com.dalrilia.android.hometimeline.R.color.tw__tweet_light_primary_text_color));
        F = a.getColor(0, getResources().getColor(com.dalrilia.android.hometimeline.R.color.tw__tweet_action_color));
        G = a.getColor(1, getResources().getColor(com.dalrilia.android.hometimeline.R.color.tw__tweet_action_light_highlight_color));
        // tweetActionsEnabledの初期値設定
        w_2 = a.getBoolean(4, false);

        // ColorUtils.b(R) chooses the light or dark set for everything below, so R must be read first. E
        // is mixed from D with 0.40 white or 0.35 black, and H from R with 0.08 black or 0.12
        // white.
        boolean lightTheme = ColorUtils.isLightColor(R);
        I = lightTheme ? com.dalrilia.android.hometimeline.R.drawable.tw__ic_tweet_photo_error_light
                : com.dalrilia.android.hometimeline.R.drawable.tw__ic_tweet_photo_error_dark;
        S = lightTheme ? com.dalrilia.android.hometimeline.R.drawable.tw__ic_logo_blue
                : com.dalrilia.android.hometimeline.R.drawable.tw__ic_logo_white;
        double inertOpacity = lightTheme ? 0.40 : 0.35;
        int inertColor = lightTheme ? Color.WHITE : Color.BLACK;
        E = ColorUtils.calculateOpacityTransform(inertOpacity, inertColor, D);
        double photoErrorBgOpacity = lightTheme ? 0.08 : 0.12;
        int photoErrorBgColor = lightTheme ? Color.BLACK : Color.WHITE;
        H = ColorUtils.calculateOpacityTransform(photoErrorBgOpacity, photoErrorBgColor, R);
        // T is used as the placeholder for the profile photo in setProfilePhotoView.
        T = new ColorDrawable(H);
    }

    /**
     * isFmtRefresh selects between recording the first tweet's date and updating L's visibility;
     * keep_scroll_key controls whether the retweet label gets a click listener.
     */
    public CustomCompactTweetView(
            final Context context,
            final com.twitter.sdk.android.core.models.Tweet tweet,
            final int style,
            final SwipeRefreshTimelineActivity activity,
            final String keep_scroll_key,
            final boolean isFmtRefresh,
            final TweetListAdapter adapter
    ) {
        super(context, tweet, style);
        Log.d("ActionButton", "CustomCompactTweetView:コンストラクタ");
        Log.d("ActionButton", "super:tweetActionsEnabled:" + w_2);

        // These three must be stored before v(tweet) below, because v() reads keepScrollKey and
        // activity to build the retweet label's listener.
        this.activity = activity;
        this.keepScrollKey = keep_scroll_key;
        this.adapter = adapter;
        // The casts below depend on b() having reassigned K to a CustomTweetActionBarView.
        v(tweet);

        // TweetActionBarViewのTweetActionListenerを設定する
        ((CustomTweetActionBarView) K).setAdapter(adapter);
        ((CustomTweetActionBarView) K).setLike(tweet);
        ((CustomTweetActionBarView) K).setRetweet(tweet);

        TimelineSettings timelineSettings = TimelineSettings.getInstance();
        // A format refresh only records a date and never touches L's visibility; a normal build
        // shows L only while a refresh is pending.
        if (isFmtRefresh) {
            // TLを開いたときに日付フォーマットを変えるかどうかのリフレッシュの場合
            // 設定で保持したTweet日付Stringを未定義の場合はコンストラクタの引数のTweet日付String
            // つまり最新のTweet日付Stringとする
            if ("".equals(timelineSettings.getLastTweetDateString())) {
                String dateStr = tweet.createdAt;
                // The date is written to the settings object and to the "DataSave" preferences
                // under "FMT" plus the account id, so it survives restarts; apply() writes
                // asynchronously.
                timelineSettings.setLastTweetDateString(dateStr);
                SharedPreferences.Editor editor =
                        this.activity.getSharedPreferences("DataSave", this.activity.MODE_PRIVATE).edit();
                editor.putString("FMT" + timelineSettings.getAccountId(), dateStr);
                editor.apply();
            }
        } else {
            if (timelineSettings.getRefreshPending()) {
                CustomCompactTweetView.this.L.setVisibility(View.VISIBLE);
            } else {
                CustomCompactTweetView.this.L.setVisibility(View.GONE);
            }
        }

        // These views are dereferenced here, so they must already be bound when super() returns.
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            CustomCompactTweetView.this.L.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.alternateImageView.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.alternateVideoView.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.authorVerifiedView.setColorFilter(timelineSettings.getThemeColor());
        }
    }

    @Override
    void b() {
        // super.b() runs first so the lookups below overwrite the base references with the custom
        // ones.
        super.b();
        // The casts require the ids in custom_tw__tweet_compact to be these custom classes, or a
        // ClassCastException is thrown.
        this.A = (CustomTweetMediaView) findViewById(com.dalrilia.android.hometimeline.R.id.custom_tweet_media_view);
        this.K = (CustomTweetActionBarView) findViewById(com.dalrilia.android.hometimeline.R.id.custom_tw__tweet_action_bar);
        this.alternateImageView = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.alternate_image_view);
        this.alternateVideoView = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.alternate_video_view);
        this.authorVerifiedView = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.author_verified_view);
        this.authorProtectedView = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.author_protected_view);
        this.pollView = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.poll_view);
        this.lineHorizontalForAct = (View) findViewById(com.dalrilia.android.hometimeline.R.id.line_horizontal_for_act);
        this.actionOpenImage = (ImageView) findViewById(com.dalrilia.android.hometimeline.R.id.action_open_img);
        this.lineHorizontalForSep = (View) findViewById(com.dalrilia.android.hometimeline.R.id.line_horizontal_for_sep);
    }

    /**
     * The flag is inverted relative to the icon: true shows the ACTION line and hides the open
     * icon and SEP line, false does the opposite.
     */
    private void setOpenImageViewDisable(boolean disable) {
        Log.d("ActionButton", "setOpenImageViewDisable():" + disable);
        if (disable) {
            lineHorizontalForAct.setVisibility(View.VISIBLE);
            actionOpenImage.setVisibility(View.GONE);
            lineHorizontalForSep.setVisibility(View.GONE);
        } else {
            lineHorizontalForAct.setVisibility(View.GONE);
            actionOpenImage.setVisibility(View.VISIBLE);
            lineHorizontalForSep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless tweet.idStr is a key of the poll map, so callers hide img beforehand. While
     * the current time is at or before the stored millisecond value, the icon is tinted (theme
     * color when getDefaultNightMode() == 1, else white). After that time the tint is cleared.
     */
    private void setPollLink(ImageView img, final com.twitter.sdk.android.core.models.Tweet tweet) {
        TimelineSettings timelineSettings = TimelineSettings.getInstance();
        // The map is raw, so the value read below is cast to Long; a missing or non-Long value
        // throws inside the try, is logged, and leaves img hidden with its listener already
        // attached.
        LinkedHashMap pollMap = timelineSettings.getTweetIdPollMap();
        if (pollMap.containsKey(tweet.idStr)) {
            Log.d("ReplyApi2Timeline", "setPollLink:tweetId:" + tweet.idStr);
            try {
                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(PermalinkUtils.getTweetPermalink(tweet.user.screenName, tweet.id));
                        activity.startActivity(intent);
                    }
                });
                // Example: a stored value of 5000 with a current time of 4999 keeps the tint, and
                // a current time of 5001 clears it.
                if (System.currentTimeMillis() <= (Long) pollMap.get(tweet.idStr)) {
                    if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
                        img.setColorFilter(timelineSettings.getThemeColor());
                    } else {
                        img.setColorFilter(0xffffffff);
                    }
                } else {
                    img.clearColorFilter();
                }
                // Shown in both time cases; only the tint marks whether the poll is still open.
                img.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                StringWriter errorStackTrace = new StringWriter();
                ex.printStackTrace(new PrintWriter(errorStackTrace));
                Log.e("ReplyApi2Timeline", "CustomCompactTweetView:setPollLink:" + errorStackTrace.toString());
            }
        }
    }

    @Override
    protected CharSequence getLinkifiedText(com.twitter.sdk.android.core.models.Tweet tweet) {
        final FormattedTweetText entity = dependencyProvider.getTweetUi().getTweetRepository().formatTweetText(tweet);
        // A null from the formatter is passed straight back to the caller as the linkified text.
        if (entity == null) {
            return null;
        }

        final com.twitter.sdk.android.core.models.Card card = tweet.card;
        // hasMedia is true only when the card is a Vine card, not for photos or videos.
        final boolean hasMedia = card != null && com.twitter.sdk.android.core.internal.VineCardUtils.isVine(card);
        final boolean isQuoteTweet = PermalinkUtils.isQuoteTweet(tweet);

        // F is a field, so this override for yellow and pink themes persists until
        // setStyleAttributes runs again; other themes keep the style value.
        if (TimelineSettings.primaryYellowColor == TimelineSettings.getInstance().getThemeColor()) {
            F = androidx.core.content.ContextCompat.getColor(getContext(), com.dalrilia.android.hometimeline.R.color.yellowColorAccent);
        } else if (TimelineSettings.primaryPinkColor == TimelineSettings.getInstance().getThemeColor()) {
            F = androidx.core.content.ContextCompat.getColor(getContext(), com.dalrilia.android.hometimeline.R.color.pinkColorAccent);
        }

        // The cast requires this view's context to be a SwipeRefreshTimelineActivity; the reply
        // screen name and status id are passed on to the linkifier.
        return TweetTextLinkifier.linkifyUrls(
                entity,
                getLinkClickListener(),
                F,
                G,
                isQuoteTweet,
                hasMedia,
                (SwipeRefreshTimelineActivity)getContext(),
                tweet.inReplyToScreenName,
                tweet.inReplyToStatusId
        );
    }

    @Override
    protected int getLayout() {
        // This layout must contain every id looked up in b().
        return com.dalrilia.android.hometimeline.R.layout.custom_tw__tweet_compact;
    }

    @Override
    void j() {
        // Everything below adjusts the result of the base render, so it must run after super.j().
        super.j();
        Log.d("ActionButton", "CustomCompactTweetView:render");
        Log.d("ActionButton", "super:tweetActionsEnabled:" + w_2);

        Log.d("ActionButton", "mediaContainer.getVisibility():" + CustomCompactTweetView.this.z.getVisibility());
        com.twitter.sdk.android.core.models.MediaEntity ytMediaEntity = null;
        // メディアコンテナが非表示の場合
        if (CustomCompactTweetView.this.z.getVisibility() == View.GONE) {
            Log.d("ActionButton", "tweet.text:" + TweetUtils.getDisplayTweet(this.v).text);
            ytMediaEntity = com.twitter.sdk.android.tweetui.internal.VideoUtils.getYouTubeEntity(TweetUtils.getDisplayTweet(this.v));
            Log.d("ActionButton", "ytMediaEntity:" + ytMediaEntity);
            if (ytMediaEntity != null) {
                CustomCompactTweetView.this.setViewsForMedia(d(ytMediaEntity));
                CustomCompactTweetView.this.A.y(this.v, Collections.singletonList(ytMediaEntity));
                CustomCompactTweetView.this.C.setVisibility(View.GONE);
            }
        }

        final TimelineHelper th_helper = TimelineHelper.getInstance();
        // Every text view here uses the second value except B, which uses the first.
        int slight = th_helper.getSecondRequestCode();
        int strong = th_helper.getFirstRequestCode();
        CustomCompactTweetView.this.x.setTextSize(slight);
        CustomCompactTweetView.this.y.setTextSize(slight);
        CustomCompactTweetView.this.B.setTextSize(strong);
        CustomCompactTweetView.this.J.setTextSize(slight);

        CustomCompactTweetView.this.M.setTextSize(slight);
        // Only the bullet character is cut, so for example "• 5m" becomes " 5m" with its leading
        // space kept.
        if (CustomCompactTweetView.this.M.getText().toString().indexOf("• ") == 0) {
            CustomCompactTweetView.this.M.setText(CustomCompactTweetView.this.M.getText().subSequence(1, CustomCompactTweetView.this.M.getText().length()));
        }

        TimelineSettings timelineSettings = TimelineSettings.getInstance();

        // Rebinds the retweet label so it matches the tweet currently held in v.
        v(this.v);

        // タップでツイートのパーマリンクを開く
        CustomCompactTweetView.this.L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(PermalinkUtils.getTweetPermalink(CustomCompactTweetView.this.v.user.screenName, CustomCompactTweetView.this.v.id));
                activity.startActivity(intent);
            }
        });

        // Hidden first because setPollLink only ever makes the icon visible; a retweet is looked
        // up by the retweeted tweet's id.
        pollView.setVisibility(View.GONE);
        if (v.retweetedStatus == null) {
            setPollLink(pollView, v);
        } else {
            setPollLink(pollView, v.retweetedStatus);
        }

        // Once mentions are loaded, L keeps whatever visibility it was last given.
        if (!timelineSettings.getMentionsLoaded()) {
            if (timelineSettings.getRefreshPending()) {
                CustomCompactTweetView.this.L.setVisibility(View.VISIBLE);
            } else {
                CustomCompactTweetView.this.L.setVisibility(View.GONE);
            }
        }

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            CustomCompactTweetView.this.L.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.alternateImageView.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.alternateVideoView.setColorFilter(timelineSettings.getThemeColor());
            CustomCompactTweetView.this.authorVerifiedView.setColorFilter(timelineSettings.getThemeColor());
        }

        // 認証アイコン、プライベートアイコンを非表示へ
        authorVerifiedView.setVisibility(View.GONE);
        // Both icons start hidden; for a tweet that is not a retweet only the protected icon is
        // decided, so the verified icon stays hidden.
        authorProtectedView.setVisibility(View.GONE);
        if (v != null) {
            // リツイートの場合
            if (v.retweetedStatus != null) {
                // リツイート元が認証済みユーザーなら表示する
                if (v.retweetedStatus.user.verified) {
                    authorVerifiedView.setVisibility(View.VISIBLE);
                } else {
                    authorVerifiedView.setVisibility(View.GONE);
                }

                // リツイート元が非公開ユーザーなら表示する
                if (v.retweetedStatus.user.protectedUser) {
                    authorProtectedView.setVisibility(View.VISIBLE);
                } else {
                    authorProtectedView.setVisibility(View.GONE);
                }
            } else
                // リツイートでない場合
                {
                // 非公開ユーザーの場合
                if (v.user.protectedUser) {
                    authorProtectedView.setVisibility(View.VISIBLE);
                } else {
                    // 公開ユーザーの場合
                    authorProtectedView.setVisibility(View.GONE);
                }
            }
        }

        // P is only ever created as a QuoteTweetView in setQuoteTweet, which these casts depend on.
        if (P != null) {
            // 認証済みユーザーで表示するか非表示にするか
            // quoteTweet中のユーザー名の横に表示するので、quoteTweetのインスタンスから取得する
            if (P.v.user.verified) {
                ((QuoteTweetView) P).verifiedView.setVisibility(View.VISIBLE);
            } else {
                ((QuoteTweetView) P).verifiedView.setVisibility(View.GONE);
            }

            // 非公開ユーザーで表示するか非表示にするか
            // quoteTweet中のユーザー名の横に表示するので、quoteTweetのインスタンスから取得する
            if (P.v.user.protectedUser) {
                ((QuoteTweetView) P).protectedView.setVisibility(View.VISIBLE);
            } else {
                ((QuoteTweetView) P).protectedView.setVisibility(View.GONE);
            }

            ((QuoteTweetView) P).openTweetView.setOnClickListener(new View.OnClickListener() {
                // P is read when tapped, so a later setQuoteTweet call changes which quote this
                // opens.
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(PermalinkUtils.getTweetPermalink(P.v.user.screenName, P.v.id));
                    activity.startActivity(intent);
                }
            });

            // The quote's open icon follows the same refresh-pending rule as L.
            if (!timelineSettings.getMentionsLoaded()) {
                if (timelineSettings.getRefreshPending()) {
                    ((QuoteTweetView) P).openTweetView.setVisibility(View.VISIBLE);
                } else {
                    ((QuoteTweetView) P).openTweetView.setVisibility(View.GONE);
                }
            }
        }

        // アニメーションの再生可否
        if (timelineSettings.getAnimateEnabled() == false) {
            // 動画の場合（TwitterVideo or YouTube）
            if (com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.hasSupportedVideo(TweetUtils.getDisplayTweet(this.v))
                    || (ytMediaEntity != null)) {
                Log.d("ActionButton", "here");
                // addRule overwrites any earlier BELOW anchor on B, so each branch re-anchors the
                // text to the view it shows.
                CustomCompactTweetView.this.z.setVisibility(View.GONE);
                CustomCompactTweetView.this.alternateImageView.setVisibility(View.GONE);
                CustomCompactTweetView.this.alternateVideoView.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) CustomCompactTweetView.this.B.getLayoutParams()).addRule(RelativeLayout.BELOW, com.dalrilia.android.hometimeline.R.id.alternate_video_view);
                // Copied to a final local for the listener; null means the tap falls back to the
                // Twitter video entity.
                final com.twitter.sdk.android.core.models.MediaEntity youTubeEntity = ytMediaEntity;
                CustomCompactTweetView.this.alternateVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (youTubeEntity != null) {
                            ((CustomTweetMediaView) CustomCompactTweetView.this.A).openYouTubePlayer(youTubeEntity);
                        } else {
                            CustomCompactTweetView.this.A.i(com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.getVideoEntity(TweetUtils.getDisplayTweet(CustomCompactTweetView.this.v)));
                        }
                    }
                });
                // 写真の場合（TwitterPhoto）
            } else if (com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.hasPhoto(TweetUtils.getDisplayTweet(this.v))) {
                CustomCompactTweetView.this.z.setVisibility(View.GONE);
                CustomCompactTweetView.this.alternateImageView.setVisibility(View.VISIBLE);
                CustomCompactTweetView.this.alternateVideoView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) CustomCompactTweetView.this.B.getLayoutParams()).addRule(RelativeLayout.BELOW, com.dalrilia.android.hometimeline.R.id.alternate_image_view);
                CustomCompactTweetView.this.alternateImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomCompactTweetView.this.A.g(0);
                    }
                });
            } else {
                // No media: z keeps the visibility super.j() gave it, and B goes back under the
                // media container.
                CustomCompactTweetView.this.alternateImageView.setVisibility(View.GONE);
                CustomCompactTweetView.this.alternateVideoView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) CustomCompactTweetView.this.B.getLayoutParams()).addRule(RelativeLayout.BELOW, com.dalrilia.android.hometimeline.R.id.tw__aspect_ratio_media_container);
            }
        } else {
            // With animation enabled, both placeholder icons are hidden and z is left as rendered.
            CustomCompactTweetView.this.alternateImageView.setVisibility(View.GONE);
            CustomCompactTweetView.this.alternateVideoView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) CustomCompactTweetView.this.B.getLayoutParams()).addRule(RelativeLayout.BELOW, com.dalrilia.android.hometimeline.R.id.tw__aspect_ratio_media_container);
        }

        // タップでパーマリンクを開くのを無効化
        CustomCompactTweetView.this.B.setOnClickListener(null);

        // 本文選択可能にする
        CustomCompactTweetView.this.B.setTextIsSelectable(true);
        // Clickable and focusable are set together with LinkMovementMethod so links stay tappable
        // while the text is selectable.
        CustomCompactTweetView.this.B.setClickable(true);
        CustomCompactTweetView.this.B.setFocusable(true);
        CustomCompactTweetView.this.B.setFocusableInTouchMode(true);
        CustomCompactTweetView.this.B.setMovementMethod(LinkMovementMethod.getInstance());
        // android 5.1以下ではlongClick押下で本文をコピーする
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Only on API 22 and below, a long press copies the body text under the label "Tweet"
            // and shows the platform "copy" string; returning true consumes the press.
            CustomCompactTweetView.this.B.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Tweet", CustomCompactTweetView.this.B.getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), android.R.string.copy, Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }

        // タップでツイートを再取得する
        ShowTweetClickListener onClickListener = new ShowTweetClickListener(this, this.K.t);
        // A new listener is made on each render because it captures v when constructed; K.t is the
        // callback it wraps.
        actionOpenImage.setOnClickListener(onClickListener);
    }

    /**
     * The same flag goes to the base action toggle and to setOpenImageViewDisable, so true enables
     * actions and hides the open icon.
     */
    public void setCustomTweetActionsEnabled(boolean disable) {
        Log.d("ActionButton", "setCustomTweetActionsEnabled():" + disable);
        super.setTweetActionsEnabled(disable);
        setOpenImageViewDisable(disable);
    }

    @Override
    void setQuoteTweet(com.twitter.sdk.android.core.models.Tweet tweet) {
        // P and O are cleared on every call so no earlier quote remains. The quote comes from
        // tweet.quotedStatus, or else from the retweeted tweet's quotedStatus. Each branch hides the poll icon before
        // calling setPollLink.
        P = null;
        // Clearing O first means the else branch leaves no earlier quote view behind.
        O.removeAllViews();
        // アンケート
        // 該当投稿が引用投稿の場合
        if (tweet != null && PermalinkUtils.isQuoteTweet(tweet)) {
            P = new QuoteTweetView(getContext());
            // The quote is styled with this row's current colors and photo-error resource.
            P.r(D, E, F, G, H, I);
            P.setTweet(tweet.quotedStatus);
            P.setTweetLinkClickListener(s_2);
            P.setTweetMediaClickListener(t);
            O.setVisibility(View.VISIBLE);
            O.addView(P);

            ((QuoteTweetView) P).pollView.setVisibility(View.GONE);
            setPollLink(((QuoteTweetView) P).pollView, tweet.quotedStatus);

        } else if (tweet.retweetedStatus != null && tweet.retweetedStatus.quotedStatus != null) {
            P = new QuoteTweetView(getContext());
            P.r(D, E, F, G, H, I);
            P.setTweet(tweet.retweetedStatus.quotedStatus);
            P.setTweetLinkClickListener(s_2);
            P.setTweetMediaClickListener(t);
            O.setVisibility(View.VISIBLE);
            O.addView(P);

            ((QuoteTweetView) P).pollView.setVisibility(View.GONE);
            // 引用投稿のアンケート
            setPollLink(((QuoteTweetView) P).pollView, tweet.retweetedStatus.quotedStatus);
        } else {
            // Neither the tweet nor its retweeted tweet has a quote, so the container is hidden.
            O.setVisibility(View.GONE);
        }
    }

    @Override
    void setProfilePhotoView(final com.twitter.sdk.android.core.models.Tweet tweet) {
        final com.squareup.picasso.Picasso picasso = dependencyProvider.getImageLoader();
        // No image request is made when getImageLoader() returns null.
        if (picasso == null) {
            return;
        }

        // Stays null unless the tweet has a user with a non-empty HTTPS image URL.
        String profileImageUrl = null;
        if (tweet != null) {
            final com.twitter.sdk.android.core.models.User user = tweet.user;
            if (user != null && user.profileImageUrlHttps != null && !user.profileImageUrlHttps.isEmpty()) {
                profileImageUrl = com.twitter.sdk.android.core.internal.UserUtils.getProfileImageUrlHttps(tweet.user,
                        com.twitter.sdk.android.core.internal.UserUtils.AvatarSize.REASONABLY_SMALL);
            }
        }

        final com.squareup.picasso.RequestCreator requestCreator = picasso.load(profileImageUrl);
        // T from setStyleAttributes is shown until the image loads.
        requestCreator.placeholder(T);
        requestCreator.into(N);
    }

    @Override
    void v(com.twitter.sdk.android.core.models.Tweet tweet) {
        // Retweetの場合
        if (tweet != null && tweet.retweetedStatus != null) {
            // The label names the retweeting user, since tweet.user is the retweeter rather than
            // the original author.
            J.setText(getResources().getString(com.dalrilia.android.hometimeline.R.string.tw__retweeted_by_format, tweet.user.name));
            J.setVisibility(View.VISIBLE);

            String screenName = tweet.user.screenName;
            // Adds "@" unless it is already the first character, so "abc" becomes "@abc"; a null
            // name stays null.
            if (screenName != null && screenName.indexOf("@") != 0) {
                screenName = "@" + screenName;
            }

            // The listener is attached only when no scroll key was given; otherwise J keeps
            // whatever listener it already had.
            if ("".equals(keepScrollKey)) {
                TimelineToggleClickListener onClickListener;
                onClickListener = new TimelineToggleClickListener(
                        activity,
                        screenName,
                        TweetRepository.unescape(tweet.user.name),
                        tweet.user.verified,
                        tweet.id
                );

                Log.d("KeepScrollPosition", "Retweeted by tweet.id : " + tweet.id);

                J.setOnClickListener(onClickListener);
            }

        } else {
            // Tweets that are not retweets hide the label entirely.
            J.setVisibility(View.GONE);
        }
    }
}
