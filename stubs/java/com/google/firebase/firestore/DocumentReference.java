// Stand-in for Firestore's DocumentReference: writes and reads one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /** set(data): replaces the document with a copy of data. */
    public Task<Void> m(Map<String, Object> data) {
        synchronized (FirebaseFirestore.DOCUMENTS) {
            FirebaseFirestore.DOCUMENTS.put(path, copy(data));
        }
        return Tasks.forResult(null);
    }

    /** get(source): the stored document, or a snapshot that does not exist. */
    public Task<DocumentSnapshot> get(Source source) {
        Map<String, Object> data;
        synchronized (FirebaseFirestore.DOCUMENTS) {
            data = FirebaseFirestore.DOCUMENTS.get(path);
        }
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : copy(data)));
    }

    /** Stored values are copies, lists coming back as ArrayLists as the server sends them. */
    private static Map<String, Object> copy(Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
        return result;
    }
}
