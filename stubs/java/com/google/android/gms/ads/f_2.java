// Stand-in for the Google Mobile Ads SDK AdRequest (obfuscated name f_2) and its Builder (f_2.a).
package com.google.android.gms.ads;

public class f_2 {
    public static class a {
        /** build() */
        public f_2 c() {
            return new f_2();
        }
    }
}
