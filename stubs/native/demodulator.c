/*
 * Stand-in for the SDSPlusCore native library (com.lge.android.smartdiagnosis.core.Demodulator),
 * which can't be had here. It decodes this simple tone code, not the appliance's own protocol:
 *
 *   16-bit mono samples at 8000 Hz. A bit is 80 samples (10 ms) of one tone: 1000 Hz for 0,
 *   2000 Hz for 1; a quiet block is no bit. Bytes go most significant bit first. A frame is
 *   the sync byte 0xAB, the mode byte (1: 60 raw bytes, 2: 6, 3: 9), that mode's raw bytes and a
 *   checksum byte (mode + raw bytes, modulo 256).
 *
 * Bit blocks are looked for at eight sample offsets at once, so the signal needs no alignment.
 * GetFSKMode returns -1 until a whole frame with a good checksum has been decoded, then that
 * mode until Initialize. The Copy*RawBuffer calls copy the decoded raw bytes. CopyPreviewBuffer
 * fills 250 levels (0..16384) from the latest samples and returns 0 while they are too quiet.
 * stubs/java/appliance/ToneSignal.java makes such a signal.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define RATE 8000
#define BLOCK 80
#define PHASES 8
#define QUIET_RMS 500.0
#define PREVIEW 250
#define MAX_RAW 60
#define LATEST 800

typedef struct {
    double s0c, s0p, s1c, s1p; /* Goertzel state for the two tones */
    double energy;
    int count;
    int shift;        /* last bits, for the sync byte */
    int bits;         /* bits of the byte being read */
    int nbits;
    int state;        /* 0 hunting sync, 1 reading the mode, 2 reading raw, 3 reading the checksum */
    int mode, need, got;
    unsigned char raw[MAX_RAW];
} Phase;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Phase phases[PHASES];
static long samplesSeen;
static int fskMode = -1;
static unsigned char decoded[MAX_RAW];
static int decodedLen;
static short latest[LATEST];
static int latestLen;
static short *pending;
static int pendingLen;

static const double COEF0 = 1.4142135623730951; /* 2cos(2*pi*1000/8000) */
static const double COEF1 = 0.0;                /* 2cos(2*pi*2000/8000) */

static int rawLength(int mode) {
    return mode == 1 ? 60 : mode == 2 ? 6 : mode == 3 ? 9 : 0;
}

static void resetPhase(Phase *p) {
    memset(p, 0, sizeof(*p));
}

static void frameByte(Phase *p, int byte) {
    switch (p->state) {
    case 1:
        p->need = rawLength(byte);
        if (p->need == 0) { p->state = 0; return; }
        p->mode = byte;
        p->got = 0;
        p->state = 2;
        break;
    case 2:
        p->raw[p->got++] = (unsigned char) byte;
        if (p->got == p->need) p->state = 3;
        break;
    case 3: {
        int sum = p->mode, i;
        for (i = 0; i < p->need; i++) sum += p->raw[i];
        if ((sum & 0xFF) == byte && fskMode == -1) {
            fskMode = p->mode;
            decodedLen = p->need;
            memcpy(decoded, p->raw, p->need);
        }
        p->state = 0;
        break;
    }
    }
}

static void blockDone(Phase *p) {
    double rms2 = p->energy / BLOCK;
    double pow0 = p->s0c * p->s0c + p->s0p * p->s0p - COEF0 * p->s0c * p->s0p;
    double pow1 = p->s1c * p->s1c + p->s1p * p->s1p - COEF1 * p->s1c * p->s1p;
    p->s0c = p->s0p = p->s1c = p->s1p = p->energy = 0;
    p->count = 0;
    if (rms2 < QUIET_RMS * QUIET_RMS) {
        /* a quiet block ends any frame */
        p->state = 0; p->shift = 0; p->nbits = 0;
        return;
    }
    int bit = pow1 > pow0 ? 1 : 0;
    if (p->state == 0) {
        p->shift = ((p->shift << 1) | bit) & 0xFF;
        if (p->shift == 0xAB) {
            p->state = 1; p->nbits = 0; p->bits = 0;
        }
        return;
    }
    p->bits = (p->bits << 1) | bit;
    if (++p->nbits == 8) {
        int byte = p->bits & 0xFF;
        p->nbits = 0; p->bits = 0;
        frameByte(p, byte);
        if (p->state == 0) p->shift = 0;
    }
}

