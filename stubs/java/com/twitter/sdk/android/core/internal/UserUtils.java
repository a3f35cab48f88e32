// Stand-in for the Twitter Kit's UserUtils: getProfileImageUrlHttps() gives a user's avatar URL
// in the asked size.
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.models.User;

public class UserUtils {
    public enum AvatarSize {
        REASONABLY_SMALL("_reasonably_small");

        final String suffix;

        AvatarSize(String suffix) {
            this.suffix = suffix;
        }
    }

    /** The API gives the "_normal" size; the other sizes differ only in that suffix. */
    public static String getProfileImageUrlHttps(User user, AvatarSize size) {
        if (user == null || user.profileImageUrlHttps == null) {
            return null;
        }
        return user.profileImageUrlHttps.replace("_normal", size.suffix);
    }
}
