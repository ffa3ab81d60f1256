/*
 * Stand-in for the SDSPlusCoreWM, SDSPlusCoreREF and SDSPlusCoreCNC native libraries, which can't
 * be had here; build.sh compiles this file once for each class (CORE_CLASS). ExtractLogics reads
 * one layout, the same for all three, from the raw bytes the demodulator decoded:
 *
 *   bytes 0-1  product number (unsigned, big-endian)
 *   byte  2    how many logic codes follow
 *   then       each logic code as two bytes (unsigned, big-endian), as many as fit
 *
 * The codes go to logics[] followed by -1, and the product number is returned (0 when there is
 * none; -1 when the raw data is shorter than three bytes).
 */
#include <jni.h>

#define JNI_NAME2(cls, name) Java_com_lge_android_smartdiagnosis_core_##cls##_##name
#define JNI_NAME(cls, name) JNI_NAME2(cls, name)

JNIEXPORT jint JNICALL JNI_NAME(CORE_CLASS, ExtractLogics)(JNIEnv *env, jclass cls,
        jbyteArray raw, jint rawLength, jintArray logics) {
    int have = (*env)->GetArrayLength(env, raw);
    int room = (*env)->GetArrayLength(env, logics);
    if (rawLength < have) have = rawLength;
    if (have < 3 || room < 1) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, raw, NULL);
    jint *out = (*env)->GetIntArrayElements(env, logics, NULL);
    int product = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    int count = b[2] & 0xFF, i;
    if (count > (have - 3) / 2) count = (have - 3) / 2;
    if (count > room - 1) count = room - 1;
    for (i = 0; i < count; i++) {
        out[i] = ((b[3 + 2 * i] & 0xFF) << 8) | (b[4 + 2 * i] & 0xFF);
    }
    out[count] = -1;
    (*env)->ReleaseIntArrayElements(env, logics, out, 0);
    (*env)->ReleaseByteArrayElements(env, raw, b, JNI_ABORT);
    return product;
}
