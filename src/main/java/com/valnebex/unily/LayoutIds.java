/*
 * Holds layout resource ids as mutable public static ints. layout1 through layout16 are literal
 * integers, and the later entries are taken from the generated R class. Two of the literals feed
 * the data-binding mapper.
 */
package com.valnebex.unily;

/**
 * activityShare and activityShareChannelSelect are copied into DataBinderMapperImpl's map when it
 * loads. Reassigning them later does not update that map.
 */
public abstract class LayoutIds {
    public static int layout1 = 2131427356;
    public static int layout2 = 2131427357;
    public static int layout3 = 2131427359;
    public static int layout4 = 2131427360;
    public static int layout5 = 2131427361;
    /**
     * Its value must be the layout id that is later passed to DataBinderMapperImpl, or
     * getDataBinder returns null.
     */
    public static int activityShare = 2131427362;
    public static int activityShareChannelSelect = 2131427363;
    public static int layout8 = 2131427364;
    public static int layout9 = 2131427365;
    public static int layout10 = 2131427387;
    public static int layout11 = 2131427388;
    public static int layout12 = 2131427391;
    public static int layout13 = 2131427392;
    public static int layout14 = 2131427393;
    public static int layout15 = 2131427462;
    public static int layout16 = 2131427470;
    /**
     * These entries follow R and track resource changes.
     */
    public static int imageItemLayout = R.layout.image_item_layout;
    public static int linearLayoutItem = R.layout.linear_layout_item;
    /**
     * Names the same layout resource that the mapper's tag
     * "layout/activity_share_channel_select_0" refers to.
     */
    public static int listScreen = R.layout.activity_share_channel_select;
    public static int mainScreen = R.layout.main_screen;
    public static int offlineLayout = R.layout.offline_layout;
    public static int pinEntry = R.layout.pin_entry;
    /**
     * Names the same layout resource that the mapper's tag "layout/activity_share_0" refers to.
     */
    public static int shareCompose = R.layout.activity_share;
    public static int singleTextLayout = R.layout.single_text_layout;
    public static int spinner = R.layout.spinner;
    public static int webView = R.layout.web_view;
    public static int webViewLayout = R.layout.web_view_layout;
    public static int photoSourceSheet = R.layout.photo_source_sheet;
}
