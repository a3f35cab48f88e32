// Stand-in for the Twitter Kit's card helpers for Vine player cards: a() the card's image,
// c() its stream URL, d() whether it is a Vine player card.
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.models.Card;
import com.twitter.sdk.android.core.models.ImageValue;

public class VineCardUtils {
    public static ImageValue a(Card card) {
        Card.Binding b = binding(card, "player_image");
        return b == null ? null : b.imageValue;
    }

    public static String c(Card card) {
        Card.Binding b = binding(card, "player_stream_url");
        return b == null ? null : b.stringValue;
    }

    public static boolean d(Card card) {
        String stream = card == null || !"player".equals(card.name) ? null : c(card);
        return stream != null && stream.contains("vine.co/") && a(card) != null;
    }

    private static Card.Binding binding(Card card, String name) {
        return card == null || card.bindingValues == null ? null : card.bindingValues.get(name);
    }
}
