// Stand-in for the Twitter Kit's Search result (search/tweets.json): a is the statuses.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class r {
    @SerializedName("statuses") public List<u> a;
}
