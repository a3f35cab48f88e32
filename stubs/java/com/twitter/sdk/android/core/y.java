// Stand-in for the Twitter Kit's TwitterCore under its obfuscated name.
package com.twitter.sdk.android.core;

public class y extends TwitterCore {
    y() {
    }
}
