package com.twitter.sdk.android.tweetui;

import android.content.res.Resources;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A utility class for parsing and retrieving formatted dates.
 */
final class TweetDateUtils {
    // Date format of the Twitter date strings
    static final SimpleDateFormat TWITTER_DATE_FORMAT =
            new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
    // For formatting dates, with persistent caching
    static final DateFormatCache dateFormatCache = new DateFormatCache();

    /**
     * @param inputDate Twitter Date string
     * @return the time in milliseconds
     */
    static long parseTime(final String inputDate) {
        // -1 marks a null or unparseable string. The format has whole seconds, so a real result is
        // a multiple of 1000 and never -1.
        long parsedTime = -1;
        if (inputDate != null) {
            try {
                parsedTime = TWITTER_DATE_FORMAT.parse(inputDate).getTime();
            } catch (ParseException ignore) {
            }
        }
        return parsedTime;
    }

    static String prefixBullet(String dateString) {
        return "• " + dateString;
    }

    /**
     * Creates formatted date string by converting time duration to appropriate time units
     *
     * @param resources Resources needed for time string template
     * @param now       The current time
     * @param timestamp The time to format
     */
    static String formatRelativeTime(final Resources resources, final long now,
            final long timestamp) {

        // A timestamp in the future, with a negative difference, gets the short date.
        final long millisDiff = now - timestamp;
        if (millisDiff < 0) {
            return dateFormatCache.formatShortDate(resources, new Date(timestamp));
        }

        // Integer division truncates: 45,000 ms gives 45 seconds, 90,000 ms gives 1 minute and
        // 9,000,000 ms gives 2 hours. From 86,400,000 ms on, a date is shown instead.
        if (millisDiff < 1 * DateUtils.MINUTE_IN_MILLIS) {
            final int diffInSeconds = (int) (millisDiff / 1000);
            return resources.getQuantityString(R.plurals.tw__time_secs,
                    diffInSeconds, diffInSeconds);
        } else if (millisDiff < 1 * DateUtils.HOUR_IN_MILLIS) {
            final int diffInMinutes = (int) (millisDiff / (DateUtils.MINUTE_IN_MILLIS));
            return resources.getQuantityString(R.plurals.tw__time_mins,
                    diffInMinutes, diffInMinutes);
        } else if (millisDiff < 1 * DateUtils.DAY_IN_MILLIS) {
            final int diffInHours = (int) (millisDiff / (DateUtils.HOUR_IN_MILLIS));
            return resources.getQuantityString(R.plurals.tw__time_hours,
                    diffInHours, diffInHours);
        } else {
            final Calendar currentDate = Calendar.getInstance();
            currentDate.setTimeInMillis(now);
            final Calendar dateToFormat = Calendar.getInstance();
            dateToFormat.setTimeInMillis(timestamp);
            Date timeDate = new Date(timestamp);
            // Years are compared in the default time zone. The same year uses formatLongDate
            // (tw__relative_date_format_long), and other years use formatShortDate
            // (tw__relative_date_format_short).
            if (currentDate.get(Calendar.YEAR) == dateToFormat.get(Calendar.YEAR)) {
                return dateFormatCache.formatLongDate(resources, timeDate);
            } else {
                return dateFormatCache.formatShortDate(resources, timeDate);
            }
        }
    }

    /**
     * @param inputDate Twitter Date string
     */
    static boolean isParseable(final String inputDate) {
        // Depends on parseTime returning -1 only on failure.
        return parseTime(inputDate) != -1;
    }

    /**
     * Caches date formats per resource id; the cache is cleared when the locale changes.
     */
    static class DateFormatCache {
        private final androidx.collection.SparseArrayCompat<SimpleDateFormat> formatCache;
        private Locale locale;

        protected DateFormatCache() {
            formatCache = new androidx.collection.SparseArrayCompat<>();
        }

        /**
         * The cache is emptied whenever the resources locale is not the same Locale object as the
         * stored one, then refilled lazily per id. Formats are built with Locale.getDefault(), not
         * the resources locale.
         */
        private synchronized DateFormat getFormat(final Resources resources, final int id) {
            if (locale == null || locale != resources.getConfiguration().locale) {
                locale = resources.getConfiguration().locale;
                formatCache.clear();
            }
            SimpleDateFormat format = formatCache.get(id);
            if (format == null) {
                String formatString = resources.getString(id);
                format = new SimpleDateFormat(formatString, Locale.getDefault());
                formatCache.put(id, format);
            }
            return format;
        }

        /**
         * Holds the same lock as getFormat, so a cached SimpleDateFormat is never formatting for
         * two callers of this cache at once.
         */
        synchronized String formatShortDate(final Resources resources, final Date date) {
            return getFormat(resources, R.string.tw__relative_date_format_short).format(date);
        }

        synchronized String formatLongDate(final Resources resources, final Date date) {
            return getFormat(resources, R.string.tw__relative_date_format_long).format(date);
        }
    }
}
