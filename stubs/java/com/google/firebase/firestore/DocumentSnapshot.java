// Stand-in for Firestore's DocumentSnapshot: a document's data as read, or none.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** exists() */
    public boolean a() {
        return data != null;
    }

    /** getData(): null when the document does not exist. */
    public Map<String, Object> d() {
        return data;
    }
}
