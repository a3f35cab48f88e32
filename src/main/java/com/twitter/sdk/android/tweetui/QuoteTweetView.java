package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalrilia.android.hometimeline.R.id;

/**
 * The quoted tweet inside a row: name, screen name, text and media, with the row's extra icons.
 * It uses the row layout with the avatar, logo and action bar hidden. J is the author row (taps
 * open the author), M the verified and N the protected icon, O the poll icon, R the icon that
 * opens the quoted tweet.
 */
public class QuoteTweetView extends AbstractTweetView {
    View J;
    View M;
    View N;
    ImageView O;
    View R;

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
        J = findViewById(id.custom_tw__author_row);
        M = findViewById(id.author_verified_view);
        N = findViewById(id.author_protected_view);
        O = findViewById(id.poll_view);
        R = findViewById(id.action_open_img);
        for (int hidden : new int[]{id.tw__tweet_author_avatar, id.tw__twitter_logo,
                id.custom_tw__tweet_action_bar, id.line_horizontal_for_act, id.bottom_separator}) {
            findViewById(hidden).setVisibility(GONE);
        }
    }
}
