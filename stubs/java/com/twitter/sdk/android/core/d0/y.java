// Stand-in for the Twitter Kit's User model under its obfuscated name. The short fields mirror
// models.User's (tie() copies them); t (profile image URL) is inherited.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.User;

public class y extends User implements Twin {
    /** id */
    public transient long q;
    /** id as a string */
    @SerializedName("id_str") public String r;
    /** name */
    public transient String s;
    /** protected */
    public transient boolean u;
    /** screen name */
    public transient String v;
    /** verified */
    public transient boolean w;

    @Override
    public void tie() {
        q = id;
        s = name;
        u = protectedUser;
        v = screenName;
        w = verified;
    }
}
