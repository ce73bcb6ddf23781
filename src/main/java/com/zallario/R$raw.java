/*
 * Maps three raw resource names to IDs with type byte 0x05.
 */
package com.zallario;

public final class R$raw {
    public static final int city=0x7f050000;
    public static final int didi=0x7f050001;
    public static final int purchase_coming=0x7f050002;
}
