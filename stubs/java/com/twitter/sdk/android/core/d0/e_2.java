// Stand-in for the Twitter Kit's Card (a tweet's "card": its name and binding values).
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class e_2 {
    @SerializedName("name") public String name;
    @SerializedName("binding_values") public Map<String, Binding> bindingValues;

    public static class Binding {
        @SerializedName("string_value") public String stringValue;
        @SerializedName("image_value") public j_2 imageValue;
    }
}
