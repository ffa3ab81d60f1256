/*
 * Drives the launcher screen as a user would. The checks cover the product groups and texts in
 * English and Korean, the toggling product list, and a group whose icon is missing. They also
 * cover which screen each product state opens, the banner's store, launch and offline paths, and
 * its three-second rotation. Helpers in Screens tap groups and rows and set the network.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.activity.MainDiagnosis;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudible;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Indexed by the banner text's tag, so the order must match the order of the banner rows in
     * the test database.
     */
    private static final String[] BANNER_APPS = { "com.example.washerapp", "com.example.fridgeapp",
            "com.example.ovenapp" };

    @After
    public void tearDown() {
        // A test sets this static flag to false; resetting it after each test keeps the other
        // tests on the default of true.
        DbManager.ISSYMPTOM = true;
    }

    private Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static String groupText(Main main, int i) {
        LinearLayout hori = main.findViewById(R.id.horizonlinear);
        // Each child of horizonlinear is one group button whose label is txt_pgroup.
        return ((TextView) hori.getChildAt(i).findViewById(R.id.txt_pgroup)).getText().toString();
    }

    @Test
    public void startShowsGroupsStringsBannerAndLicenceMenu() {
        Main main = start();
        assertEquals("English", ((SmartDiagApp) main.getApplication()).getmCurLoc());
        assertEquals(Arrays.asList("Washer", "Refrigerator", "Cooking"),
                Arrays.asList(groupText(main, 0), groupText(main, 1), groupText(main, 2)));
        assertEquals("No network connection.", SmartDiagApp.getStr(Rsrc.S.networkUnreachableNum));
        // The product list stays hidden until a group is tapped.
        assertEquals(View.GONE, main.findViewById(R.id.main_list).getVisibility());
        // The banner text holds raw font markup, so the check looks for the closing tag.
        assertTrue(((TextView) main.findViewById(R.id.banner_text)).getText().toString().contains("app</font>"));

        main.openOptionsMenu();
        // The licence entry is menu item 1; tapping it opens an alert whose message holds the
        // licence text.
        assertEquals("Open Source Notice", shadowOf(main).getOptionsMenu().findItem(1).getTitle());
        shadowOf(main).clickMenuItem(1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Apache License"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanDeviceReadsTheKoreanDatabase() {
        Main main = start();
        // The locale label comes from R.string.kr, and the group names and texts come from the
        // Korean database.
        assertEquals("한국어", ((SmartDiagApp) main.getApplication()).getmCurLoc());
        assertEquals("세탁기", groupText(main, 0));
        assertEquals("네트워크에 연결할 수 없습니다.", SmartDiagApp.getStr(Rsrc.S.networkUnreachableNum));
    }

    @Test
    public void groupTapShowsTogglesAndSwapsTheProductList() {
        Main main = start();
        ListView list = main.findViewById(R.id.main_list);
        Screens.clickGroup(main, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The washer group holds two products, so the adapter has two rows.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Front Load Washer", ((TextView) row.findViewById(R.id.main_list_txt)).getText());

        // Tapping the open group again hides the list.
        Screens.clickGroup(main, 0);
        assertEquals(View.GONE, list.getVisibility());

        // Tapping another group shows the list with that group's products.
        Screens.clickGroup(main, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("French Door Refrigerator", ((TextView) first.findViewById(R.id.main_list_txt)).getText());
    }

    @Test
    public void groupWithoutItsIconGetsNoButtonAndTheOthersStillOpen() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Opens the copy of the database the app made at launch, read-write, so one group can be
        // given an icon name that has no drawable.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getDataDirectory()
                + "/data/com.lge.android.smartdiagnosis.us/databases/smartdiag.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE ProductGroup SET IconName = 'no_such_icon' WHERE Num = 1");
        db.close();
        // Pausing and resuming makes the screen read the groups again, now without a button for
        // group 1.
        controller.pause().resume(); // the group row is rebuilt from the database

        // Group 1 is dropped, so Refrigerator moves to index 0 and Cooking to index 1, whose first
        // product is Microwave Oven.
        assertEquals(Arrays.asList("Refrigerator", "Cooking"), Arrays.asList(groupText(main, 0), groupText(main, 1)));
        Screens.clickGroup(main, 1);
        ListView list = main.findViewById(R.id.main_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Microwave Oven", ((TextView) row.findViewById(R.id.main_list_txt)).getText());
    }

    @Test
    public void productTapOpensTheScreenOfItsState() {
        Main main = start();
        Screens.clickGroup(main, 0);
        // Row 0 of the washer group is product 101, whose state offers sound and symptoms; it
        // opens the symptom screen with PRODUCTSTATE true so that screen shows the sound button.
        Intent sndAndSym = Screens.tapProduct(main, 0); // 101, State SNDANDSYM
        assertEquals(MainDiagnosis.class.getName(), sndAndSym.getComponent().getClassName());
        assertEquals(101, sndAndSym.getIntExtra("PRODUCTNUM", -1));
        assertTrue(sndAndSym.getBooleanExtra("PRODUCTSTATE", false));

        // A sound-only product goes straight to the sound screen.
        Intent onlySound = Screens.tapProduct(main, 1); // 102, State ONLYSOUND
        assertEquals(MainDiagnosisAudible.class.getName(), onlySound.getComponent().getClassName());
        assertEquals(102, onlySound.getIntExtra("PRODUCTNUM", -1));

        Screens.clickGroup(main, 1);
        Intent onlySymptom = Screens.tapProduct(main, 0); // 201, State ONLYSYMPTOM
        assertEquals(MainDiagnosis.class.getName(), onlySymptom.getComponent().getClassName());
        // A symptom-only product opens the same symptom screen, with PRODUCTSTATE false.
        assertFalse(onlySymptom.getBooleanExtra("PRODUCTSTATE", true));
        // The tap also writes the product's appliance type to the "pref" preferences as "Type": 1
        // for product 201 and 3 for the cooking product 301.
        assertEquals(1, main.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("Type", -1));

        Screens.clickGroup(main, 2);
        Intent cooking = Screens.tapProduct(main, 0); // 301, State ONLYSOUND, ApplianceType 3
        assertEquals(MainDiagnosisAudible.class.getName(), cooking.getComponent().getClassName());
        assertEquals(3, main.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("Type", -1));
    }

    @Test
    public void withoutSymptomsEveryProductOpensSoundDiagnosis() {
        Main main = start();
        // With ISSYMPTOM false even product 201, which has symptoms, opens the sound screen, and
        // Type becomes 2.
        DbManager.ISSYMPTOM = false;
        Screens.clickGroup(main, 1);
        Intent intent = Screens.tapProduct(main, 0); // 201 has symptoms
        assertEquals(MainDiagnosisAudible.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, main.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("Type", -1));
    }

    @Test
    public void bannerOpensTheInstalledAppOrTheStoreOrTheErrorDialog() {
        Main main = start();
        View banner = main.findViewById(R.id.banner_layout_rl);
        // The tag holds the index of the banner now shown, which picks the package that banner
        // advertises.
        String app = BANNER_APPS[(Integer) main.findViewById(R.id.banner_text).getTag()];

        // By default the package is not installed and the network is up, so the tap opens the
        // store page for that package.
        banner.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app, store.getDataString());

        // With both networks down the tap starts nothing and shows the no-network dialog.
        Screens.network(false, false);
        banner.performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("No network connection.", ((TextView) error.findViewById(R.id.errormsg)).getText());

        // Installing the package and giving it a launcher activity makes the same tap launch that
        // app instead of the store.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app;
        shadowOf(main.getPackageManager()).installPackage(pkg);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = app;
        ri.activityInfo.name = app + ".Start";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launch, ri);
        banner.performClick();
        assertEquals(app, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

    }

    @Test
    public void bannerRotatesEveryThreeSecondsUntilClosed() throws Exception {
        Main main = start();
        View text = main.findViewById(R.id.banner_text);
        Object shown = text.getTag();
        // 3.2 s is longer than one 3 s rotation period; idle then runs the rotation task queued on
        // the main looper, so the tag changes.
        Thread.sleep(3200);
        Screens.idle();
        assertNotEquals(shown, text.getTag());

        // Closing the banner hides it and stops the rotation, so the tag stays the same after the
        // same wait.
        main.findViewById(R.id.banner_cancel_img).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.banner_layout_rl).getVisibility());
        shown = text.getTag();
        Thread.sleep(3200);
        Screens.idle();
        assertEquals(shown, text.getTag());
    }
}
