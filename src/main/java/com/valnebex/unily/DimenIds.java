/*
 * Holds six dimension resource ids as literal, mutable public static ints.
 */
package com.valnebex.unily;

public abstract class DimenIds {
    public static int dimension1 = 2131165358;

    public static int dimension2 = 2131165368;

    public static int dimension3 = 2131165369;

    public static int dimension4 = 2131165374;

    public static int dimension5 = 2131165386;

    public static int dimension6 = 2131165462;
}
