package com.google.android.gms.internal.mlkit_vision_common;

public final class a_2 {
    private a_2() {}

    public static String g(String first, int second, String third, int fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }
}
