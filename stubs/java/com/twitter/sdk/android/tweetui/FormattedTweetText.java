// Stand-in for Twitter Kit's tweetui FormattedTweetText: a tweet's display text and its entities
// (TweetEntity, with start/end as offsets into that text), as the linkifier reads them.
package com.twitter.sdk.android.tweetui;

import java.util.ArrayList;
import java.util.List;

public class FormattedTweetText {
    public final String text;
    final List<TweetEntity> urlEntities = new ArrayList<>();
    final List<TweetEntity> mediaEntities = new ArrayList<>();
    final List<TweetEntity> hashtagEntities = new ArrayList<>();
    final List<TweetEntity> mentionEntities = new ArrayList<>();
    final List<TweetEntity> symbolEntities = new ArrayList<>();

    FormattedTweetText(String text) {
        this.text = text;
    }
}
