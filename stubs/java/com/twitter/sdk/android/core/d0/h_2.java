// Stand-in for the Twitter Kit's HashtagEntity under its obfuscated name; r is the text.
package com.twitter.sdk.android.core.d0;

import com.twitter.sdk.android.core.models.HashtagEntity;

public class h_2 extends HashtagEntity implements Twin {
    public transient String r;

    @Override
    public void tie() {
        r = text;
    }
}
