package com.google.firebase.v;

import kotlin.KotlinVersion;

public final class f_2
{
    // Kotlin runtime version, or null when the Kotlin runtime is not present
    public static String a() {
        try {
            return KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
