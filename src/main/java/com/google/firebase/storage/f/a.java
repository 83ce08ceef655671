/*
 * Holds the fixed Firebase Storage v0 base endpoint as a parsed Uri.
 */
package com.google.firebase.storage.f;

import android.net.Uri;

public abstract class a
{
    public static final Uri a = Uri.parse("https://firebasestorage.googleapis.com/v0");
}
