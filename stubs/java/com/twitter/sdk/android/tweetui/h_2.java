// Stand-in for Twitter Kit's tweetui BasicTimelineFilter as the app uses it: drops tweets that
// match the FilterValues (x), and keeps the current search words in h() for the list's filter.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.m;
import com.twitter.sdk.android.core.d0.u;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class h_2 implements g1 {
    private final Set<String> keywords;
    private final Set<String> hashtags;
    private final Set<String> handles;
    private final Set<String> urls;
    private final Set<String> words = new HashSet<>();

    public h_2(x values) {
        keywords = lower(values.keywords);
        hashtags = lower(values.hashtags);
        handles = lower(values.handles);
        urls = lower(values.urls);
    }

    /** The words the list is currently filtered by (mutable). */
    public Set<String> h() {
        return words;
    }

    @Override
    public int a() {
        return keywords.size() + hashtags.size() + handles.size() + urls.size();
    }

    @Override
    public List<u> b(List<u> tweets) {
        List<u> kept = new ArrayList<>();
        for (u tweet : tweets) {
            if (!matches(tweet)) {
                kept.add(tweet);
            }
        }
        return kept;
    }

    private boolean matches(u tweet) {
        u shown = u1.a(tweet);
        String text = shown.P == null ? "" : shown.P.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (text.contains(keyword)) {
                return true;
            }
        }
        if (shown.S != null && shown.S.v != null && handles.contains(shown.S.v.toLowerCase(Locale.ROOT))) {
            return true;
        }
        if (shown.entities != null) {
            if (shown.entities.hashtags != null) {
                for (com.twitter.sdk.android.core.d0.h_2 tag : shown.entities.hashtags) {
                    if (tag.text != null && hashtags.contains(tag.text.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
            if (shown.entities.userMentions != null) {
                for (m mention : shown.entities.userMentions) {
                    if (mention.r != null && handles.contains(mention.r.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
            if (shown.entities.urls != null) {
                for (com.twitter.sdk.android.core.d0.x url : shown.entities.urls) {
                    String expanded = url.s == null ? "" : url.s.toLowerCase(Locale.ROOT);
                    for (String filtered : urls) {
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
