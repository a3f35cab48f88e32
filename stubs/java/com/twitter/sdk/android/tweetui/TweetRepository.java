// Stand-in for Twitter Kit's tweetui TweetRepository: formats a tweet's text (HTML entities
// unescaped, entity indices moved from code points to string offsets), hands over the active
// session, caches an updated tweet.
package com.twitter.sdk.android.tweetui;

import android.util.LruCache;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.HashtagEntity;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.MentionEntity;
import com.twitter.sdk.android.core.models.SymbolEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.TwitterCore;


public class TweetRepository {
    private static final String[][] HTML_ENTITIES = {
            {"&amp;", "&"}, {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&#39;", "'"}, {"&apos;", "'"}};

    private final LruCache<Long, Tweet> cache = new LruCache<>(20);

    TweetRepository() {
    }

    /**
     * The library keeps formatted text in a cache keyed by tweet id; this stub formats the text
     * again on every call.
     */
    FormattedTweetText formatTweetText(Tweet tweet) {
        if (tweet == null) {
            return null;
        }
        String raw = tweet.text == null ? "" : tweet.text;
        int[] position = new int[raw.codePointCount(0, raw.length()) + 1];
        StringBuilder text = new StringBuilder();
        int codePoint = 0;
        for (int i = 0; i < raw.length(); ) {
            position[codePoint++] = text.length();
            String[] entity = htmlEntityAt(raw, i);
            if (entity != null) {
                text.append(entity[1]);
                for (int k = 1; k < entity[0].length(); k++) {
                    position[codePoint++] = text.length();
                }
                i += entity[0].length();
            } else {
                int cp = raw.codePointAt(i);
                text.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
        }
        position[codePoint] = text.length();

        FormattedTweetText formatted = new FormattedTweetText(text.toString());
        TweetEntities entities = tweet.entities;
        if (entities != null) {
            if (entities.urls != null) {
                for (com.twitter.sdk.android.core.models.UrlEntity url : entities.urls) {
                    formatted.urlEntities.add(moved(TweetEntity.fromUrl(url), position));
                }
            }
            if (entities.media != null && !entities.media.isEmpty()) {
                MediaEntity media = entities.media.get(0);
                formatted.mediaEntities.add(moved(TweetEntity.fromUrl(media), position));
            }
            if (entities.hashtags != null) {
                for (HashtagEntity hashtag : entities.hashtags) {
                    formatted.hashtagEntities.add(moved(TweetEntity.fromHashtag(hashtag), position));
                }
            }
            if (entities.userMentions != null) {
                for (MentionEntity mention : entities.userMentions) {
                    formatted.mentionEntities.add(moved(TweetEntity.fromMention(mention), position));
                }
            }
            if (entities.symbols != null) {
                for (SymbolEntity symbol : entities.symbols) {
                    formatted.symbolEntities.add(moved(TweetEntity.fromSymbol(symbol), position));
                }
            }
        }
        return formatted;
    }

    void getUserSession(Callback<TwitterSession> cb) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            cb.failure(new com.twitter.sdk.android.core.TwitterException("User authorization required"));
        } else {
            cb.success(new Result<>(session, null));
        }
    }

    void updateCache(Tweet tweet) {
        cache.put(tweet.id, tweet);
    }

    private static TweetEntity moved(TweetEntity entity, int[] position) {
        entity.start = position[Math.max(0, Math.min(entity.start, position.length - 1))];
        entity.end = position[Math.max(0, Math.min(entity.end, position.length - 1))];
        return entity;
    }

    private static String[] htmlEntityAt(String text, int index) {
        if (text.charAt(index) == '&') {
            for (String[] entity : HTML_ENTITIES) {
                if (text.startsWith(entity[0], index)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** The text with HTML entities unescaped. */
    static String unescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            String[] entity = htmlEntityAt(text, i);
            out.append(entity == null ? String.valueOf(text.charAt(i)) : entity[1]);
            i += entity == null ? 1 : entity[0].length();
        }
        return out.toString();
    }
}
