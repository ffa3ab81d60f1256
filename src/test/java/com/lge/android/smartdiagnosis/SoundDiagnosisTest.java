/*
 * Drives the sound-diagnosis screen under Robolectric with a simulated appliance. appliancePlays
 * installs a ShadowAudioRecord source that feeds a ToneSignal frame into each AudioRecord the
 * screen opens. runUntil then alternates sleeping, which lets the screen's recording thread read
 * and decode, with idling the main looper, which delivers the toasts and activity starts that
 * thread posts. The tests check the guide steps, the result intent and its extras, retries after
 * an unreadable code, unsupported or imageless products, and the batch screen that decodes .snd
 * files from external storage. The audio source is static shadow state and the screen owns a
 * recording thread, so tearDown must destroy the screen and clear the source after every test.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.AudibleDiagnosisFileTest;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudible;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudibleResult;
import com.lge.android.smartdiagnosis.data.AudibleSolutionInfo;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.us.R;

import appliance.ToneSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SoundDiagnosisTest {

    /**
     * Counts the distinct AudioRecord objects the screen has created since appliancePlays; a value
     * of 2 or more shows that a second recording was started.
     */
    private final AtomicInteger recordings = new AtomicInteger();
    /**
     * Kept so tearDown can close the screen a test opened; a test that closes the screen itself
     * sets this to null so it is not closed twice.
     */
    private ActivityController<MainDiagnosisAudible> audible;

    /** Closing the screen ends its recording thread, which feeds the one shared demodulator. */
    @After
    public void tearDown() {
        // Null when the test never opened the sound screen or has already closed it.
        if (audible != null) {
            audible.pause().stop().destroy();
        }
        // The source provider is static shadow state, so without this a later test would still
        // hear this test's tone.
        ShadowAudioRecord.clearSource();
    }

    /**
     * The appliance plays its code once into every recording the app starts (Robolectric asks for
     * the source again at each startRecording of the same recording).
     */
    private void appliancePlays(int mode, int product, int... logics) {
        // The whole frame, with half a second of silence on each side, is built once and shared by
        // every recording; each recording gets its own read position.
        short[] signal = ToneSignal.make(mode, product, logics);
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new IdentityHashMap<>();
        // Keyed by object identity, so a recording that asks again gets its existing source and
        // keeps its place in the signal, while a new recording hears the tone from the first
        // sample.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> {
            recordings.incrementAndGet();
            int[] pos = { 0 };
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
                    for (int i = 0; i < size; i++) {
                        // Past the end of the signal the source yields zeros forever, so each
                        // recording hears the code only once.
                        out[offset + i] = pos[0] < signal.length ? signal[pos[0]++] : 0;
                    }
                    // Always reports a full read, so the screen never sees a short or failed read.
                    return size;
                }
            };
        }));
    }

    /** Lets the recording thread and the main looper run until done holds, for 15 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 150 rounds of 100 ms give the 15 s limit; on timeout the loop ends without failing, and
        // the caller's assertion reports it.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Sleeping gives the background thread time to work; idling then runs whatever it
            // posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Main's tap on a product of a group, then the screen that tap opens. */
    private MainDiagnosisAudible openFromMain(int group, int position) {
        // Stored in audible so tearDown ends this screen's recording thread.
        audible = Robolectric.buildActivity(MainDiagnosisAudible.class, Screens.openProduct(group, position));
        return audible.setup().get();
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guideStepsThenTheSoundIsDecodedToItsSolutions() throws Exception {
        // Mode 2 carries one logic code; product 102 with logic 1 is the code the app turns into a
        // single water supply error.
        appliancePlays(2, 102, 1);
        MainDiagnosisAudible screen = openFromMain(0, 1); // Top Load Washer, sound only, Type 1
        assertEquals("Sound Diagnosis", text(screen, R.id.title_text));
        assertEquals("Step 1", text(screen, R.id.info_txt_1));
        assertEquals("Press and hold the Start button for 3 seconds.", text(screen, R.id.txt_result));

        // Dismissing the guide dialog with lookButton saves diag_check as true.
        ShadowDialog.getLatestDialog().findViewById(R.id.lookButton).performClick();
        assertTrue(PrefManager.getPreference(screen, "diag_check"));

        // The first bottom button reveals the second one and the Previous label; two Next taps
        // then run past the last step, hiding the steps and showing the diagnosing text.
        screen.findViewById(R.id.btn_bottom_1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_bottom_2).getVisibility());
        assertEquals("Previous", text(screen, R.id.btn_prev_text));
        screen.findViewById(R.id.btn_next).performClick();
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.step_ll).getVisibility());
        assertEquals("Diagnosing...", text(screen, R.id.diagnosing));
        // With the steps hidden, the first bottom button brings them back while the recording goes
        // on.
        screen.findViewById(R.id.btn_bottom_1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.step_ll).getVisibility());

        // Decoding happens on the recording thread, so the test waits for its completion toast.
        runUntil(() -> ShadowToast.showedToast("Diagnosis complete"));
        assertTrue(ShadowToast.showedToast("Diagnosis complete"));
        // The result screen is looked for only after the main clock moves 2 s past the toast; the
        // next test shows that nothing starts if the screen closes within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainDiagnosisAudibleResult.class.getName(), result.getComponent().getClassName());
        assertEquals("102", result.getStringExtra("productNum"));
        ArrayList<AudibleSolutionInfo> solutions = result.getParcelableArrayListExtra("RESULT");
        assertEquals(1, solutions.size());
        assertEquals("Water supply error", solutions.get(0).getResult());
        assertEquals("1588-0000", solutions.get(0).getDetailUrl());
        // The Base64 extra holds the raw bytes ToneSignal.make lays out for this code, written in
        // hex: 0 and 66 are product 102 (0x0066), 1 is the logic count, and 0,1 is logic code 1.
        String hex = new String(java.util.Base64.getMimeDecoder().decode(result.getStringExtra("base64String")),
                StandardCharsets.US_ASCII);
        assertEquals("0,66,1,0,1,0", hex);
        // After handing over the result, the diagnosis screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingBeforeTheResultOpensItOpensNothing() throws Exception {
        appliancePlays(2, 102, 1);
        MainDiagnosisAudible screen = openFromMain(0, 1);
        runUntil(() -> ShadowToast.showedToast("Diagnosis complete"));
        // The screen closes after the toast but before the 2 s delay ends, and the pending start
        // of the result screen must not happen.
        audible.pause().stop().destroy();
        // Already destroyed here, so tearDown must not destroy it again.
        audible = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void muteTappedTwiceOnAGuidePageKeepsTheScreen() {
        // No tone is installed here; the looper is idled after each mute tap so its handling runs
        // before the next tap.
        MainDiagnosisAudible screen = openFromMain(0, 1);
        View mute = screen.findViewById(R.id.mute);
        mute.performClick();
        Screens.idle();
        mute.performClick();
        Screens.idle();
        assertFalse(screen.isFinishing());
        // After two taps mute stays selected rather than toggling back.
        assertTrue(mute.isSelected());
    }

    @Test
    public void unknownLogicAsksToTryAgainAndRecordsAgain() throws Exception {
        // Logic 9 is not a code the app knows.
        appliancePlays(2, 102, 9);
        openFromMain(0, 1);
        // After the retry toast the screen opens a new AudioRecord, which the counter sees as a
        // second recording.
        runUntil(() -> recordings.get() >= 2);
        assertTrue(ShadowToast.showedToast("Could not read the sound. Try again."));
        assertTrue(recordings.get() >= 2);
    }

    @Test
    public void unsupportedProductSaysSo() throws Exception {
        // The frame decodes cleanly, but product 520 is one the app does not support.
        appliancePlays(2, 520, 1);
        openFromMain(0, 1);
        runUntil(() -> ShadowToast.showedToast("This product is currently preparing."));
        assertTrue(ShadowToast.showedToast("This product is currently preparing."));
    }

    @Test
    public void productWithoutStepImagesCloses() {
        MainDiagnosisAudible screen = openFromMain(2, 1); // Dishwasher: its guide names no image
        // The toast names product 302, the one position 1 of group 2 opens.
        assertTrue(ShadowToast.showedToast("ProductNum : 302\n StepImage is not exist"));
        assertTrue(screen.isFinishing());

        // Without the product extra the product number is -1, and the same toast closes the
        // screen.
        MainDiagnosisAudible noProduct = Robolectric.buildActivity(MainDiagnosisAudible.class).setup().get();
        assertTrue(ShadowToast.showedToast("ProductNum : -1\n StepImage is not exist"));
        assertTrue(noProduct.isFinishing());
    }

    @Test
    public void batchScreenChecksEachSoundFile() throws Exception {
        Screens.startApp();
        // The batch screen reads from a test folder on external storage, so the storage is marked
        // as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "test");
        dir.mkdirs();
        // Each file name is the product number followed by a four-digit serial, and its content is
        // the raw little-endian PCM of one frame, as toPcm writes it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1020001.snd"))) {
            out.write(ToneSignal.toPcm(ToneSignal.make(2, 102, 1)));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1020002.snd"))) {
            // Mode 3 carries up to three logic codes; this frame has two, 5 and 6.
            out.write(ToneSignal.toPcm(ToneSignal.make(3, 102, 5, 6)));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1020003.snd"))) {
            // 16000 zero bytes are 8000 samples, one second of silence at 8000 Hz.
            out.write(new byte[16000]); // silence: no code is heard
        }
        AudibleDiagnosisFileTest screen = Robolectric.buildActivity(AudibleDiagnosisFileTest.class).setup().get();
        // With the number fields empty, analysing is refused with a toast.
        screen.findViewById(R.id.analyze).performClick();
        assertTrue(ShadowToast.showedToast("Number Empty!"));

        ((EditText) screen.findViewById(R.id.pid)).setText("102");
        ((EditText) screen.findViewById(R.id.start)).setText("1");
        ((EditText) screen.findViewById(R.id.end)).setText("3");
        // Product 102 with serials 1 to 3 names the three files written above.
        screen.findViewById(R.id.analyze).performClick();
        // Waits until the line for the last file appears.
        runUntil(() -> text(screen, R.id.result).contains("1020003"));
        // Each line holds the file name, a verdict, then the codes decoded from the file, each the
        // product number followed by a four-digit logic. The first file decodes to its own name
        // and passes, the second decodes to 1020005 and 1020006 and fails, and the silent one
        // decodes nothing and fails.
        assertEquals("1020001\t정상\t1020001\r\n1020002\t실패\t1020005\t1020006\r\n1020003\t실패\r\n",
                text(screen, R.id.result));
        // The report is also written to res.txt in the app's files directory and is read back as
        // UTF-8 so the Korean verdict compares correctly.
        String saved = new String(Files.readAllBytes(new File(screen.getFilesDir(), "res.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(saved.contains("1020001\t정상"));
    }
}
