// Stand-in for the Twitter Kit's Identifiable under its obfuscated name; V() is getId().
package com.twitter.sdk.android.core.d0;

import com.twitter.sdk.android.core.models.Identifiable;

public interface i_2 extends Identifiable {
    default long V() {
        return getId();
    }
}
