/*
 * Records where an entity sits in a tweet's text and three forms of its text. For hashtags,
 * mentions and symbols the prefixed text is the name with its sign, and the permalink from
 * TweetUtils is used as both plain and display text. For URLs these three are displayUrl, url and
 * expandedUrl.
 */
package com.twitter.sdk.android.tweetui;

/**
 * ツイート本文中のエンティティの位置とテキスト。
 */
class TweetEntity {
    final String prefixedText;
    final String plainText;
    final String displayText;
    /**
     * start and end are not final, so the span can be moved after it is built while the three
     * texts stay fixed.
     */
    int start;
    int end;

    TweetEntity(int start, int end, String prefixedText, String plainText, String displayText) {
        this.start = start;
        this.end = end;
        this.prefixedText = prefixedText;
        this.plainText = plainText;
        this.displayText = displayText;
    }

    static TweetEntity fromHashtag(com.twitter.sdk.android.core.models.HashtagEntity hashtag) {
        String text = TweetUtils.getHashtagPermalink(hashtag.text);
        // For hashtag text "android" the prefixed text is "#android", and the hashtag permalink
        // fills both plainText and displayText.
        return new TweetEntity(hashtag.getStart(), hashtag.getEnd(), "#" + hashtag.text, text, text);
    }

    static TweetEntity fromMention(com.twitter.sdk.android.core.models.MentionEntity mention) {
        String text = TweetUtils.getProfilePermalink(mention.screenName);
        return new TweetEntity(mention.getStart(), mention.getEnd(), "@" + mention.screenName, text, text);
    }

    static TweetEntity fromSymbol(com.twitter.sdk.android.core.models.SymbolEntity symbol) {
        String text = TweetUtils.getSymbolPermalink(symbol.text);
        return new TweetEntity(symbol.getStart(), symbol.getEnd(), "$" + symbol.text, text, text);
    }

    static TweetEntity fromUrl(com.twitter.sdk.android.core.models.UrlEntity url) {
        // Unlike the other factories, plain and display text differ here: the short url versus
        // expandedUrl.
        return new TweetEntity(url.getStart(), url.getEnd(), url.displayUrl, url.url, url.expandedUrl);
    }
}
