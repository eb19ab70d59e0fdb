/*
 * Holds mutable colour resource ids, two as literal integers and two taken from R.
 */
package com.valnebex.unily;

public abstract class AppResources {
    public static int primaryColor = 2131034871;
    public static int accentColor = 2131034886;
    public static int mentionColor = R.color.mentionColor;
    public static int swipeBackground = R.color.swipeBackground;
}
