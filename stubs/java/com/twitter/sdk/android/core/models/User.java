// Stand-in for the Twitter Kit's User model (v1.1 user JSON).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter Kit's User carries many more fields, all final.
 */
public class User {
    @SerializedName("id") public long id;
    @SerializedName("id_str") public String idStr;
    @SerializedName("name") public String name;
    @SerializedName("screen_name") public String screenName;
    @SerializedName("verified") public boolean verified;
    @SerializedName("protected") public boolean protectedUser;
    @SerializedName("profile_image_url_https") public String profileImageUrlHttps;
}
