// Stand-in for Firestore's FirebaseFirestoreSettings and its Builder.
package com.google.firebase.firestore;

/**
 * Keeps only the persistence flag, which no code in these stubs reads, so setting it changes
 * nothing in the in-memory store.
 */
public class FirebaseFirestoreSettings {
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public static class Builder {
        private boolean persistenceEnabled = true;

        /** setPersistenceEnabled */
        public Builder f(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        /** build() */
        public FirebaseFirestoreSettings e() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
