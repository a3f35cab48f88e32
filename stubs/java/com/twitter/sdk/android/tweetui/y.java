// Stand-in for a Twitter Kit tweetui class that only the unused ItemSection names.
package com.twitter.sdk.android.tweetui;

class y {
}
