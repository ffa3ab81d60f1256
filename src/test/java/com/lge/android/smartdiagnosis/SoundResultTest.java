/*
 * Exercises the sound-diagnosis result screen against a local DiagServer that is started before
 * and stopped after every test. open builds the intent the sound screen sends, holding one
 * solution whose detail is a web address and one whose detail is a phone number. The gallery
 * selection decides which of the two the bottom button acts on. For the phone solution the button
 * opens a send dialog; submit fills it in and sends, and on the server's reply the screen either
 * dials the number or shows a failure toast and reopens the dialog after a delay. waitFor polls
 * for results that arrive from another thread, and the tests cover input errors, a failing reply,
 * no server, leaving mid-request, the global English build's country choice and the web detail
 * path.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudibleResult;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisSelfResultWeb;
import com.lge.android.smartdiagnosis.activity.customview.MainDiagnosisAudibleResultScrollGallery;
import com.lge.android.smartdiagnosis.data.AudibleSolutionInfo;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;
import com.lge.android.smartdiagnosis.util.CBase64;
import com.lge.android.smartdiagnosis.util.Util;

import diagserver.DiagServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SoundResultTest {

    /**
     * A new server for each test; it records every request it receives, so tests can read the
     * phone, product and return code.
     */
    private DiagServer server;

    @Before
    public void setUp() throws Exception {
        // The server listens before the app starts, so every request a test triggers is received.
        server = new DiagServer(DiagServer.DEFAULT_PORT).start();
        Screens.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
        // IS_GLOBAL_ENGLISH_VER is static and one test sets it to true, so it is reset here to
        // keep later tests on the default flow.
        SmartDiagApp.IS_GLOBAL_ENGLISH_VER = false;
    }

    /**
     * The solution text is derived from the result, and the detail string decides what the button
     * does: a web address opens a page and a phone number leads to a call request.
     */
    private static AudibleSolutionInfo solution(String result, String detail) {
        AudibleSolutionInfo info = new AudibleSolutionInfo();
        info.setResult(result);
        info.setSolution(result + " solution");
        info.setDetailUrl(detail);
        return info;
    }

    /** The screen as sound diagnosis opens it, with a web solution and a phone solution. */
    private static ActivityController<MainDiagnosisAudibleResult> opened;

    /**
     * The base64String extra is CBase64's line-wrapped encoding of the hex text, the form the
     * sound screen sends. The looper is idled so that any dialog shown at start exists before the
     * test looks for it.
     */
    private static MainDiagnosisAudibleResult open(String productNum) {
        ArrayList<AudibleSolutionInfo> list = new ArrayList<AudibleSolutionInfo>();
        list.add(solution("Unbalanced load", "support.example.com/wm/ue"));
        list.add(solution("Drain error", "1588-0000"));
        Intent intent = new Intent().putParcelableArrayListExtra("RESULT", list)
                .putExtra("productNum", productNum)
                .putExtra("base64String", new CBase64().encLines("0,66,1,0,1,0".getBytes()));
        // Kept in opened so replyAfterLeavingTheScreenIsDropped can destroy this screen
        // mid-request.
        opened = Robolectric.buildActivity(MainDiagnosisAudibleResult.class, intent).setup();
        MainDiagnosisAudibleResult screen = opened.get();
        Screens.idle();
        return screen;
    }

    /**
     * Selecting a gallery position changes the solution shown and the button that goes with it;
     * idling lets the selection callback run.
     */
    private static void select(MainDiagnosisAudibleResult screen, int position) {
        ((MainDiagnosisAudibleResultScrollGallery) screen.findViewById(R.id.gallery1)).setSelection(position);
        Screens.idle();
    }

    /**
     * Works on the latest dialog, so it must follow the tap that opened the send dialog.
     * negativeButton sends, and 100 ms of main clock lets the screen's immediate handling run.
     * Returns the send dialog so a test can check whether it is hidden or shown again.
     */
    private static Dialog submit(String phone, boolean agree) {
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.phone)).setText(phone);
        ((CheckBox) send.findViewById(R.id.check)).setChecked(agree);
        send.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return send;
    }

    /**
     * Tries up to 100 times at 50 ms, 5 s in all, idling between tries, and returns null if
     * nothing came, leaving the caller to assert on it.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(50);
            Screens.idle();
            got = value.get();
        }
        return got;
    }

    /**
     * Reads the message of the latest dialog, which must be the error dialog.
     */
    private static String errorText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errormsg)).getText().toString();
    }

    @Test
    public void callRequestIsSentAndTheNumberDialled() throws Exception {
        Screens.network(false, true);
        MainDiagnosisAudibleResult screen = open("102");
        assertEquals("Unbalanced load", ((TextView) screen.findViewById(R.id.complete_txt)).getText());
        // Position 0 has a web detail, so the button reads Details.
        assertEquals("Details", ((Button) screen.findViewById(R.id.btn_call)).getText());

        select(screen, 1);
        assertEquals("Drain error", ((TextView) screen.findViewById(R.id.complete_txt)).getText());
        // Drawing the seek bar onto a recording canvas shows that it writes only "2", in white,
        // for the second of two positions.
        TitleAndDrawnTextTest.RecordingCanvas marks = new TitleAndDrawnTextTest.RecordingCanvas();
        screen.findViewById(R.id.seekbar).draw(marks);
        assertEquals(Arrays.asList("2#FFFFFF"), marks.words); // the second of two marks
        // A phone detail turns the button into a call request.
        assertEquals("Call request", ((Button) screen.findViewById(R.id.btn_call)).getText());
        screen.findViewById(R.id.btn_call).performClick();
        assertEquals("Call Request", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());

        submit("010-1234-5678", true);
        // The dial intent starts only after the server's reply comes back from another thread,
        // hence the polling.
        Intent dial = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The detail 1588-0000 is dialled without its dash, as 15880000.
        assertEquals("tel:15880000", dial.getDataString());
        DiagServer.Request request = server.received().get(0);
        assertEquals("010-1234-5678", request.phone);
        assertEquals("102", request.productNum);
        // For product 102 the server records return code 0000, the success case that leads to
        // dialling.
        assertEquals("0000", request.returnCd);

        screen.onBackPressed();
        // Back from the result screen goes to Main rather than to the sound screen.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrNoAgreementShowsItsErrorAndReopensTheDialog() {
        MainDiagnosisAudibleResult screen = open("102");
        select(screen, 1);
        screen.findViewById(R.id.btn_call).performClick();
        // An empty phone number gives an error dialog, and its OK button brings the send dialog
        // back.
        Dialog send = submit("", true);
        assertEquals("Enter your phone number.", errorText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(send.isShowing());

        // An unchecked agreement gives its own error.
        submit("010-1234-5678", false);
        assertEquals("Agree to send your information.", errorText());
        // Nothing is sent while the input is invalid.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void failedReplyToastsAndReopensTheDialogAfterThreeSeconds() throws Exception {
        // For the product washer the server records 0100, the failure case.
        MainDiagnosisAudibleResult screen = open("washer");
        select(screen, 1);
        screen.findViewById(R.id.btn_call).performClick();
        Dialog send = submit("010-1234-5678", true);
        assertEquals("Sending failed. Please try again.", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals("0100", server.received().get(0).returnCd);
        // On failure the send dialog is hidden and comes back only after 3 s of main clock.
        assertFalse(send.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(send.isShowing());
        // Nothing is dialled after a failure.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noServerToastsTheFailure() throws Exception {
        // With the server stopped, sending itself fails, and the screen shows the same toast as it
        // does for a failing reply.
        server.stop();
        MainDiagnosisAudibleResult screen = open("102");
        select(screen, 1);
        screen.findViewById(R.id.btn_call).performClick();
        submit("010-1234-5678", true);
        assertEquals("Sending failed. Please try again.", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void replyAfterLeavingTheScreenIsDropped() throws Exception {
        MainDiagnosisAudibleResult screen = open("washer");
        select(screen, 1);
        screen.findViewById(R.id.btn_call).performClick();
        submit("010-1234-5678", true);
        // The screen is destroyed after sending but before the failing reply comes back.
        opened.pause().stop().destroy();
        // Waits until the server has the request, then gives the reply 200 ms to reach the app.
        waitFor(() -> server.received().isEmpty() ? null : server.received());
        Thread.sleep(200);
        // Three seconds covers the delay that follows a failure; no activity may start from the
        // destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void globalEnglishBuildAsksForTheCountryFirst() throws Exception {
        // In the global English build a country picker comes before the send dialog.
        SmartDiagApp.IS_GLOBAL_ENGLISH_VER = true;
        MainDiagnosisAudibleResult screen = open("102");
        select(screen, 1);
        screen.findViewById(R.id.btn_call).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ListView list = countries.findViewById(R.id.countries);
        assertEquals("United States", list.getAdapter().getItem(1));
        // Confirming with no row checked only shows a toast and keeps the picker open.
        countries.findViewById(R.id.positiveButton).performClick();
        assertEquals("Check your country", ShadowToast.getTextOfLatestToast());

        // Row 1 is United States; confirming stores its call number, which
        // Util.getCountryCallNumber then returns.
        list.setItemChecked(1, true);
        countries.findViewById(R.id.positiveButton).performClick();
        assertEquals("1-800-555-0100", Util.getCountryCallNumber(screen));
        submit("010-1234-5678", true);
        Intent dial = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        // In this build the country's number is dialled with its dashes kept, instead of the
        // solution's detail.
        assertEquals("tel:1-800-555-0100", dial.getDataString());
    }

    @Test
    public void webDetailOpensThePageOnlineAndTheErrorOffline() {
        // This network state makes the screen show a Mobile data notice when it opens; lookButton
        // dismisses it.
        Screens.network(true, false);
        MainDiagnosisAudibleResult screen = open("102");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Mobile data", ((TextView) notice.findViewById(R.id.title)).getText());
        notice.findViewById(R.id.lookButton).performClick();

        // Position 0 is still selected, so the button opens the web result screen with the detail
        // as its url extra.
        screen.findViewById(R.id.btn_call).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainDiagnosisSelfResultWeb.class.getName(), page.getComponent().getClassName());
        assertEquals("support.example.com/wm/ue", page.getStringExtra("url"));

        // Offline, the same tap shows an error dialog instead of the page, and its OK button
        // closes it.
        Screens.network(false, false);
        screen.findViewById(R.id.btn_call).performClick();
        assertEquals("No network connection.", errorText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
