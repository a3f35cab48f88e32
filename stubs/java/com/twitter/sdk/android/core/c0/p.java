// Stand-in for the Twitter Kit's UserUtils: b() gives a user's avatar URL in the asked size.
package com.twitter.sdk.android.core.c0;

import com.twitter.sdk.android.core.d0.y;

public class p {
    public enum b {
        REASONABLY_SMALL("_reasonably_small");

        final String suffix;

        b(String suffix) {
            this.suffix = suffix;
        }
    }

    /** The API gives the "_normal" size; the other sizes differ only in that suffix. */
    public static String b(y user, b size) {
        if (user == null || user.t == null) {
            return null;
        }
        return user.t.replace("_normal", size.suffix);
    }
}
