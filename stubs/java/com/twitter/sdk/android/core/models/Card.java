// Stand-in for the Twitter Kit's Card (a tweet's "card": its name and binding values).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Card {
    @SerializedName("name") public String name;
    @SerializedName("binding_values") public Map<String, Binding> bindingValues;

    public static class Binding {
        @SerializedName("string_value") public String stringValue;
        @SerializedName("image_value") public ImageValue imageValue;
    }
}
