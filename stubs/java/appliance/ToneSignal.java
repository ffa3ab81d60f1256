/*
 * Stand-in for the appliance that plays its diagnosis sound (a device): makes the tone code that
 * stubs/native/demodulator.c documents, from a mode (1: 60 raw bytes, 2: 6, 3: 9), a product
 * number and logic codes laid out as stubs/native/extract.c reads them.
 *
 * Run: java stubs/java/appliance/ToneSignal.java OUT.snd MODE PRODUCT [LOGIC ...]
 * writes 16-bit little-endian PCM at 8000 Hz, the .snd form AudibleDiagnosisFileTest reads.
 */
package appliance;

import java.io.FileOutputStream;
import java.io.IOException;

public class ToneSignal {

    public static final int RATE = 8000;
    private static final int BLOCK = 80;
    private static final int AMPLITUDE = 10000;

    /** The samples of one frame between two half-second quiet stretches. */
    public static short[] make(int mode, int productNum, int... logics) {
        int length = mode == 1 ? 60 : mode == 2 ? 6 : mode == 3 ? 9 : 0;
        if (length == 0) {
            throw new IllegalArgumentException("mode must be 1, 2 or 3");
        }
        byte[] raw = new byte[length];
        raw[0] = (byte) (productNum >> 8);
        raw[1] = (byte) productNum;
        int count = Math.min(logics.length, (length - 3) / 2);
        raw[2] = (byte) count;
        for (int i = 0; i < count; i++) {
            raw[3 + 2 * i] = (byte) (logics[i] >> 8);
            raw[4 + 2 * i] = (byte) logics[i];
        }
        int sum = mode;
        for (byte b : raw) {
            sum += b & 0xFF;
        }
        byte[] frame = new byte[length + 3];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) mode;
        System.arraycopy(raw, 0, frame, 2, length);
        frame[length + 2] = (byte) sum;

        int quiet = RATE / 2;
        short[] out = new short[quiet + frame.length * 8 * BLOCK + quiet];
        int pos = quiet;
        for (byte b : frame) {
            for (int bit = 7; bit >= 0; bit--) {
                double freq = ((b >> bit) & 1) == 1 ? 2000 : 1000;
                for (int n = 0; n < BLOCK; n++) {
                    out[pos++] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * freq * n / RATE));
                }
            }
        }
        return out;
    }

    /** Little-endian 16-bit PCM bytes of the samples. */
    public static byte[] toPcm(short[] samples) {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return pcm;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: ToneSignal OUT.snd MODE PRODUCT [LOGIC ...]");
            System.exit(2);
        }
        int[] logics = new int[args.length - 3];
        for (int i = 3; i < args.length; i++) {
            logics[i - 3] = Integer.parseInt(args[i]);
        }
        short[] samples = make(Integer.parseInt(args[1]), Integer.parseInt(args[2]), logics);
        try (FileOutputStream out = new FileOutputStream(args[0])) {
            out.write(toPcm(samples));
        }
    }
}
