// Stand-in for Twitter Kit's tweetui AbstractTweetView: a tweet view (RelativeLayout) that inflates
// getLayout() into itself, finds its views (b), applies its colours (q) and shows a tweet (j):
// the author's name (x) and screen name (y), the text with its entities as links (B, via f),
// the media (A inside z, with the badge C). Subclasses hook into exactly these steps, in this
// order, from the constructor. Fields: dependencyProvider, s_2/t link and media listeners, v the
// tweet, D..I primary text, secondary text, action, action highlight, media background colours
// and the photo error drawable.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.internal.TweetMediaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTweetView extends RelativeLayout {
    static final double DEFAULT_ASPECT_RATIO = 16.0 / 9.0;

    final DependencyProvider dependencyProvider;
    TweetLinkClickListener s_2;
    TweetMediaClickListener t;
    Tweet v;
    TextView x;
    TextView y;
    View z;
    TweetMediaView A;
    TextView B;
    View C;
    int D;
    int E;
    int F;
    int G;
    int H;
    int I;
    private double mediaAspectRatio;
    private LinkClickListener linkClickListener;

    AbstractTweetView(Context context, Tweet tweet, int style) {
        super(context);
        dependencyProvider = new DependencyProvider(context);
        inflate(context, getLayout(), this);
        b();
        q();
        if (tweet != null) {
            setTweet(tweet);
        }
    }

    protected abstract int getLayout();

    /** Finds the subviews. */
    void b() {
        x = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_author_full_name);
        y = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_author_screen_name);
        z = findViewById(com.dalrilia.android.hometimeline.R.id.tw__aspect_ratio_media_container);
        B = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_text);
        C = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_media_badge);
    }

    /** Applies the colours D..I to the subviews. */
    protected void q() {
        x.setTextColor(D);
        y.setTextColor(E);
        B.setTextColor(D);
        B.setLinkTextColor(F);
        if (A != null) {
            A.setMediaBgColor(H);
            A.setPhotoErrorResId(I);
        }
    }

    /** Sets the colours (primary text, secondary text, action, action highlight, media background, photo error drawable). */
    void r(int primaryTextColor, int secondaryTextColor, int actionColor, int actionHighlightColor,
           int mediaBgColor, int photoErrorResId) {
        D = primaryTextColor;
        E = secondaryTextColor;
        F = actionColor;
        G = actionHighlightColor;
        H = mediaBgColor;
        I = photoErrorResId;
        q();
    }

    public void setTweet(Tweet tweet) {
        v = tweet;
        j();
    }

    /** Shows the tweet. */
    void j() {
        if (v == null) {
            return;
        }
        final Tweet shown = TweetUtils.getDisplayTweet(v);
        x.setText(shown.user == null ? "" : TweetRepository.unescape(shown.user.name));
        y.setText(shown.user == null ? "" : "@" + shown.user.screenName);
        CharSequence text = getLinkifiedText(shown);
        B.setText(text);
        B.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        B.setMovementMethod(LinkMovementMethod.getInstance());
        setTweetMedia(shown);
        OnClickListener openPermalink = new OnClickListener() {
            @Override
            public void onClick(View view) {
                com.twitter.sdk.android.core.IntentUtils.safeStartActivity(getContext(), new Intent(Intent.ACTION_VIEW,
                        TweetUtils.getPermalink(shown.user == null ? null : shown.user.screenName, shown.id)));
            }
        };
        setOnClickListener(openPermalink);
        B.setOnClickListener(openPermalink);
    }

    private void setTweetMedia(Tweet shown) {
        if (C != null) {
            C.setVisibility(GONE);
        }
        List<MediaEntity> photos = new ArrayList<>();
        for (MediaEntity media : com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.media(shown)) {
            if (com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.isPhotoType(media)) {
                photos.add(media);
            }
        }
        if (A == null || z == null) {
            return;
        }
        if (com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.hasSupportedVideo(shown)) {
            MediaEntity video = com.twitter.sdk.android.tweetui.internal.TweetMediaUtils.getVideoEntity(shown);
            setViewsForMedia(d(video));
            A.y(shown, Collections.singletonList(video));
            if (C != null) {
                C.setVisibility(VISIBLE);
            }
        } else if (!photos.isEmpty()) {
            setViewsForMedia(photos.size() > 1 ? DEFAULT_ASPECT_RATIO : d(photos.get(0)));
            A.y(shown, photos);
        } else if (com.twitter.sdk.android.core.internal.VineCardUtils.isVine(shown.card)) {
            setViewsForMedia(1.0);
            A.setVineCard(shown);
        } else {
            mediaAspectRatio = 0;
            z.setVisibility(GONE);
        }
    }

    /** Shows the media container at the given width / height ratio. */
    void setViewsForMedia(double aspectRatio) {
        mediaAspectRatio = aspectRatio;
        z.setVisibility(VISIBLE);
        requestLayout();
    }

    /** A media entity's width / height ratio. */
    double d(MediaEntity media) {
        if (media != null && media.videoInfo != null && media.videoInfo.aspectRatio != null
                && media.videoInfo.aspectRatio.size() == 2 && media.videoInfo.aspectRatio.get(1) > 0) {
            return (double) media.videoInfo.aspectRatio.get(0) / media.videoInfo.aspectRatio.get(1);
        }
        if (media != null && media.sizes != null && media.sizes.medium != null && media.sizes.medium.h > 0) {
            return (double) media.sizes.medium.w / media.sizes.medium.h;
        }
        return DEFAULT_ASPECT_RATIO;
    }

    /** Gives the media view the height its width and the media's aspect ratio (at most square) ask for. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (A != null && z != null && z.getVisibility() != GONE && mediaAspectRatio > 0) {
            int height = (int) (A.getMeasuredWidth() / Math.max(1.0, mediaAspectRatio));
            ViewGroup.LayoutParams params = A.getLayoutParams();
            if (height > 0 && params.height != height) {
                params.height = height;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /** The tweet's text with its URLs, hashtags, mentions and cashtags as links, media URLs removed. */
    protected CharSequence getLinkifiedText(Tweet tweet) {
        FormattedTweetText formatted = dependencyProvider.getTweetUi().getTweetRepository().formatTweetText(tweet);
        if (formatted == null) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(formatted.text);
        for (TweetEntity entity : TweetTextLinkifier.lastFirst(formatted)) {
            if (entity.start < 0 || entity.end > text.length() || entity.start >= entity.end) {
                continue;
            }
            if (formatted.mediaEntities.contains(entity)) {
                text.delete(entity.start, entity.end);
                continue;
            }
            String shown = entity.prefixedText != null ? entity.prefixedText : entity.plainText;
            final String url = entity.displayText != null ? entity.displayText : entity.plainText;
            text.replace(entity.start, entity.end, shown);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getLinkClickListener().onUrlClicked(url);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(F);
                    paint.setUnderlineText(false);
                }
            }, entity.start, entity.start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return TweetTextLinkifier.trimEnd(text);
    }

    /** Opens a link: through the tweet link listener if one is set, else in a browser. */
    LinkClickListener getLinkClickListener() {
        if (linkClickListener == null) {
            linkClickListener = new LinkClickListener() {
                @Override
                public void onUrlClicked(String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (s_2 != null) {
                        s_2.onLinkClick(v, url);
                    } else {
                        com.twitter.sdk.android.core.IntentUtils.safeStartActivity(getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            };
        }
        return linkClickListener;
    }

    public void setTweetLinkClickListener(TweetLinkClickListener listener) {
        s_2 = listener;
    }

    public void setTweetMediaClickListener(TweetMediaClickListener listener) {
        t = listener;
        if (A != null) {
            A.setTweetMediaClickListener(listener);
        }
    }

    /** The views' dependencies: Picasso and TweetUi. */
    static class DependencyProvider {
        private final Context context;

        DependencyProvider(Context context) {
            this.context = context;
        }

        Picasso getImageLoader() {
            return Picasso.with(context);
        }

        TweetUi getTweetUi() {
            return TweetUi.getInstance();
        }
    }
}
