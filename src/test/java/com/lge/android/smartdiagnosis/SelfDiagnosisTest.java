/*
 * Covers the symptom screen, the self-result screen and the web detail screen. It opens the
 * symptom screen with the intent the launcher produced for a chosen product. It checks the
 * question list, search filtering with a highlighted match, the no-match state, clearing, and the
 * sound button. Self-result screens are built directly from a SymptomInfo. They are checked for
 * the mobile-data notice, the network error and the Korean in-app page. The web screen is checked
 * for URL prefixing and back navigation.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.MainDiagnosis;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudible;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisSelfResult;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisSelfResultWeb;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.data.SymptomInfo;
import com.lge.android.smartdiagnosis.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfDiagnosisTest {

    private static MainDiagnosis openFromMain(int group, int position) {
        // The intent from the launcher carries the product number and state, so the symptom screen
        // starts as it would after a real tap.
        return Robolectric.buildActivity(MainDiagnosis.class, Screens.openProduct(group, position)).setup().get();
    }

    private static String groupName(ExpandableListView list, int i) {
        // Groups are styled text; toString drops the spans and leaves the plain title.
        return list.getExpandableListAdapter().getGroup(i).toString();
    }

    /** Taps a question as the list reports it: by its flat position once its group is open. */
    private static Intent tapQuestion(MainDiagnosis screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.elv_list);
        // The group must be open before its children have flat positions.
        list.expandGroup(group);
        // With only this group open, the flat position is the group row plus the child index plus
        // 1; for example, group 0 and child 1 give flat position 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The list uses the flat position, so a blank view and id 0 are enough to trigger the
        // click.
        list.performItemClick(new View(screen), flat, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Builds the result data by hand, so the result screens can be tested without the database.
     */
    private static SymptomInfo symptom(String question, String solution, String url) {
        SymptomInfo info = new SymptomInfo();
        info.setQuestion(question);
        info.setSolution(solution);
        info.setDetailUrl(url);
        return info;
    }

    @Test
    public void symptomListSearchAndQuestionTap() {
        // Product 101 has three symptom groups, Noise first, and shows the sound button because it
        // also offers sound diagnosis.
        MainDiagnosis screen = openFromMain(0, 0); // Front Load Washer: sound and symptoms
        ExpandableListView list = screen.findViewById(R.id.elv_list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Noise", groupName(list, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_btn_diag).getVisibility());

        Intent first = tapQuestion(screen, 0, 1);
        assertEquals(MainDiagnosisSelfResult.class.getName(), first.getComponent().getClassName());
        SymptomInfo info = first.getParcelableExtra("RESULT");
        // Child 1 of the Noise group is the rattle question, and it is passed on as the RESULT
        // extra.
        assertEquals("It rattles at the start of the wash.", info.getQuestion());

        EditText search = screen.findViewById(R.id.symptom_search);
        // Changing the text filters the list at once; the list is fetched again after filtering.
        search.setText("leak");
        list = screen.findViewById(R.id.elv_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        Spanned name = (Spanned) list.getExpandableListAdapter().getGroup(0);
        // Only the matched word is coloured, red #e61f04, and the span covers exactly "leak"
        // inside the group title.
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#e61f04"), span.getForegroundColor());
        assertEquals("leak", name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.x_icon).getVisibility());
        // After filtering, the groups are numbered again, so group 0, child 0 is the only leak
        // question.
        SymptomInfo filtered = tapQuestion(screen, 0, 0).getParcelableExtra("RESULT");
        assertEquals("Water leaks under the door.", filtered.getQuestion());

        // No match shows the no_data message and hides the list.
        search.setText("dryer");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());
        assertEquals("No matching symptom.", ((TextView) screen.findViewById(R.id.no_data)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.elv_list).getVisibility());

        // The clear icon empties the search box, hides the message and brings back all three
        // groups.
        screen.findViewById(R.id.x_icon).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_data).getVisibility());
        assertEquals(3, ((ExpandableListView) screen.findViewById(R.id.elv_list)).getExpandableListAdapter().getGroupCount());

        screen.findViewById(R.id.btn_diag).performClick();
        Intent sound = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainDiagnosisAudible.class.getName(), sound.getComponent().getClassName());
        // The sound button opens sound diagnosis for the same product, 101.
        assertEquals(101, sound.getIntExtra("PRODUCTNUM", -1));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void symptomOnlyProductHidesTheSoundButton() {
        // On a Korean device the refrigerator's first group is 냉각, and the sound button area is
        // hidden because the product offers symptoms only.
        MainDiagnosis screen = openFromMain(1, 0); // French Door Refrigerator: symptoms only
        ExpandableListView list = screen.findViewById(R.id.elv_list);
        assertEquals("냉각", groupName(list, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_btn_diag).getVisibility());
    }

    private static MainDiagnosisSelfResult result(String url) {
        // The launcher starts first so the database and texts exist before the result screen reads
        // them.
        Screens.startApp();
        Intent intent = new Intent().putExtra("RESULT", symptom("It is noisy.", "Level it.", url));
        return Robolectric.buildActivity(MainDiagnosisSelfResult.class, intent).setup().get();
    }

    @Test
    public void selfResultShowsTheSolutionAndOpensTheDetailOnline() {
        // On Wi-Fi only, the detail link opens the browser directly, with no notice.
        Screens.network(false, true);
        MainDiagnosisSelfResult screen = result("support.example.com/wm/noise");
        assertEquals("It is noisy.", ((TextView) screen.findViewById(R.id.txt_detail1)).getText());
        assertEquals("Level it.", ((TextView) screen.findViewById(R.id.txt_result)).getText());
        screen.findViewById(R.id.btn_detail_url).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://support.example.com/wm/noise", page.getDataString());

        // a Wi-Fi-only tablet has no mobile network at all
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network at all the link still opens, as it does on Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        screen.findViewById(R.id.btn_detail_url).performClick();
        assertEquals("http://support.example.com/wm/noise", shadowOf(screen).getNextStartedActivity().getDataString());

        View mute = screen.findViewById(R.id.mute);
        // The mute button starts selected, and each tap toggles it.
        assertTrue(mute.isSelected());
        mute.performClick();
        assertFalse(mute.isSelected());
    }

    @Test
    public void mobileDataNoticeUntilConfirmedThenTheBrowser() {
        // On mobile data only, the first tap shows a notice and starts nothing until it is
        // confirmed.
        Screens.network(true, false);
        MainDiagnosisSelfResult screen = result("http://support.example.com/wm/leak"); // as the database holds it
        screen.findViewById(R.id.btn_detail_url).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Mobile data", ((TextView) notice.findViewById(R.id.title)).getText());
        notice.findViewById(R.id.lookButton).performClick();
        // Confirming saves network_check as true and opens the link, which already has a scheme
        // and so is kept as is.
        assertTrue(PrefManager.getPreference(screen, "network_check"));
        assertEquals("http://support.example.com/wm/leak", shadowOf(screen).getNextStartedActivity().getDataString());

        // With network_check saved, the next tap opens the browser without the notice.
        screen.findViewById(R.id.btn_detail_url).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanNoticeOpensTheInAppPage() {
        // On a Korean device, confirming the notice opens the in-app web screen and passes the
        // link unchanged.
        Screens.network(true, false);
        MainDiagnosisSelfResult screen = result("support.example.com/wm/leak");
        screen.findViewById(R.id.btn_detail_url).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lookButton).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainDiagnosisSelfResultWeb.class.getName(), page.getComponent().getClassName());
        assertEquals("support.example.com/wm/leak", page.getStringExtra("url"));
    }

    @Test
    public void offlineDetailShowsTheNetworkError() {
        // With no network the tap shows the error dialog and starts nothing; OK dismisses the
        // dialog.
        Screens.network(false, false);
        MainDiagnosisSelfResult screen = result("support.example.com/wm/power");
        screen.findViewById(R.id.btn_detail_url).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("No network connection.", ((TextView) error.findViewById(R.id.errormsg)).getText());
        error.findViewById(R.id.btn_ok).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void webDetailLoadsThePageWithTitleAndWalksBack() {
        Screens.startApp();
        // The web screen reads the link from "url" and its heading from "title".
        Intent intent = new Intent().putExtra("url", "support.example.com/wm/ue").putExtra("title", "UE error");
        MainDiagnosisSelfResultWeb screen = Robolectric.buildActivity(MainDiagnosisSelfResultWeb.class, intent)
                .setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("http://support.example.com/wm/ue", shadowOf(web).getLastLoadedUrl());
        assertEquals("UE error", ((TextView) screen.findViewById(R.id.title_text)).getText());

        // While the page can go back, the back key goes back one page, reports the key as handled,
        // and keeps the screen open.
        shadowOf(web).setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        intent.putExtra("url", "https://support.example.com/wm/ue");
        web = Robolectric.buildActivity(MainDiagnosisSelfResultWeb.class, intent).setup().get().findViewById(R.id.webView);
        assertEquals("https://support.example.com/wm/ue", shadowOf(web).getLastLoadedUrl());
    }
}
