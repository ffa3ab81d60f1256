/*
 * Loads the SDSPlusCore native library and exposes its demodulation entry points, pairing each
 * native method with a diag_ wrapper that passes arguments and result through unchanged. Samples
 * go in through SetSoundBuffer and Execute runs the native step. Results come back through
 * GetFSKMode and the Copy methods into arrays the caller supplies. All of this state lives inside
 * the native library and is shared by every caller in the process.
 */
package com.lge.android.smartdiagnosis.core;

public class Demodulator {

    /**
     * These are compile-time constants, so javac inlines them, and reading one does not run the
     * static block that loads the library.
     */
    public static final int FSK_BFSK = 0x0001;
    public static final int FSK_QFSK = 0x0002;
    public static final int FSK_QFSK3 = 0x0003;
    public static final int FSK_RESULT = 0x00FF;
    public static final int FSK_SENDRESULTACT = 0x012C;
    public static final int FSK_INIT = 0x000a;

    public static final String TAG = Demodulator.class.getSimpleName();

    static {
        // Runs once, when the class is first initialized, such as on the first method call or a
        // read of TAG, which is not a compile-time constant.
        try {
            System.loadLibrary("SDSPlusCore");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static native int GetVersionMajor();
    public static native int GetVersionMinor();

    /**
     * Nothing is checked on the Java side: array sizes, nulls and call order are left entirely to
     * the native code.
     */
    public static native int Initialize();
    public static native int SetSoundBuffer(short buffData[], int buffLength);
    public static native int Execute();
    public static native int GetFSKMode();

    public static native void ResetFSKMode();

    public static native void CopySoundBuffer(short[] buff);
    public static native int CopyPreviewBuffer(int[] buff);
    public static native void CopyQFSKVer3RawBuffer(byte[] buff);
    public static native void CopyQFSKRawBuffer(byte[] buff);
    public static native void CopyBFSKRawBuffer(byte[] buff);

    public static native void Finalize();

    public static int diag_GetVersionMajor() {
        return GetVersionMajor();
    }

    public static int diag_GetVersionMinor() {
        return GetVersionMinor();
    }

    public static int diag_Initialize() {
        return Initialize();
    }

    public static int diag_SetSoundBuffer(short buffData[], int buffLength) {
        return SetSoundBuffer(buffData,buffLength);
    }

    public static int diag_Execute() {
        return Execute();
    }

    public static int diag_GetFSKMode() {
        return GetFSKMode();
    }

    public static void diag_ResetFSKMode() {
        ResetFSKMode();
    }

    public static void diag_CopySoundBuffer(short[] buff) {
        CopySoundBuffer(buff);
    }

    public static int diag_CopyPreviewBuffer(int[] buff) {
        return CopyPreviewBuffer(buff);
    }

    public static void diag_CopyQFSKVer3RawBuffer(byte[] buff) {
        CopyQFSKVer3RawBuffer(buff);
    }

    public static void diag_CopyQFSKRawBuffer(byte[] buff) {
        CopyQFSKRawBuffer(buff);
    }

    public static void diag_CopyBFSKRawBuffer(byte[] buff) {
        CopyBFSKRawBuffer(buff);
    }

    public static void diag_Finalize() {
        Finalize();
    }
}
