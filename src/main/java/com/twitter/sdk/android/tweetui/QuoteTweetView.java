package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalrilia.android.hometimeline.R.id;

/**
 * The quoted tweet inside a row: name, screen name, text and media, with the row's extra icons.
 * It uses the row layout with the avatar, logo and action bar hidden. It keeps the author row (taps
 * open the author), the verified and protected icons, the poll icon and the icon that opens the
 * quoted tweet.
 */
public class QuoteTweetView extends AbstractTweetView {
    View authorRow;
    View verifiedView;
    View protectedView;
    ImageView pollView;
    View openTweetView;

    public QuoteTweetView(Context context) {
        super(context, null, 0);
    }

    @Override
    protected int getLayout() {
        return com.dalrilia.android.hometimeline.R.layout.custom_tw__tweet_compact;
    }

    @Override
    void b() {
        super.b();
        A = findViewById(id.custom_tweet_media_view);
        authorRow = findViewById(id.custom_tw__author_row);
        verifiedView = findViewById(id.author_verified_view);
        protectedView = findViewById(id.author_protected_view);
        pollView = findViewById(id.poll_view);
        openTweetView = findViewById(id.action_open_img);
        for (int hidden : new int[]{id.tw__tweet_author_avatar, id.tw__twitter_logo,
                id.custom_tw__tweet_action_bar, id.line_horizontal_for_act, id.bottom_separator}) {
            findViewById(hidden).setVisibility(GONE);
        }
    }
}
