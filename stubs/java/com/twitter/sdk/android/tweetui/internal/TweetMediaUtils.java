// Stand-in for Twitter Kit's tweetui.internal TweetMediaUtils: a tweet's photo and video entities
// (from extended_entities, else entities) and the kinds of a media entity.
package com.twitter.sdk.android.tweetui.internal;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TweetMediaUtils {
    private static final long LOOP_MAX_MILLIS = 6500;

    private TweetMediaUtils() {
    }

    /** the tweet's video or GIF entity, or null */
    public static com.twitter.sdk.android.core.models.MediaEntity getVideoEntity(Tweet tweet) {
        for (com.twitter.sdk.android.core.models.MediaEntity media : media(tweet)) {
            if (isVideoType(media)) {
                return media;
            }
        }
        return null;
    }

    /** whether the tweet has a photo */
    public static boolean hasPhoto(Tweet tweet) {
        for (com.twitter.sdk.android.core.models.MediaEntity media : media(tweet)) {
            if (isPhotoType(media)) {
                return true;
            }
        }
        return false;
    }

    /** whether the tweet has a video the player can play */
    public static boolean hasSupportedVideo(Tweet tweet) {
        com.twitter.sdk.android.core.models.MediaEntity video = getVideoEntity(tweet);
        return video != null && VideoUtils.getSupportedVariant(video) != null;
    }

    /** GIFs and very short videos loop */
    public static boolean isLooping(com.twitter.sdk.android.core.models.MediaEntity media) {
        return "animated_gif".equals(media.type) || ("video".equals(media.type)
                && media.videoInfo != null && media.videoInfo.durationMillis < LOOP_MAX_MILLIS);
    }

    public static boolean isPhotoType(com.twitter.sdk.android.core.models.MediaEntity media) {
        return "photo".equals(media.type);
    }

    public static boolean isVideoType(com.twitter.sdk.android.core.models.MediaEntity media) {
        return "video".equals(media.type) || "animated_gif".equals(media.type);
    }

    /** GIFs play without controls */
    public static boolean showVideoControls(com.twitter.sdk.android.core.models.MediaEntity media) {
        return !"animated_gif".equals(media.type);
    }

    /** the media entities shown with a tweet (never null) */
    public static List<com.twitter.sdk.android.core.models.MediaEntity> media(Tweet tweet) {
        if (tweet != null && tweet.extendedEntities != null && tweet.extendedEntities.media != null) {
            return tweet.extendedEntities.media;
        }
        if (tweet != null && tweet.entities != null && tweet.entities.media != null) {
            return tweet.entities.media;
        }
        return java.util.Collections.emptyList();
    }
}
