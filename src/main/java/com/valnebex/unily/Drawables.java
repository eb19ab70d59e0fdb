/*
 * Exposes three drawable resource ids as mutable static fields that other code reads by name.
 */
package com.valnebex.unily;

public abstract class Drawables {
    public static int offlineThumbPlaceholder = R.drawable.offline_thumb_placeholder;
    public static int swipeIconUnread = R.drawable.swipe_icon_unread;
    public static int swipeIconRead = R.drawable.swipe_icon_read;
}
