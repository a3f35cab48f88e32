// Stand-in for Firebase Auth's FirebaseUser: a signed-in user with an id.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** getUid() */
    public String k0() {
        return uid;
    }
}
