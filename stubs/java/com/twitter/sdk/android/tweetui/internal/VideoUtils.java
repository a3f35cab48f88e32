// Stand-in for Twitter Kit's tweetui.internal VideoUtils, with the app's YouTube helper:
// the variant the player plays (the best MP4, else HLS), and a "YOUTUBE_ENTITY" media entity
// for the first YouTube link in a tweet (v video id, w thumbnail, start index = start seconds).
package com.twitter.sdk.android.tweetui.internal;

import com.twitter.sdk.android.core.models.VideoInfo;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.UrlEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUtils {
    private static final Pattern YOUTUBE = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:\\S*&)?v=|shorts/|embed/)|youtu\\.be/)([\\w-]{11})(\\S*)");
    private static final Pattern START = Pattern.compile("[?&#]t=(\\d+)");

    private VideoUtils() {
    }

    public static VideoInfo.Variant getSupportedVariant(com.twitter.sdk.android.core.models.MediaEntity media) {
        VideoInfo.Variant best = null;
        if (media != null && media.videoInfo != null && media.videoInfo.variants != null) {
            for (VideoInfo.Variant variant : media.videoInfo.variants) {
                if ("video/mp4".equals(variant.contentType)) {
                    if (best == null || !"video/mp4".equals(best.contentType) || variant.bitrate > best.bitrate) {
                        best = variant;
                    }
                } else if (best == null && "application/x-mpegURL".equals(variant.contentType)) {
                    best = variant;
                }
            }
        }
        return best;
    }

    public static com.twitter.sdk.android.core.models.MediaEntity getYouTubeEntity(Tweet tweet) {
        if (tweet == null) {
            return null;
        }
        List<String> candidates = new ArrayList<>();
        if (tweet.entities != null && tweet.entities.urls != null) {
            for (UrlEntity url : tweet.entities.urls) {
                candidates.add(url.expandedUrl);
            }
        }
        candidates.add(tweet.text);
        for (String candidate : candidates) {
            Matcher matcher = candidate == null ? null : YOUTUBE.matcher(candidate);
            if (matcher != null && matcher.find()) {
                Matcher start = START.matcher(matcher.group(2));
                com.twitter.sdk.android.core.models.MediaEntity entity = new com.twitter.sdk.android.core.models.MediaEntity();
                entity.url = "YOUTUBE_ENTITY";
                entity.type = "video";
                entity.idStr = matcher.group(1);
                entity.mediaUrlHttps = "https://img.youtube.com/vi/" + entity.idStr + "/hqdefault.jpg";
                entity.indices = new int[]{start.find() ? Integer.parseInt(start.group(1)) : 0, 0};
                return entity;
            }
        }
        return null;
    }
}
