// Stand-in for the Twitter Kit's SymbolEntity (cashtag); r is the text.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class SymbolEntity extends Entity {
    @SerializedName("text") public String text;
}
