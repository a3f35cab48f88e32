/*
 * Pairs a string id with a name, and identity comes from the id alone. Two values with the same id
 * but different names are therefore equal and hash alike.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

public class NamedId implements Identifiable {
    @SerializedName("id")
    public final String id;
    @SerializedName("name")
    public final String name;

    private NamedId() {
        this(null, null);
    }

    public NamedId(String id, String name){
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId(){
        // Parses the decimal id string. A null id yields 0, and a non-numeric id throws
        // NumberFormatException.
        return id == null ? 0 : new Long(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) { return false; }
        if (!(obj instanceof NamedId)) return false;
        else {
            NamedId other = (NamedId)obj;
            return id == null ? other.id == null : id.equals(other.id);
        }
    }

    @Override
    public int hashCode() { return (int)getId(); }
}
