// Stand-in for Firestore's CollectionReference.
package com.google.firebase.firestore;

/**
 * Builds a document path by joining "collection/id", without the id checks Firestore makes.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /** document(id) */
    public DocumentReference a(String documentId) {
        return new DocumentReference(path + "/" + documentId);
    }
}
