// Stand-in for Twitter Kit's tweetui BasicTimelineFilter as the app uses it: drops tweets that
// match the FilterValues, and keeps the current search words in getWords() for the list's filter.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.MentionEntity;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BasicTimelineFilter implements TimelineFilter {
    private final Set<String> keywords;
    private final Set<String> hashtags;
    private final Set<String> handles;
    private final Set<String> urls;
    private final Set<String> words = new HashSet<>();

    public BasicTimelineFilter(FilterValues values) {
        keywords = lower(values.keywords);
        hashtags = lower(values.hashtags);
        handles = lower(values.handles);
        urls = lower(values.urls);
    }

    /** The words the list is currently filtered by (mutable). */
    public Set<String> getWords() {
        return words;
    }

    @Override
    public int totalFilters() {
        return keywords.size() + hashtags.size() + handles.size() + urls.size();
    }

    @Override
    public List<Tweet> filter(List<Tweet> tweets) {
        List<Tweet> kept = new ArrayList<>();
        for (Tweet tweet : tweets) {
            if (!matches(tweet)) {
                kept.add(tweet);
            }
        }
        return kept;
    }

    private boolean matches(Tweet tweet) {
        Tweet shown = TweetUtils.getDisplayTweet(tweet);
        String text = shown.text == null ? "" : shown.text.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            // Keywords match anywhere in the lower-cased text, so the keyword "cat" also drops a
            // tweet containing "catalog"; Twitter Kit's filter splits the text into words and
            // matches whole words only.
            if (text.contains(keyword)) {
                return true;
            }
        }
        if (shown.user != null && shown.user.screenName != null && handles.contains(shown.user.screenName.toLowerCase(Locale.ROOT))) {
            return true;
        }
        if (shown.entities != null) {
            if (shown.entities.hashtags != null) {
                for (com.twitter.sdk.android.core.models.HashtagEntity tag : shown.entities.hashtags) {
                    if (tag.text != null && hashtags.contains(tag.text.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
            if (shown.entities.userMentions != null) {
                for (MentionEntity mention : shown.entities.userMentions) {
                    if (mention.screenName != null && handles.contains(mention.screenName.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
            if (shown.entities.urls != null) {
                for (com.twitter.sdk.android.core.models.UrlEntity url : shown.entities.urls) {
                    String expanded = url.expandedUrl == null ? "" : url.expandedUrl.toLowerCase(Locale.ROOT);
                    for (String filtered : urls) {
                        // A filtered URL matches as a substring of the lower-cased expanded URL;
                        // Twitter Kit's filter compares the link's host name instead.
                        if (expanded.contains(filtered)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static Set<String> lower(Collection<String> values) {
        Set<String> set = new HashSet<>();
        if (values != null) {
            for (String value : values) {
                String v = value.toLowerCase(Locale.ROOT);
                set.add(v.startsWith("#") || v.startsWith("@") ? v.substring(1) : v);
            }
        }
        return set;
    }
}
