// Stand-in for Twitter Kit's tweetui.internal TweetMediaView: the media grid of a tweet view. The
// app's CustomTweetMediaView supplies every step (binding, measuring, laying out, opening the
// gallery or player), so the base only declares them. Nested: a (Picasso provider), b (Picasso
// callback that clears the placeholder background), c (measured size).
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.models.Card;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetMediaClickListener;
import com.twitter.sdk.android.tweetui.TweetUi;

import java.util.List;

public abstract class TweetMediaView extends ViewGroup {
    public TweetMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a tweet's Vine card. */
    public abstract void setVineCard(Tweet tweet);

    /** Shows a tweet's media entities. */
    public abstract void y(Tweet tweet, List<MediaEntity> mediaEntities);

    /** corner radii: top left, top right, bottom right, bottom left */
    public abstract void x(int topLeft, int topRight, int bottomRight, int bottomLeft);

    public abstract void setMediaBgColor(int mediaBgColor);

    public abstract void setPhotoErrorResId(int photoErrorResId);

    public abstract void setTweetMediaClickListener(TweetMediaClickListener listener);

    /** opens the photo gallery at an index */
    public abstract void g(int index);

    /** opens the video player for a media entity */
    public abstract void i(MediaEntity mediaEntity);

    /** opens the player of a tweet's Vine card */
    public abstract void l(Tweet tweet);

    /** hides the image views */
    abstract void a();

    /** the image view at an index, created on first use */
    abstract MediaImageView getImageView(int index);

    /** the image URL for a media entity */
    abstract String c(MediaEntity mediaEntity);

    /** binds a Vine card */
    abstract void d(Card card);

    /** binds media entities to image views */
    abstract void e(List<MediaEntity> mediaEntities);

    /** lays out the image at an index */
    abstract void n(int index, int left, int top, int right, int bottom);

    /** lays out all images */
    abstract void r();

    /** measures the images for the given specs */
    abstract Size t(int widthMeasureSpec, int heightMeasureSpec);

    /** sets an image's content description */
    abstract void u(ImageView imageView, String description);

    /** loads an image */
    abstract void v(ImageView imageView, String url);

    /** shows or hides the play overlay */
    abstract void w(MediaImageView imageView, boolean show);

    /** measures the image at an index */
    abstract void s(int index, int width, int height);

    /** Gives the Picasso instance images are loaded with. */
    public static class DependencyProvider {
        public DependencyProvider() {
        }

        public Picasso getImageLoader() {
            return TweetUi.getInstance().picasso();
        }
    }

    /** Clears an image view's placeholder background once its image has loaded. */
    public static class PicassoCallback implements com.squareup.picasso.Callback {
        private final ImageView imageView;

        public PicassoCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onSuccess() {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onError() {
        }
    }

    /** A measured size: a width, b height; c is the empty size. */
    public static class Size {
        public static final Size EMPTY = new Size(0, 0);
        public final int a;
        public final int b;

        private Size(int width, int height) {
            a = width;
            b = height;
        }

        public static Size fromSize(int width, int height) {
            return width == 0 && height == 0 ? EMPTY : new Size(width, height);
        }
    }
}
