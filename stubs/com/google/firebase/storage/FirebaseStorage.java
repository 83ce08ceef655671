package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, which is not served here: there is no storage server, so it
 * holds nothing and uploads nothing.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Called once by RemoteConfigLoader; there is nothing to prepare.
     */
    public void e() {
    }
}
