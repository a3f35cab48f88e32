// Stand-in for the Twitter Kit's card helpers for Vine player cards: a() the card's image,
// c() its stream URL, d() whether it is a Vine player card.
package com.twitter.sdk.android.core.c0;

import com.twitter.sdk.android.core.d0.e_2;
import com.twitter.sdk.android.core.d0.j_2;

public class q {
    public static j_2 a(e_2 card) {
        e_2.Binding b = binding(card, "player_image");
        return b == null ? null : b.imageValue;
    }

    public static String c(e_2 card) {
        e_2.Binding b = binding(card, "player_stream_url");
        return b == null ? null : b.stringValue;
    }

    public static boolean d(e_2 card) {
        String stream = card == null || !"player".equals(card.name) ? null : c(card);
        return stream != null && stream.contains("vine.co/") && a(card) != null;
    }

    private static e_2.Binding binding(e_2 card, String name) {
        return card == null || card.bindingValues == null ? null : card.bindingValues.get(name);
    }
}
