// Stand-in for the Twitter Kit's SymbolEntity (cashtag); r is the text.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

public class t extends Entity {
    @SerializedName("text") public String r;
}
