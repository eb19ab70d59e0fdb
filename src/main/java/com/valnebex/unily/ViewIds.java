package com.valnebex.unily;

/**
 * Each field is a public static int that is not final, so any class can reassign it, and later
 * reads see the new value. Values read into other structures while this class is being initialised
 * keep the old number. The names carry no meaning beyond their position here. Adding, removing or
 * renumbering a field changes nothing that reads a field which has already been copied.
 */
public abstract class ViewIds {
    public static int drawable1 = 2131230783;
    public static int drawable2 = 2131230790;
    public static int drawable3 = 2131230791;
    public static int drawable4 = 2131230808;
    public static int drawable5 = 2131230822;
    public static int drawable6 = 2131230838;
    public static int drawable7 = 2131230839;
    public static int drawable8 = 2131230840;
    public static int drawable9 = 2131230841;
    public static int drawable10 = 2131230842;
    public static int drawable11 = 2131230843;
    public static int drawable12 = 2131230844;
    public static int drawable13 = 2131230845;
    public static int drawable14 = 2131230846;
    public static int drawable15 = 2131230847;
    public static int drawable16 = 2131230848;
    public static int drawable17 = 2131230850;
    public static int drawable18 = 2131230851;
    public static int drawable19 = 2131230854;
    public static int drawable20 = 2131230868;
    public static int drawable21 = 2131230869;
    public static int drawable22 = 2131230873;
    public static int drawable23 = 2131230874;
    public static int drawable24 = 2131230878;
    public static int drawable25 = 2131230879;
    public static int drawable26 = 2131230896;
    public static int drawable27 = 2131230919;
    public static int drawable28 = 2131230955;
    public static int drawable29 = 2131230957;
    public static int drawable30 = 2131230958;
    public static int drawable31 = 2131230977;
    public static int drawable32 = 2131230980;
    public static int drawable33 = 2131231002;
    public static int drawable34 = 2131231006;
    public static int drawable35 = 2131231007;
    public static int drawable36 = 2131231033;
    public static int drawable37 = 2131231034;
    public static int drawable38 = 2131231108;
    public static int drawable39 = 2131231117;
    public static int drawable40 = 2131231118;
    public static int drawable41 = 2131231120;
    public static int drawable42 = 2131231122;
    public static int drawable43 = 2131231123;
    public static int drawable44 = 2131231124;
    public static int drawable45 = 2131231125;
    public static int drawable46 = 2131231126;
    public static int drawable47 = 2131231127;
    public static int drawable48 = 2131231128;
    public static int drawable49 = 2131231129;
    public static int drawable50 = 2131231130;
    public static int drawable51 = 2131231131;
    public static int drawable52 = 2131231155;
    public static int drawable53 = 2131231156;
    public static int drawable54 = 2131231157;
    public static int drawable55 = 2131231161;
    public static int drawable56 = 2131231166;
    public static int drawable57 = 2131231215;
    public static int drawable58 = 2131231223;
    public static int drawable59 = 2131231256;
    public static int drawable60 = 2131231294;
    public static int drawable61 = 2131231319;
    public static int drawable62 = 2131231323;
    public static int drawable63 = 2131231332;
    public static int drawable64 = 2131231334;
}
