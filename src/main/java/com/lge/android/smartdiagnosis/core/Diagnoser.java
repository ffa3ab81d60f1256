/*
 * Declares the native entry points of a diagnosis step that takes raw bytes and fills int arrays
 * the caller supplies with logic and parameter data. Each has a diag_ wrapper that forwards the
 * call unchanged.
 */
package com.lge.android.smartdiagnosis.core;

/**
 * This class has no static initializer of its own, so its native methods bind only after some
 * other code in the process has loaded a library that defines them.
 */
public class Diagnoser {
    public static final String TAG = Diagnoser.class.getSimpleName();

    public static native int Initialize();
    public static native void SetRawData(byte[] buff, int length);
    public static native int GetProductNum();
    public static native void Execute(byte[] raw, int rawlength);
    public static native int GetLogicData(int[] logics);
    public static native void Finalize();
    public static native int GetParameterData(int[] parameter);

    public static int diag_Initialize() {
        return Initialize();
    }

    public static void diag_SetRawData(byte[] buff, int length) {
        SetRawData(buff,length);
    }

    public static int diag_GetProductNum() {
        return GetProductNum();
    }

    public static void diag_Execute(byte[] raw, int rawlength) {
        Execute(raw,rawlength);
    }

    public static int diag_GetLogicData(int[] logics) {
        return GetLogicData(logics);
    }

    public static int diag_GetParameterData(int[] parameter) {
        return GetParameterData(parameter);
    }

    public static void diag_Finalize() {
        Finalize();
    }
}
