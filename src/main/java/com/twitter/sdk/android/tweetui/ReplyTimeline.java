/*
 * Reads a tweet's conversation with the v2 recent search and gives it to the list as v1.1 tweets.
 * next and previous both go through search, which builds the query "conversation_id:" plus
 * tweetId, converts a success with toV1, and sends the result or the failure to one TweetsCallback
 * around the caller's callback. toV1 indexes the response's included users, tweets and media by
 * key. toJson then builds v1.1-shaped JSON for each tweet, nesting at most one quoted or retweeted
 * tweet. TwitterApiClient.GSON parses that JSON into the v1.1 model.
 */
package com.twitter.sdk.android.tweetui;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.api.ApiClient;
import com.dalrilia.android.simpletweetreader.api.model.v2.CashtagEntity;
import com.dalrilia.android.simpletweetreader.api.model.v2.HashtagEntity;
import com.dalrilia.android.simpletweetreader.api.model.v2.MediaAttachment;
import com.dalrilia.android.simpletweetreader.api.model.v2.MentionEntity;
import com.dalrilia.android.simpletweetreader.api.model.v2.ReferenceType;
import com.dalrilia.android.simpletweetreader.api.model.v2.ReferencedTweet;
import com.dalrilia.android.simpletweetreader.api.model.v2.Tweet;
import com.dalrilia.android.simpletweetreader.api.model.v2.TweetResponse;
import com.dalrilia.android.simpletweetreader.api.model.v2.UrlEntity;
import com.dalrilia.android.simpletweetreader.api.model.v2.User;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The thread of a tweet: the tweets of its conversation, read through the v2 recent search and
 * turned into v1.1 tweets. When nothing is found, CustomTimelineDelegate opens the reply search for
 * atScreenName instead, using the activity, the full name and the tweet id kept here.
 */
public class ReplyTimeline extends com.twitter.sdk.android.tweetui.BaseTimeline implements Timeline<com.twitter.sdk.android.core.models.Tweet> {
    /** As a string. */
    final String tweetId;
    /**
     * Passed to every search as its page size; it stays 0 if the builder's f is never called.
     */
    final int count;
    final SwipeRefreshTimelineActivity activity;
    /** "@screenName" */
    final String atScreenName;
    /** The full name. */
    final String fullName;

    /**
     * screenName is stored unchanged as atScreenName, so the caller supplies the "@" form.
     */
    ReplyTimeline(String tweetId, int count, SwipeRefreshTimelineActivity activity, String screenName, String fullName) {
        this.tweetId = tweetId;
        this.count = count;
        this.activity = activity;
        this.atScreenName = screenName;
        this.fullName = fullName;
    }

    @Override
    String getType() {
        return "reply";
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> cb) {
        // sinceId goes to the search as its fourth argument, so only tweets of the thread newer
        // than the newest one shown come back.
        search(sinceId, null, cb);
    }

    /** Tweets older than maxId (until_id excludes maxId itself). */
    @Override
    public void previous(Long maxId, Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> cb) {
        search(null, maxId, cb);
    }

    private void search(Long sinceId, Long untilId, Callback<TimelineResult<com.twitter.sdk.android.core.models.Tweet>> cb) {
        // Made once here so that the converted success and a failure both reach the caller through
        // the same wrapper.
        final com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback tweets = new com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback(cb);
        // A new ApiClient is built for each request from the session active at call time, so a
        // later page uses whatever session is active then.
        new ApiClient(TwitterCore.getInstance().getSessionManager().getActiveSession()).api2Service()
                .searchRecentTweets("conversation_id:" + tweetId, count, null,
                        sinceId == null ? null : sinceId.toString(), untilId == null ? null : untilId.toString())
                .enqueue(new Callback<TweetResponse>() {
                    @Override
                    public void success(Result<TweetResponse> result) {
                        // A response with no data becomes an empty list, which
                        // FilterTimelineDelegate treats as the end of the timeline.
                        tweets.success(new Result<>(toV1(result.data), result.response));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        tweets.failure(exception);
                    }
                });
    }

    /** The v2 tweets, newest first as the search returns them, as v1.1 tweets. */
    static List<com.twitter.sdk.android.core.models.Tweet> toV1(TweetResponse response) {
        List<com.twitter.sdk.android.core.models.Tweet> list = new ArrayList<>();
        // A search that matches nothing gives an empty list here instead of an error.
        if (response == null || response.data == null) {
            return list;
        }
        // Lookup tables for the included objects, keyed by id (media by media key); a later
        // include with the same key replaces an earlier one.
        Map<String, User> users = new HashMap<>();
        Map<String, Tweet> tweets = new HashMap<>();
        Map<String, MediaAttachment> media = new HashMap<>();
        if (response.includes != null) {
            if (response.includes.users != null) for (User user : response.includes.users) users.put(user.id, user);
            if (response.includes.tweets != null) for (Tweet tweet : response.includes.tweets) tweets.put(tweet.id, tweet);
            if (response.includes.media != null) for (MediaAttachment m : response.includes.media) media.put(m.mediaKey, m);
        }
        for (Tweet tweet : response.data) {
            // The output keeps the order of response.data; going through JSON lets the v1.1 model
            // be filled from v1.1 field names.
            list.add(TwitterApiClient.GSON.fromJson(toJson(tweet, users, tweets, media, 0), com.twitter.sdk.android.core.models.Tweet.class));
        }
        return list;
    }

