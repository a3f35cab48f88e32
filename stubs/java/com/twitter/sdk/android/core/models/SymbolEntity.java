// Stand-in for the Twitter Kit's SymbolEntity (cashtag).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class SymbolEntity extends Entity {
    @SerializedName("text") public String text;
}
