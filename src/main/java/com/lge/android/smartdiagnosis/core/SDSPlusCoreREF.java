/*
 * Loads SDSPlusCoreREF when the class initializes and forwards raw bytes to its native
 * ExtractLogics, which fills the caller's logics array.
 */
package com.lge.android.smartdiagnosis.core;

public class SDSPlusCoreREF {
    public static native int ExtractLogics(byte[] raw, int rawLength, int[] logics);

    static {
        try {
            System.loadLibrary("SDSPlusCoreREF");
            // Logged only after loadLibrary returns normally.
            android.util.Log.e("SDSPlusCoreWM", "SDSPlusCoreWM Load End");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static int ExtractLogicsREF(byte[] raw, int rawlength, int[] logics) {
        return ExtractLogics(raw, rawlength, logics);
    }
}
