// Stand-in for Twitter Kit's tweetui LinkClickListener: what the tweet text's links call with
// their URL (the views' getLinkClickListener(), passed to the linkifier).
package com.twitter.sdk.android.tweetui;

public interface LinkClickListener {
    void onUrlClicked(String url);
}
