package com.twitter.sdk.android.tweetui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a tweet's text into links. URLs open through the link listener; hashtags and cashtags
 * open their search timeline and mentions the user's timeline in the app. A mention of the user
 * the tweet replies to opens that timeline at the tweet replied to. Media URLs are removed, and
 * so is a trailing URL of the quoted tweet or the card when the view shows those itself.
 */
final class TweetTextLinkifier {
    private TweetTextLinkifier() {
    }

    static CharSequence linkifyUrls(FormattedTweetText formatted, final LinkClickListener listener, final int linkColor, int highlightColor,
                          boolean stripQuote, boolean stripCard, final SwipeRefreshTimelineActivity activity,
                          final String inReplyToScreenName, final long inReplyToStatusId) {
        if (formatted == null) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(formatted.text);
        List<TweetEntity> removed = new ArrayList<>(formatted.mediaEntities);
        TweetEntity lastUrl = null;
        for (TweetEntity url : formatted.urlEntities) {
            if (lastUrl == null || url.start > lastUrl.start) {
                lastUrl = url;
            }
        }
        if ((stripQuote || stripCard) && lastUrl != null
                && text.toString().substring(lastUrl.end).trim().isEmpty()) {
            removed.add(lastUrl);
        }
        for (final TweetEntity entity : lastFirst(formatted)) {
            if (entity.start < 0 || entity.end > text.length() || entity.start >= entity.end) {
                continue;
            }
            if (removed.contains(entity)) {
                text.delete(entity.start, entity.end);
                continue;
            }
            final boolean isUrl = formatted.urlEntities.contains(entity);
            final boolean isMention = formatted.mentionEntities.contains(entity);
            text.replace(entity.start, entity.end, entity.prefixedText);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (isUrl) {
                        listener.onUrlClicked(entity.displayText != null ? entity.displayText : entity.plainText);
                    } else if (isMention) {
                        String name = entity.prefixedText.substring(1);
                        TimelineSettings.openUserProfile(activity, entity.prefixedText,
                                name.equalsIgnoreCase(inReplyToScreenName) ? inReplyToStatusId : 0);
                    } else {
                        TimelineHelper.openHashtagTimeline(activity, entity.prefixedText, false, true);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(linkColor);
                    paint.setUnderlineText(false);
                }
            }, entity.start, entity.start + entity.prefixedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return trimEnd(text);
    }

    /** All the formatted text's entities, the last first, so that replacing one keeps the offsets of those still to do. */
    static List<TweetEntity> lastFirst(FormattedTweetText formatted) {
        List<TweetEntity> entities = new ArrayList<>(formatted.urlEntities);
        entities.addAll(formatted.mediaEntities);
        entities.addAll(formatted.hashtagEntities);
        entities.addAll(formatted.mentionEntities);
        entities.addAll(formatted.symbolEntities);
        Collections.sort(entities, new Comparator<TweetEntity>() {
            @Override
            public int compare(TweetEntity first, TweetEntity second) {
                return second.start - first.start;
            }
        });
        return entities;
    }

    /** The text without trailing whitespace (left where a removed URL stood). */
    static CharSequence trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
