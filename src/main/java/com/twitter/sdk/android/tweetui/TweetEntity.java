package com.twitter.sdk.android.tweetui;

/**
 * ツイート本文中のエンティティの位置とテキスト。
 */
class TweetEntity {
    final String prefixedText;
    final String plainText;
    final String displayText;
    /**
     * start and end are mutable, while the three texts are fixed at construction.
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

    static TweetEntity fromHashtag(com.twitter.sdk.android.core.d0.h_2 hashtag) {
        String text = u1.b(hashtag.r);
        // Only prefixedText carries the sigil, for example "#" + "android". plainText and
        // displayText both hold the converted text.
        return new TweetEntity(hashtag.b(), hashtag.a(), "#" + hashtag.r, text, text);
    }

    static TweetEntity fromMention(com.twitter.sdk.android.core.d0.m mention) {
        String text = u1.d(mention.r);
        return new TweetEntity(mention.b(), mention.a(), "@" + mention.r, text, text);
    }

    static TweetEntity fromSymbol(com.twitter.sdk.android.core.d0.t symbol) {
        String text = u1.e(symbol.r);
        return new TweetEntity(symbol.b(), symbol.a(), "$" + symbol.r, text, text);
    }

    static TweetEntity fromUrl(com.twitter.sdk.android.core.d0.x url) {
        // URL entities take all three texts from the URL fields as they are, with no sigil added.
        return new TweetEntity(url.b(), url.a(), url.t, url.r, url.s);
    }
}
