// Stand-in for Firebase Auth's FirebaseAuth: anonymous sign-in, answered locally with a new user id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** signInAnonymously(): keeps the signed-in user, else signs in a new anonymous one; the result is the user. */
    public synchronized Task<Object> i() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(currentUser);
    }

    /** getCurrentUser(), null before sign-in. */
    public synchronized FirebaseUser f() {
        return currentUser;
    }
}
