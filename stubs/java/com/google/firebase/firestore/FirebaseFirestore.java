// Stand-in for Firestore's FirebaseFirestore: an in-memory document store shared by the whole process
// (the "server"), so a new instance sees what an earlier one stored.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    /** Documents by path ("collection/document"). */
    static final Map<String, Map<String, Object>> DOCUMENTS = new HashMap<>();
    private static FirebaseFirestore instance;
    private FirebaseFirestoreSettings settings;

    /** getInstance(): the current instance, or a new one after terminate(). */
    public static synchronized FirebaseFirestore e() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** terminate(): the next getInstance() makes a new instance. */
    public Task<Void> k() {
        synchronized (FirebaseFirestore.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return Tasks.forResult(null);
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    /** collection(path) */
    public CollectionReference a(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
