/*
 * Loads SDSPlusCoreWM when the class initializes and forwards raw bytes to two native calls.
 * ExtractLogics fills the caller's logics array, and GetParameter returns an int selected by a
 * name string.
 */
package com.lge.android.smartdiagnosis.core;

public class SDSPlusCoreWM {

    public static native int ExtractLogics(byte[] raw, int rawLength, int[] logics);
    public static native int GetParameter(byte[] raw, int rawLength, String name);

    static {
        try {
            System.loadLibrary("SDSPlusCoreWM");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static int ExtractLogicsWm(byte[] raw, int rawlength, int[] logics) {
        return ExtractLogics(raw, rawlength, logics);
    }
    public static int GetParameterWm(byte[] raw, int rawlength, String name) {
        return GetParameter(raw, rawlength, name);
    }
}
