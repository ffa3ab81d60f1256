/*
 * Runs the main screen: a horizontal row of product group buttons, a list of the products in the
 * open group, and a banner strip that cycles through entries stored in the database. onCreate
 * opens DbManager, and initLayout then loads the banners and starts a Timer whose task posts
 * message 0 to mHandler every 3000 ms. The handler runs the banner runnable on the UI thread.
 * initProductMenu rebuilds the button row and records the chosen button in MajorItem. onClick
 * opens or closes a group's list through mMajorButton, and the item click listener sends a product
 * number to a diagnosis activity. onDestroy cancels the timer and closes the database.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.android.flexlib.FlexListView;
import com.lge.android.smartdiagnosis.activity.customview.MainBannerTextView;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonErrorDialog;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;
import com.lge.android.smartdiagnosis.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements View.OnClickListener {

    public static final String TAG = Main.class.getSimpleName();
    SmartDiagApp appClass;
    private static boolean POPUP_DISMISS = false;
    public int countrySelectedIdx = -1;
    private DbManager mDb = null;

    private Dialog mDialog = null;

    private String mKo = null;
    private String mEn = null;

    private FlexListView mListView = null;
    private LinearLayout btnBannerRl = null;
    private ImageView imgBanner = null;
    private ImageView btnBannerCancel = null;

    private ImageView imgTitle = null;

    private LinearLayout hori = null;
    private LinearLayout main_layout = null;
    /**
     * Keys are the row positions (button tags) of the group whose list is open, and the value is
     * always true. onClick clears the map before each put, so it holds at most one entry, and only
     * whether a key is present matters.
     */
    private HashMap<Integer, Boolean> mMajorButton = new HashMap<Integer, Boolean>();
    /**
     * The button inside the row child at the position last passed to initProductMenu. Being
     * static, it is shared by every instance of this activity.
     */
    private static View MajorItem = null;
    /**
     * Index into bannerList of the banner that runnable shows next. It wraps back to 0 when it
     * reaches the list size.
     */
    private int mBannerPlus = 0;

    private TextView mMainTitleTxt = null;
    private TextView mBannerTxt = null;
    private TextView mBannerTxt2 = null;
    /**
     * Runs MyAnimationTask on its own thread. Because a cancelled Timer cannot be scheduled again,
     * rotation stays stopped for the rest of this activity instance once the banner is closed.
     */
    private Timer mTimer = null;
    /**
     * Created in initLayout on the UI thread, so it handles messages on the main looper. The only
     * message used is what == 0, meaning show the next banner.
     */
    private Handler mHandler = null;

    private HorizontalScrollView mHorizontalScrollView = null;

    private MainBannerTextView customBannerView = null;

    private float density;
    /**
     * Screen width in dp, found by dividing the pixel width by density. For example, 1080 px at
     * density 3.0 gives 360.
     */
    private float deviceWidthDP;

    /**
     * Filled once in initLayout, one Banner per database row, in cursor order. runnable and
     * ActivateBanner index into it.
     */
    private ArrayList<Banner> bannerList = null;

    /**
     * Matched by ordinal against a product's State column through state.values()[n], so 0 is NONE,
     * 1 ONLYSOUND, 2 ONLYSYMPTOM and 3 SNDANDSYM. Any other value makes values()[n] throw
     * ArrayIndexOutOfBoundsException.
     */
    enum state {
        NONE, ONLYSOUND, ONLYSYMPTOM, SNDANDSYM
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The top of the visible display frame is the height taken by the status bar, and the
        // content view's top is measured from below it. Both are only logged.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.d(TAG, "status bar height = " + rect.top);

        Log.d(TAG,
                "title bar height = "
                        + getWindow().findViewById(Window.ID_ANDROID_CONTENT)
                                .getTop());

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the single item added in onCreateOptionsMenu. Every id still passes on to super
        // afterwards.
        switch (item.getItemId()) {
        case 1:
            showDialogOpenSource();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fixed third-party license text in an AlertDialog with one button. Nothing is
     * stored and no result is returned.
     */
    private void showDialogOpenSource() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        ab.setMessage("Apache\n\n"
                + "Apache License\n\n"
                + "Version 2.0, January 2004\n"
                + "http://www.apache.org/licenses/\n\n"
                + "TERMS AND CONDITIONS FOR USE, REPRODUCTION, AND DISTRIBUTION\n\n"
                + "1. Definitions.\n"
                + "\"License\" shall mean the terms and conditions for use, reproduction, and distribution as defined\n"
                + "by Sections 1 through 9 of this document.\n"
                + "\"Licensor\" shall mean the copyright owner or entity authorized by the copyright owner that is\n"
                + "granting the License.\n"
                + "\"Legal Entity\" shall mean the union of the acting entity and all other entities that control, are\n"
                + "controlled by, or are under common control with that entity. For the purposes of this definition,\n"
                + "\"control\" means (i) the power, direct or indirect, to cause the direction or management of such\n"
                + "entity, whether by contract or otherwise, or (ii) ownership of fifty percent (50%) or more of the\n"
                + "outstanding shares, or (iii) beneficial ownership of such entity.\n"
                + "\"You\" (or \"Your\") shall mean an individual or Legal Entity exercising permissions granted by this\n"
                + "License.\n"
                + "\"Source\" form shall mean the preferred form for making modifications, including but not limited to\n"
                + "software source code, documentation source, and configuration files.\n"
                + "\"Object\" form shall mean any form resulting from mechanical transformation or translation of a\n"
                + "Source form, including but not limited to compiled object code, generated documentation, and\n"
                + "conversions to other media types.\n"
                + "\"Work\" shall mean the work of authorship, whether in Source or Object form, made available\n"
                + "under the License, as indicated by a copyright notice that is included in or attached to the work\n"
                + "(an example is provided in the Appendix below).\n"
                + "\"Derivative Works\" shall mean any work, whether in Source or Object form, that is based on (or\n"
                + "derived from) the Work and for which the editorial revisions, annotations, elaborations, or other\n"
                + "modifications represent, as a whole, an original work of authorship. For the purposes of this\n"
                + "License, Derivative Works shall not include works that remain separable from, or merely link (or\n"
                + "bind by name) to the interfaces of, the Work and Derivative Works thereof.\n"
                + "\"Contribution\" shall mean any work of authorship, including the original version of the Work and\n"
                + "any modifications or additions to that Work or Derivative Works thereof, that is intentionally\n"
                + "submitted to Licensor for inclusion in the Work by the copyright owner or by an individual or Legal\n"
                + "Entity authorized to submit on behalf of the copyright owner. For the purposes of this definition,\n"
                + "\"submitted\" means any form of electronic, verbal, or written communication sent to the Licensor\n"
                + "or its representatives, including but not limited to communication on electronic mailing lists,\n"
                + "source code control systems, and issue tracking systems that are managed by, or on behalf of,\n"
                + "the Licensor for the purpose of discussing and improving the Work, but excluding communication\n"
                + "that is conspicuously marked or otherwise designated in writing by the copyright owner as \"Not a\n"
                + "Contribution.\"\n"
                + "\"Contributor\" shall mean Licensor and any individual or Legal Entity on behalf of whom a\n"
                + "Contribution has been received by Licensor and subsequently incorporated within the Work.\n"
                + "2. Grant of Copyright License. Subject to the terms and conditions of this License, each\n"
                + "Contributor hereby grants to You a perpetual, worldwide, non-exclusive, no-charge, royalty-free,\n"
                + "irrevocable copyright license to reproduce, prepare Derivative Works of, publicly display, publicly\n"
                + "perform, sublicense, and distribute the Work and such Derivative Works in Source or Object form.\n"
                + "3. Grant of Patent License. Subject to the terms and conditions of this License, each Contributor\n"
                + "hereby grants to You a perpetual, worldwide, non-exclusive, no-charge, royalty-free, irrevocable\n"
                + "(except as stated in this section) patent license to make, have made, use, offer to sell, sell, import,\n"
                + "and otherwise transfer the Work, where such license applies only to those patent claims\n"
                + "licensable by such Contributor that are necessarily infringed by their Contribution(s) alone or by\n"
                + "combination of their Contribution(s) with the Work to which such Contribution(s) was submitted. If\n"
                + "You institute patent litigation against any entity (including a cross-claim or counterclaim in a\n"
                + "lawsuit) alleging that the Work or a Contribution incorporated within the Work constitutes direct or\n"
                + "contributory patent infringement, then any patent licenses granted to You under this License for\n"
                + "that Work shall terminate as of the date such litigation is filed.\n"
                + "4. Redistribution. You may reproduce and distribute copies of the Work or Derivative Works\n"
                + "thereof in any medium, with or without modifications, and in Source or Object form, provided that\n"
                + "You meet the following conditions:\n"
                + "(a) You must give any other recipients of the Work or Derivative Works a copy of this License; and\n"
                + "(b) You must cause any modified files to carry prominent notices stating that You changed the\n"
                + "files; and\n"
                + "(c) You must retain, in the Source form of any Derivative Works that You distribute, all copyright,\n"
                + "patent, trademark, and attribution notices from the Source form of the Work, excluding those\n"
                + "notices that do not pertain to any part of the Derivative Works; and\n"
                + "(d) If the Work includes a \"NOTICE\" text file as part of its distribution, then any Derivative Works\n"
                + "that You distribute must include a readable copy of the attribution notices contained within such\n"
                + "NOTICE file, excluding those notices that do not pertain to any part of the Derivative Works, in at\n"
                + "least one of the following places: within a NOTICE text file distributed as part of the Derivative\n"
                + "Works; within the Source form or documentation, if provided along with the Derivative Works; or,\n"
                + "within a display generated by the Derivative Works, if and wherever such third-party notices\n"
                + "normally appear. The contents of the NOTICE file are for informational purposes only and do not\n"
                + "modify the License. You may add Your own attribution notices within Derivative Works that You\n"
                + "distribute, alongside or as an addendum to the NOTICE text from the Work, provided that such\n"
                + "additional attribution notices cannot be construed as modifying the License.\n"
                + "You may add Your own copyright statement to Your modifications and may provide additional or\n"
                + "different license terms and conditions for use, reproduction, or distribution of Your modifications,\n"
                + "or for any such Derivative Works as a whole, provided Your use, reproduction, and distribution of\n"
                + "the Work otherwise complies with the conditions stated in this License.\n"
                + "5. Submission of Contributions. Unless You explicitly state otherwise, any Contribution\n"
                + "intentionally submitted for inclusion in the Work by You to the Licensor shall be under the terms\n"
                + "and conditions of this License, without any additional terms or conditions. Notwithstanding the\n"
                + "above, nothing herein shall supersede or modify the terms of any separate license agreement you\n"
                + "may have executed with Licensor regarding such Contributions.\n"
                + "6. Trademarks. This License does not grant permission to use the trade names, trademarks,\n"
                + "service marks, or product names of the Licensor, except as required for reasonable and\n"
                + "customary use in describing the origin of the Work and reproducing the content of the NOTICE\n"
                + "file.\n"
                + "7. Disclaimer of Warranty. Unless required by applicable law or agreed to in writing, Licensor\n"
                + "provides the Work (and each Contributor provides its Contributions) on an \"AS IS\" BASIS,\n"
                + "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied, including,\n"
                + "without limitation, any warranties or conditions of TITLE, NON-INFRINGEMENT,\n"
                + "MERCHANTABILITY, or FITNESS FOR A PARTICULAR PURPOSE. You are solely responsible\n"
                + "for determining the appropriateness of using or redistributing the Work and assume any risks\n"
                + "associated with Your exercise of permissions under this License.\n"
                + "8. Limitation of Liability. In no event and under no legal theory, whether in tort (including\n"
                + "negligence), contract, or otherwise, unless required by applicable law (such as deliberate and\n"
                + "grossly negligent acts) or agreed to in writing, shall any Contributor be liable to You for damages,\n"
                + "including any direct, indirect, special, incidental, or consequential damages of any character\n"
                + "arising as a result of this License or out of the use or inability to use the Work (including but not\n"
                + "limited to damages for loss of goodwill, work stoppage, computer failure or malfunction, or any\n"
                + "and all other commercial damages or losses), even if such Contributor has been advised of the\n"
                + "possibility of such damages.\n"
                + "9. Accepting Warranty or Additional Liability. While redistributing the Work or Derivative Works\n"
                + "thereof, You may choose to offer, and charge a fee for, acceptance of support, warranty,\n"
                + "indemnity, or other liability obligations and/or rights consistent with this License. However, in\n"
                + "accepting such obligations, You may act only on Your own behalf and on Your sole responsibility,\n"
                + "not on behalf of any other Contributor, and only if You agree to indemnify, defend, and hold each\n"
                + "Contributor harmless for any liability incurred by, or claims asserted against, such Contributor by\n"
                + "reason of your accepting any such warranty or additional liability.\n"
                + "END OF TERMS AND CONDITIONS\n\n\n"

                + "MIT license\n"
                + "- jsoup\n"
                + "The jsoup code-base (include source and compiled packages) are distributed under the open\n"
                + "source MIT license as described below.\n"
                + "Copyright \u24d2 2009 - 2012 Sam Carter (sam.carter@mail.example)\n"
                + "Permission is hereby granted, free of charge, to any person obtaining a copy of this software and\n"
                + "associated documentation files (the \"Software\"), to deal in the Software without restriction,\n"
                + "including without limitation the rights to use, copy, modify, merge, publish, distribute, sublicense,\n"
                + "and/or sell copies of the Software, and to permit persons to whom the Software is furnished to do\n"
                + "so, subject to the following conditions:\n"
                + "The above copyright notice and this permission notice shall be included in all copies or\n"
                + "substantial portions of the Software.\n"
                + "THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR\n"
                + "IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY,\n"
                + "FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL\n"
                + "THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR\n"
                + "OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE,\n"
                + "ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR\n"
                + "OTHER DEALINGS IN THE SOFTWARE.");
        // A null listener means the button just dismisses the dialog with no other action.
        ab.setPositiveButton("ok", null);
        ab.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No group, item id 1, no order. onOptionsItemSelected keys on the id.
        menu.add(Menu.NONE, 1, Menu.NONE, "Open Source Notice");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast works only while the manifest's application class is SmartDiagApp. Otherwise it
        // throws ClassCastException here.
        appClass = (SmartDiagApp) getApplicationContext();
        SmartDiagApp.logD(TAG, "SmartDiagApp.mCurLoc=" + appClass.getmCurLoc());

        // The content view must be set before initLayout, because every findViewById there
        // searches this layout.
        setContentView(R.layout.activity_main);
        // Must exist before initLayout, which reads the banner rows from it, and before the group
        // and product queries below.
        mDb = new DbManager(this, true);

        Rsrc.initAppStr(this);

        initLayout();

        // INFO: check dpi
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.e("Display", "\n>>>>>>>>>>>>>> SmartSTB START <<<<<<<<<<<<<<");
        Log.e("Display", "Resolution : " + metrics.widthPixels + " x "
                + metrics.heightPixels);
        Log.e("Display", "DPI : " + String.valueOf(metrics.densityDpi) + " dpi");
        Log.e("Display", "Density : " + String.valueOf(metrics.density));

        // initProductMenu(0) builds the button row and returns the id of the first button, which
        // is that group's Num. getProductSubList then loads that group's products, so the adapter
        // starts with real rows even though onResume hides the list.
        mListView.setAdapter(new MainAdapter(getApplicationContext(),
                R.layout.activity_main_item_sublist,
                getProductSubList(initProductMenu(0)))

        );

        // click event
        mListView.setOnItemClickListener(mListViewOnItemClickListener);

        // Starts with no group marked open, so the first tap on any group button takes the open
        // branch in onClick.
        mMajorButton.clear();
    }

    /**
     * Reads screen metrics, binds the views, loads banners from the database, starts banner
     * rotation and switches off over-scroll on the button row. onCreate must have set the content
     * view and created mDb first.
     */
    private void initLayout() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        deviceWidthDP = metrics.widthPixels / density;

        main_layout = (LinearLayout) findViewById(R.id.main_layout);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hori_scroll);
        imgTitle = (ImageView) findViewById(R.id.title_text);
        imgBanner = (ImageView) findViewById(R.id.banner_img);
        customBannerView = (MainBannerTextView) findViewById(R.id.banner_text);
        hori = (LinearLayout) findViewById(R.id.horizonlinear);
        mListView = (FlexListView) findViewById(R.id.main_list);

        btnBannerRl = (LinearLayout) findViewById(R.id.banner_layout_rl);
        btnBannerRl.setOnClickListener(this);

        btnBannerCancel = (ImageView) findViewById(R.id.banner_cancel_img);
        btnBannerCancel.setOnClickListener(this);

        // In the global English build the banner strip is hidden, but the handler and timer below
        // are still started.
        if (SmartDiagApp.IS_GLOBAL_ENGLISH_VER) {
            btnBannerRl.setVisibility(View.GONE);
        }

        bannerList = new ArrayList<Banner>();

        // Columns are read by position: 0 is the drawable name, 1 the text, 2 the app package.
        // This matches the Banner constructor's argument order.
        Cursor cursor = mDb.getBanner();

        // The cursor starts before the first row, so calling moveToNext once per counted row
        // visits each row exactly once.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            Banner banner = new Banner(cursor.getString(0),
                    cursor.getString(1), cursor.getString(2));
            bannerList.add(banner);
            Log.e("bannerList", "bannerList add");
        }
        cursor.close();

        // runOnUiThread runs the runnable at once when called on the UI thread, which is where
        // this handler already runs. So each message shows one banner right away.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    runOnUiThread(runnable);
                }
            }
        };

        // Shows a banner straight away instead of waiting for the first timer tick.
        mHandler.sendEmptyMessage(0);
        // Timer 설정
        MyAnimationTask task = new MyAnimationTask();
        mTimer = new Timer(false);
        // Delay 0 fires the first tick at once, then one every 3000 ms. Each tick only posts
        // message 0, which moves the banner on by one.
        mTimer.schedule(task, 0, 3000);

        // setOverScrollMode is looked up by name at runtime. If the method is absent,
        // NoSuchMethodException skips the step, and failures while invoking it are ignored, so the
        // row just keeps its default over-scroll effect.
        try {
            Method setOverScroll = mHorizontalScrollView.getClass().getMethod(
                    "setOverScrollMode",
                    new Class[] { Integer.TYPE });
            if (setOverScroll != null) {
                try {
                    setOverScroll.invoke(mHorizontalScrollView, View.OVER_SCROLL_NEVER);
                } catch (InvocationTargetException ite) {
                    // ignore
                } catch (IllegalAccessException ie) {
                    // ignore
                }
            }
        } catch (NoSuchMethodException nsme) {
            // ignore
        }
    }

    /**
     * Shows bannerList[mBannerPlus]. getIdentifier turns the stored icon name into a drawable id,
     * or 0 if no drawable matches. The text and index are put on customBannerView, and then the
     * index moves on. With three banners the order shown is 0, 1, 2, 0, 1, and so on.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            imgBanner.setBackgroundResource(getApplicationContext()
                    .getResources()
                    .getIdentifier(bannerList.get(mBannerPlus).icon,
                            "drawable", getPackageName()));

            customBannerView.setText(bannerList.get(mBannerPlus).text);

            // The tag keeps the index that is on screen now, because mBannerPlus already points to
            // the next one after this run. The banner click handler reads this tag.
            customBannerView.setTag(mBannerPlus);
            customBannerView.setFocusable(false);
            customBannerView.setFocusableInTouchMode(false);
            customBannerView.invalidate();

            // Wraps with an equality test. For example, size 3 takes 2 to 3 and then resets to 0.
            mBannerPlus++;
            if (mBannerPlus == bannerList.size()) {
                mBannerPlus = 0;
            }
        }
    };

    @Override
    protected void onResume() {
        // rebuild the product group menu, with no group's list open
        initProductMenu(0);
        // onResume also runs right after onCreate, so the list starts hidden until a group button
        // is tapped.
        mListView.setVisibility(View.GONE);
        mMajorButton.clear();
        super.onResume();
    }


    /**
     * Sets the string for key S from SmartDiagApp.getStr. A tagID of 0 means leave the view's tag
     * unchanged.
     */
    private void setText(TextView tv, Rsrc.S S, int tagID) {
        tv.setText(SmartDiagApp.getStr(S));
        if (tagID != 0) {
            tv.setTag(tagID);
        }
    }

    /**
     * Reads every product group row into a Product, with columns looked up by name, in the order
     * the cursor returns them. The cursor is closed before returning.
     */
    private ArrayList<Product> getProductGroupList() {

        ArrayList<Product> mMajorList = new ArrayList<Product>();

        Cursor c = mDb.getProductGroup();

        SmartDiagApp.logE(TAG, "initProductMenu " + c.getCount());

        while (c.moveToNext()) {

            Product pm = new Product(c.getString(c
                    .getColumnIndex("IconName")), c
                    .getString(c.getColumnIndex("Name")),
                    c.getInt(c.getColumnIndex("Num")));
            mMajorList.add(pm);
        }
        c.close();

        return mMajorList;
    }

    /**
     * Opens the app of the banner at index: it launches the app if the package is present, opens
     * its store page if there is a network connection, and otherwise shows an error dialog. The
     * index comes from customBannerView's tag.
     */
    private boolean ActivateBanner(int index) {
        boolean isExist = false;

        final String AppStr = bannerList.get(index).app;

        // Util.existPackage decides whether the package is present. getLaunchIntentForPackage then
        // gives that package's launcher entry.
        if (Util.existPackage(AppStr, this)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    AppStr);
            startActivity(intent);
        } else {
            if (SmartDiagApp.getNetworkConnect(this)) {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("market://details?id=" + AppStr));
                startActivity(marketLaunch);
            } else {
                // The message and button label come from Rsrc.S keys through CommonErrorDialog.
                // The button only dismisses the dialog.
                Dialog d = new CommonErrorDialog(this)
                        .setMessage(Rsrc.S.networkUnreachableNum)
                        .setPositiveBtn(Rsrc.S.confirmSubmitRNum,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        return;
                                    }
                                }).create();

                d.show();
            }
        }
        return isExist;
    }

    /**
     * Rebuilds the group button row from the database and returns the id (group Num) of the button
     * at row position nSel, which it also stores in MajorItem. nSel must be below the number of
     * buttons added, or getChildAt returns null.
     */
    private int initProductMenu(int nSel) {
        hori.removeAllViews();

        ArrayList<Product> mGroupList = getProductGroupList();
        for (int i = 0; i < mGroupList.size(); i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(
                    R.layout.activity_main_item_productgroup, null);

            if (mGroupList.get(i).resName != null) {
                int pId = getApplicationContext()
                        .getResources()
                        .getIdentifier(mGroupList.get(i).resName,
                                "drawable", getPackageName());
                if (pId != 0) {
                    // The button's id becomes the group Num and its tag its position in the row.
                    // onClick uses the tag to reselect the group and the id to query its products.
                    // Groups whose icon name is null or matches no drawable get no button.
                    ImageButton btn = (ImageButton) layout
                            .findViewById(R.id.btn_pgroup);
                    btn.setBackgroundResource(pId);
                    btn.setId(mGroupList.get(i).getNum());
                    // The tag is taken before addView, so it counts only groups that got a button.
                    // With groups A, B and C where B has no drawable, A gets tag 0 and C gets tag
                    // 1, not 2.
                    btn.setTag(hori.getChildCount());
                    btn.setOnClickListener(this);

                    float dp = 17;

                    if (deviceWidthDP < 360) {
                        dp = dp * deviceWidthDP / 360;
                    }

                    TextView menu = (TextView) layout.findViewById(R.id.txt_pgroup);
                    menu.setText(mGroupList.get(i).getName());

                    // Each button added is marked selected, so after every rebuild the whole row
                    // shows as selected. onClick's open branch unselects all buttons again.
                    hori.addView(layout);
                    ((LinearLayout) hori.getChildAt((int) btn.getTag())).getChildAt(0)
                            .setSelected(true);
                }
            }
        }

        Log.e("kuha", "nSEl = " + nSel);
        // The first child of each row entry's root layout is taken as its button, so MajorItem is
        // the button at position nSel.
        MajorItem = ((LinearLayout) hori.getChildAt(nSel)).getChildAt(0);

        return MajorItem.getId();
    }

    @Override
    public void onClick(View v) {

        // Banner strip and close icon have fixed layout ids. Every other click comes from a group
        // button, whose id was replaced by its group Num, so it lands in default.
        switch (v.getId()) {
        case R.id.banner_layout_rl:

            Log.e("kuha", "~>> ~" + customBannerView.getTag());
            // Opens the banner currently shown, whose index runnable stored as the view's tag.
            ActivateBanner((int) customBannerView.getTag());

            break;

        case R.id.banner_cancel_img:

            // Hides the strip, drops any pending message 0 and stops the timer, so the banner is
            // not updated again in this activity instance.
            btnBannerRl.setVisibility(View.GONE);
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            mTimer.cancel();
            break;

        default:
            Log.v(TAG,
                    " onClick. pressed -  " + MajorItem.isPressed() + " dd "
                            + findViewById(v.getId()).isPressed());
            // Rebuilding with the clicked button's tag makes MajorItem the freshly created button
            // at that position. The old view v is removed from the row by this call, so only its
            // id and tag are used afterwards.
            initProductMenu((int) v.getTag());
            // The tag is a boxed Integer, so containsKey and remove match a key put by an earlier
            // click on the same position. A second tap on the open group closes its list.
            if (mMajorButton.containsKey(v.getTag())) {
                mMajorButton.remove(v.getTag());
                MajorItem.setPressed(false);
                mListView.setVisibility(View.GONE);
            } else {
                // Opening a group: forget any other open group, unselect every button, record this
                // position, press its button, show the list and load the products whose GroupNum
                // equals the clicked id.
                mMajorButton.clear();
                for (int i = 0; i < hori.getChildCount(); i++) {
                    ((LinearLayout) hori.getChildAt(i)).getChildAt(0)
                            .setSelected(false);
                }
                mMajorButton.put((int) v.getTag(), true);
                MajorItem.setPressed(true);
                mListView.setVisibility(View.VISIBLE);
                ((MainAdapter) mListView.getAdapter())
                        .setSubList(getProductSubList(v.getId()));
            }
            break;
        }

    }

    /**
     * Returns the products of group majorRNum, using a selection string built from the number, for
     * example GroupNum=5. Rows whose icon name matches no drawable are left out. The cursor is
     * closed before returning.
     */
    private ArrayList<SubList> getProductSubList(int majorRNum) {
        ArrayList<SubList> subList = new ArrayList<Main.SubList>();
        Cursor c = mDb.getProduct(
                "GroupNum=" + majorRNum,
                null, null);
        while (c.moveToNext()) {
            int pId = getApplicationContext()
                    .getResources()
                    .getIdentifier(
                            c.getString(c
                                    .getColumnIndex("IconName")),
                            "drawable", getPackageName());
            Log.e("Type",
                    "" + c.getColumnIndex("ApplianceType"));
            // 소분류 아이콘 없으면 보여줄필요 없음
            if (pId != 0) {
                SubList sl = new SubList(c.getInt(c
                        .getColumnIndex("Num")),
                        c.getInt(c.getColumnIndex("State")),
                        c.getString(c.getColumnIndex("Name")),
                        c.getString(c.getColumnIndex("IconName")),
                        c.getInt(c.getColumnIndex("ApplianceType")));
                subList.add(sl);
            }
        }
        c.close();
        return subList;
    }

    /**
     * Holds the product rows shown in mListView. setSubList replaces the whole list and calls
     * notifyDataSetChanged so the view redraws.
     */
    class MainAdapter extends BaseAdapter {
        private Context mCtx = null;
        private int mLayout = 0;
        private ArrayList<SubList> mList = null;

        public MainAdapter(Context context, int layout,
                ArrayList<SubList> list) {
            this.mCtx = context;
            this.mLayout = layout;
            this.mList = list;
        }

        public void setSubList(ArrayList<SubList> mL) {
            mList = mL;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as the item id. Code that needs the product number reads
            // the row view's id instead.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reuses a recycled row when one is given, so every field below is set again on each
            // call to clear values left from an earlier product.
            if (convertView == null) {
                convertView = inflater.inflate(mLayout, parent, false);
            }

            ImageView product_icon_img = (ImageView) convertView
                    .findViewById(R.id.product_icon_img);

            int pId = getApplicationContext()
                    .getResources()
                    .getIdentifier(mList.get(position).getIconName(),
                            "drawable", getPackageName());
            if (pId != 0) {
                product_icon_img.setBackgroundResource(pId);
            } else {
                // A fixed side icon is used when the product's icon name matches no drawable.
                product_icon_img
                        .setBackgroundResource(R.drawable.smart_diagnosis_ref_side_01);
            }

            TextView list_txt = (TextView) convertView
                    .findViewById(R.id.main_list_txt);
            list_txt.setText(mList.get(position).getName());

            // The row view's id carries the product Num. onItemClick reads it through v.getId()
            // for the database lookups and the PRODUCTNUM extra.
            convertView.setId(mList.get(position).getNum());

            // Inflating with the parent and attachToRoot false gives the view layout params made
            // by the list, which are AbsListView.LayoutParams. The height is set to
            // getFlexHeight(69.5), for example 139 px with the default density 2.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = getFlexHeight(69.5f);

            return convertView;
        }
    }

    /**
     * resName names a drawable, name is the label shown under the button (returned by
     * getName), and Num is the group number used as the button id.
     */
    class Product {
        private String resName = null;
        private String name = null;
        private int Num;

        public Product(String resStr, String name, int num) {
            resName = resStr;
            this.name = name;
            Num = num;
        }

        public int getNum() {
            return Num;
        }

        public String getResName() {
            return resName;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One product row: Num goes to the row view id and the intent extra, state is an ordinal into
     * the state enum, the icon name picks a drawable, and type is written to preferences when a
     * diagnosis starts.
     */
    class SubList {
        private int type;
        private int num;
        private int state;

        private String Name;
        private String IconName;

        public SubList(int num, int state, String name, String iconName,
                int type) {
            this.num = num;
            this.state = state;

            this.Name = name;
            this.IconName = iconName;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNum() {
            return num;
        }

        public int getState() {
            return state;
        }

        public String getName() {
            return Name;
        }

        public String getIconName() {
            return IconName;
        }
    }

    /**
     * Picks the diagnosis screen for the tapped product, using v.getId() as the product number. If
     * the product has no symptom list, or this is the global English build, it always goes to
     * MainDiagnosisAudible; otherwise the row's state decides.
     */
    AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            SubList sl = (SubList) ((Adapter) parent.getAdapter())
                    .getItem(position);

            Intent intent = null;

            SmartDiagApp.logE(TAG,
                    "mDb.getSymtomList( v.getId())="
                            + mDb.getSymtomList(v.getId()).isEmpty());

            // getSymtomList is queried twice with the same id, once for the log above and once
            // here.
            if (mDb.getSymtomList(v.getId()).isEmpty()
                    || SmartDiagApp.IS_GLOBAL_ENGLISH_VER) {
                intent = new Intent(Main.this, MainDiagnosisAudible.class);
                intent.putExtra("PRODUCTNUM", v.getId());
                setPrefType(sl.getType());

            } else {
                Log.e("kuha", "state = "
                        + state.values()[sl.getState()]);
                // ONLYSOUND goes to MainDiagnosisAudible. SNDANDSYM goes to MainDiagnosis with
                // PRODUCTSTATE true. NONE and ONLYSYMPTOM go to MainDiagnosis with PRODUCTSTATE
                // false, and in that case the Type preference is not written.
                switch (state.values()[sl.getState()]) {

                case ONLYSOUND:
                    intent = new Intent(Main.this, MainDiagnosisAudible.class);
                    intent.putExtra("PRODUCTNUM", v.getId());
                    setPrefType(sl.getType());
                    break;

                case SNDANDSYM:
                    intent = new Intent(Main.this, MainDiagnosis.class);
                    intent.putExtra("PRODUCTNUM", v.getId());
                    intent.putExtra("PRODUCTSTATE", true);
                    setPrefType(sl.getType());
                    break;

                default:
                    intent = new Intent(Main.this, MainDiagnosis.class);
                    intent.putExtra("PRODUCTNUM", v.getId());
                    intent.putExtra("PRODUCTSTATE", false);
                    break;
                }
            }
            // Marks no group as open before leaving. onResume also rebuilds the row and hides the
            // list on return.
            mMajorButton.clear();
            startActivity(intent);
        }
    };

    /**
     * Converts dp to pixels with a density read from a private preferences file, defaulting to 2
     * when it has not been stored, and truncates the result. For example, 69.5 dp at 3.0 gives
     * 208.5, which becomes 208 px.
     */
    public int getFlexHeight(float heightDP) { // dp (소수점 아래 단위 필요)

        SharedPreferences pref = getSharedPreferences("LGERoot", MODE_PRIVATE);

        float dst = pref.getFloat("displayDensity", 2);

        return (int) (heightDP * dst);
    }

    /**
     * Releases the database and stops banner rotation before super.onDestroy. Calling cancel on a
     * Timer already cancelled by the close icon has no further effect.
     */
    @Override
    protected void onDestroy() {

        SmartDiagApp.logD(TAG, "onDestroy()");

        if (mDb != null) {
            mDb.close();
        }

        // Nulling mDb keeps a later call from reusing a closed manager.
        mDb = null;

        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mTimer.cancel();

        super.onDestroy();
    }

    /**
     * Runs on the Timer thread, which must not touch views, so it only posts message 0 for
     * mHandler to handle on the UI thread.
     */
    class MyAnimationTask extends TimerTask {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Stores the product's type under Type in the pref file. commit writes synchronously before
     * startActivity runs, and its boolean result is not checked.
     */
    private void setPrefType(int type) {
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Type", type);
        editor.commit();
    }

    /**
     * One banner row: icon is a drawable name, text is shown in customBannerView, and app is the
     * package that ActivateBanner launches or looks up in the store.
     */
    class Banner {
        private String icon;
        private String text;
        private String app;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getApp() {
            return app;
        }

        public Banner(String icon, String text, String app) {
            this.icon = icon;
            this.text = text;
            this.app = app;
        }
    }

}
