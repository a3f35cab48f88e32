/*
 * Maps a string key to one of four enum levels, each holding a fixed integer code from 0 to 3.
 */
package com.google.firebase.s;

public interface f_2 {
    com.google.firebase.s.f_2.a a(String key);

    public static enum a {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);
        
        private final int q;

        private a(int value) {
            this.q = value;
        }

        /**
         * Returns the code given at construction, e.g. 2 for GLOBAL.
         */
        public int e() {
            return this.q;
        }
    }
}
