package com.nearme.dating.Utils.helpers;

public class UtilsString {

    /** Like String.equalsIgnoreCase, where two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
