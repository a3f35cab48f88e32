/*
 * Holds one page of users decoded by Gson, together with the cursor for fetching the following
 * page and a total count whose JSON type is left open as Object.
 */
package com.dalrilia.android.simpletweetreader.api.model;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

public class UserPage {
    @SerializedName("users") public final List<User> users;
    @SerializedName("next_cursor") public final long nextCursor;
    @SerializedName("total_count") public final Object totalCount;

    /**
     * Gson instantiates through this constructor and then sets the annotated fields from JSON.
     */
    private UserPage() { this(null, 0, null, 0, null, null); }

    public UserPage(
            List<User> users, long nextCursor, String nextCursorStr, long previousCursor, String previousCursorStr, Object totalCount) {
        this.users = users;
        this.nextCursor = nextCursor;
        this.totalCount = totalCount;
    }
}
