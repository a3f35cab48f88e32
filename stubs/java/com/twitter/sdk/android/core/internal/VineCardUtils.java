// Stand-in for the Twitter Kit's card helpers for Vine player cards: the card's image,
// its stream URL, and whether it is a Vine player card.
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.models.Card;
import com.twitter.sdk.android.core.models.ImageValue;

public class VineCardUtils {
    public static ImageValue getImageValue(Card card) {
        Card.Binding b = binding(card, "player_image");
        return b == null ? null : b.imageValue;
    }

    public static String getStreamUrl(Card card) {
        Card.Binding b = binding(card, "player_stream_url");
        return b == null ? null : b.stringValue;
    }

    public static boolean isVine(Card card) {
        String stream = card == null || !"player".equals(card.name) ? null : getStreamUrl(card);
        return stream != null && stream.contains("vine.co/") && getImageValue(card) != null;
    }

    private static Card.Binding binding(Card card, String name) {
        return card == null || card.bindingValues == null ? null : card.bindingValues.get(name);
    }
}
