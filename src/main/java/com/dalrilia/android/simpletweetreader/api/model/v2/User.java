/*
 * Holds a user profile from a response's includes. Its mutable fields are set directly by Gson,
 * since the class declares no constructor. Serializable lets instances be written with Java
 * serialization.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

import java.io.Serializable;

public class User implements Serializable, Identifiable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("username")
    public String username;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("description")
    public String description;
    @SerializedName("url")
    public String url;
    @SerializedName("location")
    public String location;
    @SerializedName("profile_image_url")
    public String profileImageUrl;
    /**
     * protected is a Java keyword, so that JSON key is mapped to isProtected.
     */
    @SerializedName("protected")
    public boolean isProtected;
    @SerializedName("verified")
    public boolean isVerified;
    @SerializedName("lang")
    public String lang;

    @Override
    public long getId(){
        // Parses the numeric id string, giving 0 for null and throwing NumberFormatException when
        // it is not a decimal number.
        return id == null ? 0 : new Long(id);
    }
}