    private static JsonObject toJson(Tweet tweet, Map<String, User> users, Map<String, Tweet> tweets,
                                     Map<String, MediaAttachment> media, int depth) {
        JsonObject json = new JsonObject();
        // The numeric id comes from getId() and id_str from the raw v2 string.
        json.addProperty("id", tweet.getId());
        json.addProperty("id_str", tweet.id);
        // TimelineHelper rewrites the v2 timestamp into the v1.1 created_at form.
        json.addProperty("created_at", TimelineHelper.getInstance().v2ToV1DateString(tweet.createdAt));
        json.addProperty("full_text", tweet.text);
        // If the author is not among the included users, the tweet gets no user object.
        User author = users.get(tweet.authorId);
        if (author != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", author.getId());
            user.addProperty("id_str", author.id);
            user.addProperty("name", author.name);
            user.addProperty("screen_name", author.username);
            user.addProperty("protected", author.isProtected);
            user.addProperty("verified", author.isVerified);
            user.addProperty("profile_image_url_https", author.profileImageUrl);
            json.add("user", user);
        }
        // The reply target's name and id are set only when that user is included; otherwise those
        // fields are left out.
        User replyTo = users.get(tweet.inReplyToUserId);
        if (replyTo != null) {
            json.addProperty("in_reply_to_screen_name", replyTo.username);
            json.addProperty("in_reply_to_user_id", replyTo.getId());
        }
        if (tweet.referencedTweets != null) {
            for (ReferencedTweet ref : tweet.referencedTweets) {
                Tweet referenced = tweets.get(ref.id);
                // A replied-to reference sets only the parent id, whether or not the parent tweet
                // is included.
                if (ref.type == ReferenceType.REPLIED_TO) {
                    json.addProperty("in_reply_to_status_id", ref.getId());
                } else if (referenced != null && depth == 0) {
                    // Every reference type other than QUOTED reaching this point (REPLIED_TO is
                    // handled above) is written as retweeted_status.
                    String key = ref.type == ReferenceType.QUOTED
                            ? "quoted_status" : "retweeted_status";
                    json.add(key, toJson(referenced, users, tweets, media, 1));
                }
            }
        }
        // The four entity arrays are always added, even when empty, so the parsed model gets empty
        // lists rather than missing ones.
        JsonObject entities = new JsonObject();
        JsonArray hashtags = new JsonArray(), mentions = new JsonArray(), urls = new JsonArray(), symbols = new JsonArray();
        if (tweet.entities != null) {
            if (tweet.entities.hashtags != null) for (HashtagEntity e : tweet.entities.hashtags) {
                hashtags.add(entity(e.start, e.end, "text", e.tag));
            }
            // v2 cashtags become v1.1 symbols, with the symbol under text.
            if (tweet.entities.cashtags != null) for (CashtagEntity e : tweet.entities.cashtags) {
                symbols.add(entity(e.start, e.end, "text", e.symbol));
            }
            if (tweet.entities.mentions != null) for (MentionEntity e : tweet.entities.mentions) {
                // A mention keeps the v2 username as screen_name and adds the mentioned user's id
                // string.
                JsonObject mention = entity(e.start, e.end, "screen_name", e.username);
                mention.addProperty("id_str", e.id);
                mentions.add(mention);
            }
            // A URL entity carries url, expanded_url and display_url, with indices taken from the
            // v2 start and end.
            if (tweet.entities.urls != null) for (UrlEntity e : tweet.entities.urls) {
                JsonObject url = entity(e.start, e.end, "url", e.url);
                url.addProperty("expanded_url", e.expandedUrl);
                url.addProperty("display_url", e.displayUrl);
                urls.add(url);
            }
        }
        entities.add("hashtags", hashtags);
        entities.add("symbols", symbols);
        entities.add("user_mentions", mentions);
        entities.add("urls", urls);
        json.add("entities", entities);
        // extended_entities is added whenever media keys exist; keys with no included media are
        // skipped, so the media list can be empty.
        if (tweet.attachments != null && tweet.attachments.mediaKeys != null) {
            JsonArray list = new JsonArray();
            for (String key : tweet.attachments.mediaKeys) {
                MediaAttachment m = media.get(key);
                if (m != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id_str", m.mediaKey);
                    item.addProperty("type", m.type);
                    // Falls back to the preview image when the attachment has no url.
                    item.addProperty("media_url_https", m.url != null ? m.url : m.previewImageUrl);
                    item.addProperty("ext_alt_text", m.altText);
                    list.add(item);
                }
            }
            JsonObject extended = new JsonObject();
            extended.add("media", list);
            json.add("extended_entities", extended);
        }
        return json;
    }

    /**
     * Builds one v1.1 entity as indices [start, end] plus one named value; for example, entity(0,
     * 4, "text", "tag") gives {"indices":[0,4],"text":"tag"}.
     */
    private static JsonObject entity(int start, int end, String key, String value) {
        JsonObject json = new JsonObject();
        JsonArray indices = new JsonArray();
        indices.add(start);
        indices.add(end);
        json.add("indices", indices);
        json.addProperty(key, value);
        return json;
    }

    /** Builder: d(tweet id), f(count), a(activity), b("@screenName"), e(full name); c() builds. */
    public static class Builder {
        /**
         * Boxed, so an id that was never set reaches the timeline as null rather than 0.
         */
        private Long tweetId;
        private int count;
        private SwipeRefreshTimelineActivity activity;
        private String screenName;
        private String fullName;

        public Builder d(Long tweetId) {
            this.tweetId = tweetId;
            return this;
        }

        public Builder f(int count) {
            this.count = count;
            return this;
        }

        public Builder a(SwipeRefreshTimelineActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder b(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder e(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public ReplyTimeline c() {
            // The id is turned into the string that follows "conversation_id:" in every search.
            return new ReplyTimeline(tweetId == null ? null : tweetId.toString(), count, activity, screenName, fullName);
        }
    }
}
