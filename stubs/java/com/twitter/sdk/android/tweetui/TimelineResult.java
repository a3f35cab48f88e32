// Stand-in for Twitter Kit's tweetui TimelineResult (real name); its fields live in the obfuscated
// twin i1, which every timeline delivers.
package com.twitter.sdk.android.tweetui;

public class TimelineResult<T> {
}
