package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which is not served here: a sign-in service that is not
 * rebuilt. Nobody is ever signed in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user: always null.
     */
    public Object getCurrentUser() {
        // Typed Object here rather than the library's FirebaseUser, so no user methods can be
        // called on it.
        return null;
    }
}
