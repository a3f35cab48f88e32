/*
 * Holds a title and five separate lists, all empty at creation: items, entries, and header, footer
 * and pending items. It has no logic of its own.
 */
package com.twitter.sdk.android.tweetui;

import java.util.ArrayList;
import java.util.List;

class ItemSection {
	String title;
    final List<a0> items = new ArrayList<a0>();
    
    final List<y> entries = new ArrayList<y>();
    final List<a0> headerItems = new ArrayList<a0>();
    final List<a0> footerItems = new ArrayList<a0>();
    final List<a0> pendingItems = new ArrayList<a0>();
}
