// Stand-in for the Twitter Kit's EventNamespace (client, page, section, action) and its builder a.
package com.twitter.sdk.android.core.internal.scribe;

public class e_2 {
    public final String client;
    public final String page;
    public final String section;
    public final String action;

    e_2(a b) {
        client = b.client;
        page = b.page;
        section = b.section;
        action = b.action;
    }

    public static class a {
        private String client;
        private String page;
        private String section;
        private String action;

        public a c(String client) {
            this.client = client;
            return this;
        }

        public a f(String page) {
            this.page = page;
            return this;
        }

        public a g(String section) {
            this.section = section;
            return this;
        }

        public a b(String action) {
            this.action = action;
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
