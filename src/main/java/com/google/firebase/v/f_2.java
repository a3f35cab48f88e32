/*
 * Returns the Kotlin runtime version as text, or null when Kotlin classes are missing.
 */
package com.google.firebase.v;

public final class f_2 {
    public static String a() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
