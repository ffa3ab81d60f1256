/*
 * Loads SDSPlusCoreCNC when the class initializes and forwards raw bytes to its native
 * ExtractLogics, which fills the caller's logics array.
 */
package com.lge.android.smartdiagnosis.core;

public class SDSPlusCoreCNC {
    public static native int ExtractLogics(byte[] raw, int rawLength, int[] logics);

    static {
        try {
            System.loadLibrary("SDSPlusCoreCNC");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static int ExtractLogicsCNC(byte[] raw, int rawlength, int[] logics) {
        return ExtractLogics(raw, rawlength, logics);
    }
}
