/*
 * Shows up to four Tweet media thumbnails, or the image of a single Vine card, as a tiled grid
 * loaded with Picasso, and opens a gallery, video player or YouTube player when a tile is tapped.
 * y and setVineCard reset the tiles with a(), then fill them through e or d. Those take views from
 * getImageView and set description, image and play overlay with u, v and w, then request layout.
 * mediaCount, shared by all these steps, drives onMeasure through t and s and onLayout through r
 * and n. Corner radii from x become a rounded clip path in onSizeChanged, which dispatchDraw
 * applies when clipping is enabled.
 */
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.ThemeSettings;
import com.twitter.sdk.android.core.internal.VineCardUtils;
import com.twitter.sdk.android.core.models.Card;
import com.twitter.sdk.android.core.models.ImageValue;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.IntentUtils;
import com.twitter.sdk.android.core.internal.scribe.ScribeItem;
import com.twitter.sdk.android.tweetui.CustomGalleryActivity;
import com.twitter.sdk.android.tweetui.CustomPlayerActivity;
import com.twitter.sdk.android.tweetui.PlayerActivity;
import com.twitter.sdk.android.tweetui.YouTubePlayerActivity;
import com.twitter.sdk.android.tweetui.TweetMediaClickListener;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class CustomTweetMediaView extends TweetMediaView implements View.OnClickListener {
    // At most four images are shown, in a grid
    static final int MAX_DISPLAYABLE_MEDIA_ENTITIES = 4;

    /**
     * Tile slots created on demand by getImageView and kept for reuse; in e, slot i shows
     * mediaEntities.get(i).
     */
    private final MediaImageView[] imageViews = new MediaImageView[MAX_DISPLAYABLE_MEDIA_ENTITIES];
    /**
     * Number of tiles in use, from 0 to 4. Measuring, layout and the ':small' URL choice all read
     * it, so it must be set before tiles are filled.
     */
    private int mediaCount;
    /**
     * Stays empty for a Vine card; onClick treats an empty list as the Vine case.
     */
    private List<com.twitter.sdk.android.core.models.MediaEntity> mediaEntities = Collections.emptyList();
    /**
     * Read by the click handlers; null until y or setVineCard accepts a tweet.
     */
    Tweet tweet;

    /**
     * Gap in pixels between tiles, read once from resources.
     */
    private final int dividerSize;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    public boolean clipEnabled;
    /**
     * Eight values, an x and a y radius for each corner starting top left and going clockwise, in
     * the form Path.addRoundRect takes.
     */
    final float[] cornerRadii = new float[8];

    final DependencyProvider picassoProvider;
    int photoErrorResId;

    int mediaBgColor = Color.BLACK;
    TweetMediaClickListener tweetMediaClickListener;

    public CustomTweetMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, new DependencyProvider());
    }

    CustomTweetMediaView(Context context, AttributeSet attrs, DependencyProvider picassoProvider) {
        super(context, attrs);
        this.picassoProvider = picassoProvider;
        dividerSize = getResources().getDimensionPixelSize(R.dimen.tw__media_view_divider_size);

        // Default error image until setPhotoErrorResId replaces it.
        photoErrorResId = R.drawable.tw__ic_tweet_photo_error_dark;

    }

    /**
     * Sets @Tweet which has a @VineCard
     */
    @Override
    public void setVineCard(Tweet tweet) {
        // Anything that is not a Vine card is ignored and leaves the current content in place.
        if (tweet == null || tweet.card == null || !VineCardUtils.isVine(tweet.card)) return;

        this.tweet = tweet;
        // Clearing the entities sends taps to l(tweet), and the rounded clip is turned off for the
        // card image.
        mediaEntities = Collections.emptyList();
        a();
        d(tweet.card);
        clipEnabled = false;
        requestLayout();
    }

    /**
     * Sets the @Tweet and adds its @MediaEntities to the view
     */
    @Override
    public void y(Tweet tweet, List<com.twitter.sdk.android.core.models.MediaEntity> mediaEntities) {
        // A list equal to the current one is ignored, so rebinding the same media does not reload
        // images; in that case the stored tweet is not replaced either.
        if (tweet == null || mediaEntities == null || mediaEntities.isEmpty()
                || mediaEntities.equals(this.mediaEntities)) return;

        this.tweet = tweet;
        this.mediaEntities = mediaEntities;
        a();
        e(mediaEntities);
        // Rounded clipping applies only when the first entity is a photo, e.g. a video in first
        // place turns it off for the whole grid.
        clipEnabled = TweetMediaUtils.isPhotoType(mediaEntities.get(0));
        requestLayout();
    }

    @Override
    public void x(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Each corner gets the same x and y radius; the values take effect when onSizeChanged next
        // builds the clip path.
        cornerRadii[0] = cornerRadii[1] = topLeft;
        cornerRadii[2] = cornerRadii[3] = topRight;
        cornerRadii[4] = cornerRadii[5] = bottomRight;
        cornerRadii[6] = cornerRadii[7] = bottomLeft;
        requestLayout();
    }

    @Override
    public void setMediaBgColor(int mediaBgColor) {
        // Only tiles passed through getImageView afterwards get the new color.
        this.mediaBgColor = mediaBgColor;
    }

    @Override
    public void setPhotoErrorResId(int photoErrorResId) {
        // Used by the next image request made in v.
        this.photoErrorResId = photoErrorResId;
    }

    @Override
    public void setTweetMediaClickListener(TweetMediaClickListener tweetMediaClickListener) {
        this.tweetMediaClickListener = tweetMediaClickListener;
    }


    @Override
    void a() {
        // Views are hidden, not removed, so b() can reuse them. With mediaCount at 0, onMeasure
        // falls back to Size.EMPTY.
        for (int i = 0; i < mediaCount; i++) {
            final ImageView view = imageViews[i];
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        mediaCount = 0;
    }

    @Override
    MediaImageView getImageView(int index) {
        // Reuses the slot's view when it exists; a new one is added at the same index with this
        // view as its click listener.
        MediaImageView view = imageViews[index];
        if (view == null) {
            view = new MediaImageView(getContext());
            view.setLayoutParams(generateDefaultLayoutParams());
            view.setOnClickListener(this);
            imageViews[index] = view;
            addView(view, index);
        } else {
            // A reused view is measured to 0 by 0 and laid out at the origin, dropping the
            // previous grid's geometry before the new pass sizes it.
            s(index, 0, 0);
            n(index, 0, 0, 0, 0);
        }
        // Undoes the GONE set by a().
        view.setVisibility(View.VISIBLE);
        // Default background. The getDefaultNightMode() checks below may replace it, and any other value keeps
        // it.
        view.setBackgroundColor(mediaBgColor);

        // night mode off
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 1) {
            if (ThemeSettings.THEME_1 == ThemeSettings.getInstance().getThemeId()) {
                // keeps mediaBgColor
            } else if (ThemeSettings.THEME_2 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_2_MEDIA_BG);
            } else if (ThemeSettings.THEME_3 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_3_MEDIA_BG);
            } else if (ThemeSettings.THEME_4 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_4_MEDIA_BG);
            } else if (ThemeSettings.THEME_5 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_5_MEDIA_BG);
            } else if (ThemeSettings.THEME_6 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_6_MEDIA_BG);
            } else if (ThemeSettings.THEME_7 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_7_MEDIA_BG);
            } else if (ThemeSettings.THEME_8 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_8_MEDIA_BG);
            } else if (ThemeSettings.THEME_9 == ThemeSettings.getInstance().getThemeId()) {
                view.setBackgroundColor(ThemeSettings.THEME_9_MEDIA_BG);
            }

        // night mode on
        } else if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            // In night mode only THEME_10 has its own dark background; every other theme gets
            // DARK_MEDIA_BG.
            view.setBackgroundColor(ThemeSettings.THEME_10 == ThemeSettings.getInstance().getThemeId() ?
                    ThemeSettings.THEME_10_DARK_MEDIA_BG : ThemeSettings.DARK_MEDIA_BG);
        }

        // onClick reads this tag to find which entity the tapped tile shows.
        view.setTag(R.id.tw__entity_index, index);
        return view;
    }

    @Override
    String c(com.twitter.sdk.android.core.models.MediaEntity mediaEntity) {
        // With more than one tile the ':small' size is requested, e.g. three photos load url +
        // ':small' while a single photo loads the plain URL. The choice depends on e setting
        // mediaCount before it calls this method.
        return mediaCount > 1 ? mediaEntity.mediaUrlHttps + ":small" : mediaEntity.mediaUrlHttps;
    }

    @Override
    void d(Card card) {
        // mediaCount is set first so the single slot is measured and laid out as a full-size tile.
        // The card's image supplies the description and URL, and the play overlay is always shown.
        mediaCount = 1;
        final MediaImageView view = getImageView(0);
        final ImageValue videoInfo = VineCardUtils.getImageValue(card);
        u(view, videoInfo.alt);
        v(view, videoInfo.url);
        w(view, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Below API 18 clipping is skipped and the tiles draw with square corners. save and
        // restoreToCount keep the clip from reaching later drawing.
        if (clipEnabled && Build.VERSION.SDK_INT >= 18) {
            final int restoreCount = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(restoreCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    void e(List<com.twitter.sdk.android.core.models.MediaEntity> mediaEntities) {
        // Extra entities are not shown, e.g. six entities give four tiles.
        mediaCount = Math.min(MAX_DISPLAYABLE_MEDIA_ENTITIES, mediaEntities.size());
        for (int i = 0; i < mediaCount; i++) {
            final MediaImageView view = getImageView(i);
            final com.twitter.sdk.android.core.models.MediaEntity mediaEntity = mediaEntities.get(i);
            u(view, mediaEntity.altText);
            v(view, c(mediaEntity));
            w(view, TweetMediaUtils.isVideoType(mediaEntity));
        }
    }

    @Override
    public void g(int index) {
        // The gallery gets the tweet ID, the tapped index and every entity, including any beyond
        // the four shown.
        final Intent intent = new Intent(getContext(), CustomGalleryActivity.class);
        intent.putExtra("GALLERY_ITEM",
                new CustomGalleryActivity.GalleryItem(tweet.id, index, mediaEntities));
        IntentUtils.safeStartActivity(getContext(), intent);
    }

    @Override
    public void i(com.twitter.sdk.android.core.models.MediaEntity mediaEntity) {
        // Nothing opens when VideoUtils.a returns null for this entity.
        if (VideoUtils.getSupportedVariant(mediaEntity) != null) {
            final Intent intent = new Intent(getContext(), CustomPlayerActivity.class);

            final boolean looping = TweetMediaUtils.isLooping(mediaEntity);
            final boolean autoplay = TweetMediaUtils.showVideoControls(mediaEntity);
            final String playerUrl = VideoUtils.getSupportedVariant(mediaEntity).url;

            intent.putExtra("PLAYER_ITEM",
                    new PlayerActivity.PlayerItem(
                            playerUrl,
                            looping,
                            autoplay,
                            null,
                            null
                    ));
            IntentUtils.safeStartActivity(getContext(), intent);
        }
    }

    @Override
    public void l(Tweet tweet) {
        // Reached from onClick only with an empty entity list, after setVineCard stored a tweet
        // with a Vine card. The stream URL is passed in the same argument order as in i, with
        // looping on, plus a scribe item built from the card.
        final Card card = tweet.card;
        final Intent intent = new Intent(getContext(), CustomPlayerActivity.class);
        final String playerUrl = VineCardUtils.getStreamUrl(card);

        intent.putExtra("PLAYER_ITEM",
                new PlayerActivity.PlayerItem(
                        playerUrl,
                        true,
                        false,
                        null,
                        null
                ));

        intent.putExtra("SCRIBE_ITEM",
                ScribeItem.fromTweetCard(tweet.id, card));

        IntentUtils.safeStartActivity(getContext(), intent);
    }

    @Override
    void n(int index, int left, int top, int right, int bottom) {
        // Skips the call when the bounds are unchanged, so repeated layout passes leave tiles
        // alone. The slot must already exist, which holds for indices below mediaCount.
        final ImageView imageView = imageViews[index];

        if (imageView.getLeft() == left &&
                imageView.getTop() == top &&
                imageView.getRight() == right &&
                imageView.getBottom() == bottom) {
            return;
        }

        imageView.layout(left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        // A listener, if set, takes over every tap and gets a null entity for a Vine card.
        // Otherwise videos open the YouTube or video player, photos open the gallery, and an empty
        // list plays the Vine card.
        final Integer index = (Integer) v.getTag(R.id.tw__entity_index);
        if (tweetMediaClickListener != null) {
            com.twitter.sdk.android.core.models.MediaEntity mediaEntity = null;
            if (!mediaEntities.isEmpty())
             mediaEntity = mediaEntities.get(index);

            tweetMediaClickListener.onMediaEntityClick(tweet, mediaEntity);
        } else if (!mediaEntities.isEmpty()) {
            final com.twitter.sdk.android.core.models.MediaEntity mediaEntity = mediaEntities.get(index);
            if (TweetMediaUtils.isVideoType(mediaEntity)) {
                // Entities whose url is YOUTUBE_ENTITY open the YouTube player instead of the
                // video player.
                if ("YOUTUBE_ENTITY".equals(mediaEntity.url)) {
                    openYouTubePlayer(mediaEntity);
                    return;
                }

                i(mediaEntity);
            } else if (TweetMediaUtils.isPhotoType(mediaEntity)) {
                g(index);
            }
        } else {
            l(tweet);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed only when there is media; the superclass layout is not run.
        if (mediaCount > 0) {
            r();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = (mediaCount > 0)
                ? t(widthMeasureSpec, heightMeasureSpec)
                : Size.EMPTY;
        setMeasuredDimension(size.a, size.b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip path is rebuilt for the new bounds with the current corner radii, e.g. a 400 by
        // 300 view gets a 400 by 300 rounded rectangle.
        clipPath.reset();
        clipRect.set(0, 0, w, h);
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    void r() {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        final int dividerSize = this.dividerSize;

        // Odd leftover pixels go to the right and bottom tiles. For example, w 601 and dividerSize
        // 4 give halfWidth 298, so the right column runs from 302 to 601 and is 299 wide.
        final int halfWidth = (w - dividerSize) / 2;
        final int halfHeight = (h - dividerSize) / 2;

        // First image always in upper left corner
        int index = 0;
        int left = 0;
        int top = 0;

        switch (mediaCount) {
            // Slots 0, 1 and 2 are placed here; left and top then point at the bottom right cell,
            // which the last call fills with slot 3.
            case 4:
                // the third image goes bottom left, the second top right
                n(0, left, top, halfWidth, halfHeight);
                n(2, left, top + halfHeight + dividerSize, halfWidth, h);
                left = halfWidth + dividerSize;
                n(1, left, top, w, halfHeight);
                index = 3;
                top = halfHeight + dividerSize;
                break;
            // Slot 0 spans the full height on the left and slot 1 takes the top right; the last
            // call puts slot 2 bottom right.
            case 3:
                n(index++, left, top, halfWidth, h);
                left = halfWidth + dividerSize;
                n(index++, left, top, w, halfHeight);
                top = halfHeight + dividerSize;
                break;
            // Slot 0 takes the left half; the last call fills the right half with slot 1.
            case 2:
                n(index++, left, top, halfWidth, h);
                left = halfWidth + dividerSize;
                break;
            case 1:
                // a single image fills the view
                break;
            // Only zero tiles reach this, since mediaCount never exceeds 4.
            default:
                return;
        }

        // The last slot always runs from (left, top) to the bottom right corner.
        n(index, left, top, w, h);
    }

    @Override
    Size t(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the specs whatever their mode, so the parent decides the whole view
        // size. The tile sizes match the grid that r lays out.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final int dividerSize = this.dividerSize;

        int index = 0;
        final int halfWidth = (width - dividerSize) / 2;
        final int halfHeight = (height - dividerSize) / 2;

        switch (mediaCount) {
            case 4:
                // Display 4 photos, 2x2 grid
                s(index++, halfWidth, halfHeight);
                s(index++, halfWidth, halfHeight);
                s(index++, halfWidth, halfHeight);
                s(index++, halfWidth, halfHeight);
                break;
            case 3:
                // Display 3 photos, 1 left, 2 right
                s(index++, halfWidth, height);
                s(index++, halfWidth, halfHeight);
                s(index++, halfWidth, halfHeight);
                break;
            case 2:
                // Display 2 photos side-by-side
                s(index++, halfWidth, height);
                s(index++, halfWidth, height);
                break;
            case 1:
                // Display 1 photo. Use full width and height
                s(index, width, height);
            default:
                break;
        }

        // Always takes the full size it is given
        return Size.fromSize(width, height);
    }

    @Override
    void u(ImageView imageView, String mediaDescription) {
        // A null or empty description falls back to the generic tw__tweet_media string.
        imageView.setContentDescription(TextUtils.isEmpty(mediaDescription)
                ? getResources().getString(R.string.tw__tweet_media)
                : mediaDescription);
    }

    @Override
    void v(ImageView imageView, String key) {
        // Does nothing when no Picasso instance is available. Otherwise the image is scaled to
        // fill the tile, cropped at the center, and replaced by photoErrorResId on failure.
        final Picasso picasso = picassoProvider.getImageLoader();
        if (picasso != null) {
            final RequestCreator requestCreator = picasso.load(key);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.error(photoErrorResId);
            requestCreator.into(imageView, new TweetMediaView.PicassoCallback(imageView));
        }
    }

    @Override
    void w(MediaImageView imageView, boolean setStatus) {
        // Passing false clears the overlay, which matters for a reused view that showed a video
        // before.
        imageView.setOverlayDrawable(setStatus
                ? getContext().getResources().getDrawable(R.drawable.tw__player_overlay)
                : null);
    }

    @Override
    void s(int index, int width, int height) {
        // Both dimensions are exact, so each tile takes precisely the size t computes.
        imageViews[index].measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }


    public void openYouTubePlayer(com.twitter.sdk.android.core.models.MediaEntity mediaEntity) {
        // A null entity opens nothing; otherwise the entity's idStr is sent as the video ID
        // together with its start time.
        if (mediaEntity == null) return;

        final Intent intent = new Intent(getContext(), YouTubePlayerActivity.class);
        intent.putExtra("YT_VIDEO_ID", mediaEntity.idStr);
        intent.putExtra("YT_START_TIME", mediaEntity.getStart());

        IntentUtils.safeStartActivity(getContext(), intent);
    }

}
