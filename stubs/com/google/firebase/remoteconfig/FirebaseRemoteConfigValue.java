package com.google.firebase.remoteconfig;

/**
 * Stand-in for one Firebase Remote Config value (not served here): the text of a value.
 */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /**
     * The value as a number; text that is not one reads as 0.
     */
    public long asLong() {
        try {
            // Unlike the library, which throws IllegalArgumentException for such text, this
            // returns 0; spaces are trimmed first.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
