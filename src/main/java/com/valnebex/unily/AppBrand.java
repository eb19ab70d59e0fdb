/*
 * Lists the two brand variants, generic and branded.
 */
package com.valnebex.unily;

public enum  AppBrand {
    GENERIC, BRANDED
}
