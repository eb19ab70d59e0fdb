/*
 * Gathers string resource ids used by dialogs and error messages, as mutable public static ints.
 * string1 through string39 are literal integers in ascending order, and the named entries come
 * from the generated R class. Because the fields are not final, reassigning one changes the id
 * every later reader sees. The literals are not tied to R, so they only point at the right strings
 * if they match the build's generated ids.
 */
package com.valnebex.unily;

public abstract class DialogConstants {
    public static int string1 = 2131820571;
    public static int string2 = 2131820572;
    public static int string3 = 2131820578;
    public static int string4 = 2131820596;
    public static int string5 = 2131820618;
    public static int string6 = 2131820621;
    public static int string7 = 2131820628;
    public static int string8 = 2131820636;
    public static int string9 = 2131820638;
    public static int string10 = 2131820665;
    public static int string11 = 2131820666;
    public static int string12 = 2131820706;
    public static int string13 = 2131820707;
    public static int string14 = 2131820773;
    public static int string15 = 2131820774;
    public static int string16 = 2131820775;
    public static int string17 = 2131820777;
    public static int string18 = 2131820778;
    public static int string19 = 2131820779;
    public static int string20 = 2131820799;
    public static int string21 = 2131820800;
    public static int string22 = 2131820801;
    public static int string23 = 2131820804;
    public static int string24 = 2131820806;
    public static int string25 = 2131820807;
    public static int string26 = 2131820809;
    public static int string27 = 2131820811;
    public static int string28 = 2131820812;
    public static int string29 = 2131820813;
    public static int string30 = 2131820814;
    public static int string31 = 2131820815;
    public static int string32 = 2131820816;
    public static int string33 = 2131820817;
    public static int string34 = 2131820818;
    public static int string35 = 2131820819;
    public static int string36 = 2131820856;
    public static int string37 = 2131820857;
    public static int string38 = 2131820871;
    public static int string39 = 2131820873;
    /**
     * These entries follow R, so they track resource changes; title, positiveButton and
     * negativeButton give the dialog's heading and button labels.
     */
    public static int title = R.string.dialog_title;
    public static int positiveButton = R.string.dialog_positive;
    public static int negativeButton = R.string.dialog_negative;
    public static int clientCodeTitle = R.string.client_code_title;
    public static int chooserTitle = R.string.chooser_title;
    /**
     * NETWORK, API and UNKNOWN each name an error-message string through R.
     */
    public static int NETWORK = R.string.error_network;
    public static int API = R.string.error_api;
    public static int UNKNOWN = R.string.error_unknown;
}
