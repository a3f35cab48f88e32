// Stand-in for the Twitter Kit's EventNamespace (client, page, section, action) and its builder a.
package com.twitter.sdk.android.core.internal.scribe;

/**
 * Twitter Kit's namespace also has component and element parts, with builder setters for them;
 * this stub omits both.
 */
public class EventNamespace {
    public final String client;
    public final String page;
    public final String section;
    public final String action;

    EventNamespace(Builder b) {
        client = b.client;
        page = b.page;
        section = b.section;
        action = b.action;
    }

    public static class Builder {
        private String client;
        private String page;
        private String section;
        private String action;

        public Builder setClient(String client) {
            this.client = client;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setSection(String section) {
            this.section = section;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventNamespace builder() {
            return new EventNamespace(this);
        }
    }
}
