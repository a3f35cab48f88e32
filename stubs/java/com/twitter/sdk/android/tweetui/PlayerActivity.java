// Stand-in for Twitter Kit's tweetui PlayerActivity; only its PlayerItem (b) is used: what a video
// player plays (q the URL), whether it loops and shows controls, and a call to action.
package com.twitter.sdk.android.tweetui;

import java.io.Serializable;

public class PlayerActivity {
    private PlayerActivity() {
    }

    public static class PlayerItem implements Serializable {
        public final String q;
        final boolean looping;
        final boolean showVideoControls;
        final String callToActionUrl;
        final String callToActionText;

        public PlayerItem(String url, boolean looping, boolean showVideoControls, String callToActionUrl,
                 String callToActionText) {
            this.q = url;
            this.looping = looping;
            this.showVideoControls = showVideoControls;
            this.callToActionUrl = callToActionUrl;
            this.callToActionText = callToActionText;
        }
    }
}