static void feed(short sample) {
    int k;
    for (k = 0; k < PHASES; k++) {
        Phase *p = &phases[k];
        if (samplesSeen < k * (BLOCK / PHASES)) continue;
        double x = sample;
        double t0 = x + COEF0 * p->s0c - p->s0p;
        p->s0p = p->s0c; p->s0c = t0;
        double t1 = x + COEF1 * p->s1c - p->s1p;
        p->s1p = p->s1c; p->s1c = t1;
        p->energy += x * x;
        if (++p->count == BLOCK) blockDone(p);
    }
    samplesSeen++;
}

#define FN(name) Java_com_lge_android_smartdiagnosis_core_Demodulator_##name

JNIEXPORT jint JNICALL FN(Initialize)(JNIEnv *env, jclass cls) {
    int k;
    pthread_mutex_lock(&lock);
    for (k = 0; k < PHASES; k++) resetPhase(&phases[k]);
    samplesSeen = 0;
    fskMode = -1;
    decodedLen = 0;
    latestLen = 0;
    pendingLen = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(SetSoundBuffer)(JNIEnv *env, jclass cls, jshortArray buff, jint length) {
    pthread_mutex_lock(&lock);
    int n = (*env)->GetArrayLength(env, buff);
    if (length < n) n = length;
    if (n > LATEST) n = LATEST;
    (*env)->GetShortArrayRegion(env, buff, 0, n, latest);
    latestLen = n;
    pending = latest;
    pendingLen = n;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL FN(Execute)(JNIEnv *env, jclass cls) {
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < pendingLen; i++) feed(pending[i]);
    pendingLen = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(GetFSKMode)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int mode = fskMode;
    pthread_mutex_unlock(&lock);
    return mode;
}

static void copyRaw(JNIEnv *env, jbyteArray buff) {
    pthread_mutex_lock(&lock);
    int n = (*env)->GetArrayLength(env, buff);
    if (n > decodedLen) n = decodedLen;
    (*env)->SetByteArrayRegion(env, buff, 0, n, (const jbyte *) decoded);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(CopyBFSKRawBuffer)(JNIEnv *env, jclass cls, jbyteArray buff) { copyRaw(env, buff); }
JNIEXPORT void JNICALL FN(CopyQFSKRawBuffer)(JNIEnv *env, jclass cls, jbyteArray buff) { copyRaw(env, buff); }
JNIEXPORT void JNICALL FN(CopyQFSKVer3RawBuffer)(JNIEnv *env, jclass cls, jbyteArray buff) { copyRaw(env, buff); }

JNIEXPORT jint JNICALL FN(CopyPreviewBuffer)(JNIEnv *env, jclass cls, jintArray buff) {
    jint levels[PREVIEW];
    double energy = 0;
    int i, j;
    pthread_mutex_lock(&lock);
    for (i = 0; i < PREVIEW; i++) {
        int from = i * latestLen / PREVIEW, to = (i + 1) * latestLen / PREVIEW, peak = 0;
        for (j = from; j < to; j++) {
            int v = latest[j] < 0 ? -latest[j] : latest[j];
            if (v > peak) peak = v;
        }
        levels[i] = peak > 16384 ? 16384 : peak;
    }
    for (i = 0; i < latestLen; i++) energy += (double) latest[i] * latest[i];
    int loud = latestLen > 0 && energy / latestLen >= QUIET_RMS * QUIET_RMS;
    pthread_mutex_unlock(&lock);
    int n = (*env)->GetArrayLength(env, buff);
    (*env)->SetIntArrayRegion(env, buff, 0, n < PREVIEW ? n : PREVIEW, levels);
    return loud ? 1 : 0;
}

JNIEXPORT void JNICALL FN(Finalize)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    pendingLen = 0;
    pthread_mutex_unlock(&lock);
}
