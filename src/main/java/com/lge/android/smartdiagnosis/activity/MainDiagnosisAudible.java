/*
 * Runs an audio diagnosis screen that plays three illustrated preparation steps, read from the
 * database, followed by a waveform page, while it records sound and decodes it. onCreate builds
 * the pages in a sliding view, starts GraphThread as a 100 ms preview loop, and queues FSK_INIT on
 * mDiagHandler. That message creates a Recorder, and its buffer callback feeds each buffer to
 * Demodulator until a mode is detected, which it posts back to mDiagHandler. The handler copies
 * the raw bytes, extracts a product number and logic codes for the preference type, and looks up
 * solutions. On success it opens MainDiagnosisAudibleResult after 2 s; on any rejection it toasts
 * and restarts recording. Page changes restyle the header and navigation through svCallback, and
 * the mute button drives mTtsHandler.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.smartdiagnosis.activity.customview.MainDiagnosisAudibleSlidingView;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonInfoDialog;
import com.lge.android.smartdiagnosis.core.Demodulator;
import com.lge.android.smartdiagnosis.core.Recorder;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreCNC;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreREF;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreWM;
import com.lge.android.smartdiagnosis.data.AudibleSolutionInfo;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;
import com.lge.android.smartdiagnosis.util.CBase64;
import com.lge.android.smartdiagnosis.util.WaveformView;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainDiagnosisAudible extends Activity implements View.OnClickListener,
		TextToSpeech.OnInitListener {
	public static boolean TEST_FLAG = true;

	private final String TAG = MainDiagnosisAudible.class.getSimpleName();

	private DbManager mDb = null;
	private LinearLayout body_ll = null;
	private int mCurpage = 0;
	private TextView btn_prev_1 = null;
	private LinearLayout btn_next, btn_prev, btn_bottom_1, btn_bottom_2;
	private ImageView mDiagnosisImg;
	private ImageButton mute;
	private TextToSpeech mTts;
	private MainDiagnosisAudibleSlidingView sv = null;
	private Recorder recorder = null;
	private WaveformView waveformView = null;
	private ArrayList<AudibleSolutionInfo> SolutionInfoList = null;
	tts step = tts.STEP1;
	private View waveV = null;
	public boolean isDetectResult = false;
	/**
	 * Elapsed-time clock shown on the waveform page; GraphThread advances these fields, never
	 * resets them, and never shows hours.
	 */
	private int min = 0; // 보여질 분
	private int sec = 0; // 보여질 초
	/**
	 * GraphThread tick counter; at 100 ms per tick, every tenth tick adds one second to the clock.
	 */
	private int valueCount = 0;
	/**
	 * Reused for every recorder buffer; clear then put means a buffer longer than 800 samples
	 * throws BufferOverflowException.
	 */
	public ShortBuffer mDataBuffer = ShortBuffer.allocate(800);
	private Handler handler = null;
	private GraphThread graphThread = null;

	public SmartDiagApp appClass;
	/**
	 * Set from the "Type" extra with default 1; the decode step in mDiagHandler reads the "Type"
	 * preference through getPrefType into a local of the same name.
	 */
	private int type;


	private ImageView tts_empty_margin;
	private TextView sound_check;
	private TextView timeText;
	private TextView diagnosing;
	private TextView notice;
	private TextView success_state;
	private TextView fail_state;
	private Dialog mDialog = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audible);
		
		// Keeps the display from sleeping during recording and decoding, which can run without any
		// touch input.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		appClass = (SmartDiagApp) getApplicationContext();
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent; getStepInfo then finds no row, and the activity
		// finishes.
		int productNum = intent.getIntExtra("PRODUCTNUM", -1);
		type = intent.getIntExtra("Type", 1);

		Rsrc.initAppStr(this);

		mDb = new DbManager(MainDiagnosisAudible.this, false);

		// Null when the database has no row for the product or any step image name is null; the
		// else branch then finishes the activity.
		ArrayList<StepInfo> stepInfo = getStepInfo(productNum);

		if (stepInfo != null) {

			mTts = new TextToSpeech(this, this);

			PrefManager.setPreference(MainDiagnosisAudible.this,
					"first_check", true);
			// The info dialog appears on each launch unless the "diag_check" preference is true.
			if (!PrefManager.getPreference(MainDiagnosisAudible.this,
					"diag_check")) {
				dialogInfo();
			}

			TextView title = (TextView) findViewById(R.id.title_text);
            Rsrc.setText(title, Rsrc.S.audibleTitleRNum);

			sv = new MainDiagnosisAudibleSlidingView(this);
			sv.setEventCb(svCallback);

			// Numbers the step pages from 1, so the format below gives "01.", "02." and "03." for
			// the three steps.
			int i = 1;
			for (StepInfo s : stepInfo) {
				View v = View.inflate(this,
						R.layout.activity_audible_item_slidingview,
						null);

				ImageView iv = (ImageView) v
						.findViewById(R.id.smart_diagnosis_img);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Resolves the image name stored in the database to a drawable id; 0 means no such
				// drawable exists, so a fallback image is used and a toast names the missing file.
				int pId = getApplicationContext().getResources()
						.getIdentifier(s.getImgName(), "drawable",
								getPackageName());
				if (pId != 0) {
					iv.setImageResource(pId);
				} else {
					appClass.toast(s.getImgName()
							+ "\n is not match.\n Please check DB or ImageFileName",
							Toast.LENGTH_LONG);
					iv.setImageResource(R.drawable.smart_diagnosis_ref_side_01);
				}

				TextView checkCategory = (TextView) v
						.findViewById(R.id.category_check);
				checkCategory.setVisibility(View.INVISIBLE);

				TextView tvNum = (TextView) v.findViewById(R.id.num_txt);
				tvNum.setText(String.format("0%d.", i++));

				TextView tvInfo = (TextView) v.findViewById(R.id.info_txt_1);
				tvInfo.setText(s.getTitle());

				TextView tvResult = (TextView) v.findViewById(R.id.txt_result);
				tvResult.setText(s.getDetail());

				sv.addView(v);
			}
			// The waveform page is the fourth child, index 3, which equals tts.STOP.ordinal();
			// initLayout and onPage case 3 rely on that position.
			waveV = View.inflate(this,
					R.layout.activity_audibleresult_static_waveform,
					null);
			sv.addView(waveV);

			// Must follow the addView calls because initLayout reads views from children 0 and 3
			// of sv.
			initLayout();
			setListener();

			body_ll.addView(sv);

			// Replaces the handler and runnable that setListener created; the runnable posted here
			// is the one onDestroy removes through graphThread.
			handler = new Handler();
			graphThread = new GraphThread();

			handler.postDelayed(graphThread, 100);

			// Blocks the UI thread for one second; FSK_INIT is only queued below, so the recorder
			// starts after onCreate returns.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDiagHandler.sendEmptyMessage(Demodulator.FSK_INIT);

		} else {
			appClass.toast("ProductNum : " + productNum
					+ "\n StepImage is not exist", Toast.LENGTH_SHORT);
			finish();
		}
		// Runs on both branches, including the one that has already called finish.
		appClass.toast(SmartDiagApp.getStr(Rsrc.S.checkCategory), Toast.LENGTH_LONG);
	}

	@Override
	protected void onStop() {

		// Dismiss the info dialog when the activity is no longer visible
		if(mDialog!=null){
			mDialog.dismiss();
		}

		super.onStop();
	}

	/**
	 * Kept in mDialog so onStop can dismiss it.
	 */
	private void dialogInfo() {
        mDialog = new CommonInfoDialog(this).setTitle(Rsrc.S.audiblePopupTitle).setMessage(Rsrc.S.audiblePopupDes).create();
        mDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Receives the new page index 0 to 3. Pages 0 and 3 show the single bottom button, labelled
	 * next or previous. Pages 1 and 2 show the previous/next pair. The step arrows mark step 1 or
	 * step 2, and neither is marked on page 2.
	 */
	MainDiagnosisAudibleSlidingView.OnEventCb svCallback = new MainDiagnosisAudibleSlidingView.OnEventCb() {

        @Override
        public void onPage(int curPage) {
            // Shown by default on every page; only case 3 hides it again.
            findViewById(Sv.STEPTITLE.getId()).setVisibility(View.VISIBLE);
            switch (curPage) {
                case 0:
                    setTextColor(Sv.STEP1);
                    mute.setVisibility(View.VISIBLE);
                    ttsEmptyMargin();
                    findViewById(Sv.BOTTOMLAYOUT1.getId()).setVisibility(
                            View.VISIBLE);
                    setText(Sv.PREVONEBTN, Rsrc.S.navigatorNextRNum);
                    findViewById(Sv.BOTTOMLAYOUT2.getId()).setVisibility(
                            View.GONE);
                    findViewById(Sv.ARROWLEFT.getId()).setVisibility(View.GONE);
                    findViewById(Sv.ARROWRIGHT.getId()).setVisibility(
                            View.VISIBLE);

                    ((ImageView) findViewById(Sv.ARROWSTEP1.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_p);
                    ((ImageView) findViewById(Sv.ARROWSTEP2.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_n);
                    break;
                case 1:
                    setTextColor(Sv.STEP2);
                    mute.setVisibility(View.VISIBLE);
                    ttsEmptyMargin();
                    setText(Sv.PREVBTNTEXT, Rsrc.S.navigatorPreviousRNum);
                    setText(Sv.NEXTBTNTEXT, Rsrc.S.navigatorNextRNum);
                    findViewById(Sv.BOTTOMLAYOUT1.getId()).setVisibility(
                            View.GONE);
                    findViewById(Sv.BOTTOMLAYOUT2.getId()).setVisibility(
                            View.VISIBLE);
                    findViewById(Sv.ARROWLEFT.getId()).setVisibility(View.GONE);
                    findViewById(Sv.ARROWRIGHT.getId()).setVisibility(
                            View.VISIBLE);

                    ((ImageView) findViewById(Sv.ARROWSTEP1.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_n);
                    ((ImageView) findViewById(Sv.ARROWSTEP2.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_p);

                    break;
                case 2:
                    setTextColor(Sv.STEP3);
                    mute.setVisibility(View.VISIBLE);
                    ttsEmptyMargin();
                    findViewById(Sv.BOTTOMLAYOUT1.getId()).setVisibility(
                            View.GONE);
                    findViewById(Sv.BOTTOMLAYOUT2.getId()).setVisibility(
                            View.VISIBLE);
                    findViewById(Sv.ARROWLEFT.getId()).setVisibility(View.GONE);
                    findViewById(Sv.ARROWRIGHT.getId()).setVisibility(
                            View.VISIBLE);

                    ((ImageView) findViewById(Sv.ARROWSTEP1.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_n);
                    ((ImageView) findViewById(Sv.ARROWSTEP2.getId()))
                            .setBackgroundResource(R.drawable.step_arrow_n);
                    break;
                // On the waveform page, the step header, mute button and margin are hidden, and
                // the status texts are filled from the current locale strings.
                case 3: // waveform
                    findViewById(Sv.STEPTITLE.getId()).setVisibility(View.GONE);
                    mute.setVisibility(View.GONE);
                    tts_empty_margin.setVisibility(View.GONE);
                    findViewById(Sv.BOTTOMLAYOUT1.getId()).setVisibility(
                            View.VISIBLE);
                    setText(Sv.PREVONEBTN, Rsrc.S.navigatorPreviousRNum);
                    findViewById(Sv.BOTTOMLAYOUT2.getId()).setVisibility(
                            View.GONE);
                    findViewById(Sv.ARROWLEFT.getId()).setVisibility(
                            View.VISIBLE);
                    findViewById(Sv.ARROWRIGHT.getId()).setVisibility(View.GONE);

                    Rsrc.setText(diagnosing,
                            Rsrc.S.audibleStepFinalStateDiagnosingRNum);
                    Rsrc.setText(notice, Rsrc.S.audibleStepFinalNoticeRNum);
                    Rsrc.setText(success_state,
                            Rsrc.S.audibleStepFinalSuccessStateRNum);
                    Rsrc.setText(fail_state,
                            Rsrc.S.audibleStepFinalFailStateRNum);

                    break;
            }
        }
	};

	/**
	 * Text Color 변경
	 */
	private void setTextColor(Sv s) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		float deviceWith = displayMetrics.widthPixels / density;
		/* Text Size */
		int bigTextSize = 30;
		int smallTextSize = 25;

		if (deviceWith < 360) {
			bigTextSize = (int) (bigTextSize * deviceWith / 360);
			smallTextSize = (int) (smallTextSize * deviceWith / 360);
		}

		// Relies on STEP1, STEP2 and STEP3 being declared consecutively in Sv (ordinals 9 to 11).
		for (int i = Sv.STEP1.ordinal(); i <= Sv.STEP3.ordinal(); i++) {
			if (s == Sv.values()[i]) {
				((TextView) findViewById(s.getId())).setTextColor(Color.rgb(191,
						191, 191));
				((TextView) findViewById(s.getId())).setTextSize(bigTextSize);
			} else {
				((TextView) findViewById(Sv.values()[i].getId()))
						.setTextColor(Color.rgb(89, 89, 89));
				((TextView) findViewById(Sv.values()[i].getId()))
						.setTextSize(smallTextSize);
			}
		}
	}

	/**
	 * Text 추가
	 */
	private void setText(Sv r, Rsrc.S s) {
		((TextView) findViewById(r.getId())).setText(SmartDiagApp.getStr(s));
	}

	/**
	 * Only the first matching row is read. No row, or a null image name for any step, returns
	 * null, which makes onCreate finish the activity.
	 */
	private ArrayList<StepInfo> getStepInfo(int num) {
		Cursor c = mDb.getAudibleGuide("ProductNum=" + num, null, null);
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}

		ArrayList<StepInfo> stepList = new ArrayList<StepInfo>();
		StepInfo step1 = new StepInfo(
				c.getString(c.getColumnIndex("Step1ImageName")),
				c.getString(c.getColumnIndex("Step1Title")),
				c.getString(c.getColumnIndex("Step1Detail")));
		step1.setMainTitle(Rsrc.S.audibleStep1titleRNum);
		stepList.add(step1);

		StepInfo step2 = new StepInfo(
				c.getString(c.getColumnIndex("Step2ImageName")),
				c.getString(c.getColumnIndex("Step2Title")),
				c.getString(c.getColumnIndex("Step2Detail")));
		step2.setMainTitle(Rsrc.S.audibleStep2titleRNum);
		stepList.add(step2);

		StepInfo step3 = new StepInfo(
				c.getString(c.getColumnIndex("Step3ImageName")),
				c.getString(c.getColumnIndex("Step3Title")),
				c.getString(c.getColumnIndex("Step3Detail")));
		step3.setMainTitle(Rsrc.S.audibleStep3titleRNum);
		stepList.add(step3);
		c.close();
		// Only the image name is checked; a null title or detail still yields a list, and the
		// empty text is shown.
		for (StepInfo ss : stepList) {
			if (ss.getImgName() == null) {
				stepList = null;
				break;
			}
		}
		return stepList;
	}

	/**
	 * Reads the contents column of the first row for num; the moveToFirst result is not checked,
	 * so the query must return a row.
	 */
	public String getResourceStr(int num) {
		Cursor cursor = mDb.getRourceInfo(num);
		cursor.moveToFirst();

		String resStr = cursor.getString(cursor.getColumnIndex("contents"));
		cursor.close();

		return resStr;
	}

	/**
	 * Called by the TextToSpeech engine after construction in onCreate; every failure here is only
	 * logged, and the engine stays usable for stop and shutdown.
	 */
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				SmartDiagApp.logE(TAG, "Language is not available.");
			}
		} else {
			SmartDiagApp.logE(TAG, "Could not initialize TextToSpeech.");
		}
	}

	/**
	 * Re-applies US English on each call. If that fails, the app locale name differs from the
	 * R.string.en text, or mute is not selected, it resets the button background to sound_btn_p
	 * and logs.
	 */
	private void sayTTS(String message) {
		int result = mTts.setLanguage(Locale.US);
		if (result == TextToSpeech.LANG_MISSING_DATA
				|| result == TextToSpeech.LANG_NOT_SUPPORTED
				|| !this.appClass.mCurLoc.equals(appClass.getBaseContext().getText(
						R.string.en).toString()) || !mute.isSelected()) {
			mute.setBackgroundResource(R.drawable.sound_btn_p);
			mute.invalidate();
			SmartDiagApp.logE(TAG, "Language is not available.");
		} 
	}

	/**
	 * Maps each header and navigation role to its view id in activity_audible; setTextColor
	 * depends on the declaration order of the STEP entries.
	 */
	enum Sv {
		STEPTITLE(R.id.step_ll), 
		SPEAK(R.id.speaker_bg), 
		BOTTOMLAYOUT1(R.id.btn_bottom_1), 
		BOTTOMLAYOUT2(R.id.btn_bottom_2), 
		PREVONEBTN(R.id.btn_prev_1), 
		PREVBTN(R.id.btn_prev), 
		NEXTBTN(R.id.btn_next), 
		PREVBTNTEXT(R.id.btn_prev_text), 
		NEXTBTNTEXT(R.id.btn_next_text), 
		STEP1(R.id.step_txt_1), 
		STEP2(R.id.step_txt_2), 
		STEP3(R.id.step_txt_3), 
		ARROWSTEP1(R.id.step_arrow_1), 
		ARROWSTEP2(R.id.step_arrow_2), 
		ARROWLEFT(R.id.btn_arrow_img_l), 
		ARROWRIGHT(R.id.btn_arrow_img_r);

		private int ID;

		Sv(int id) {
			ID = id;
		}

		int getId() {
			return ID;
		}
	}

	/**
	 * TTS EmptyMargin
	 */
	private void ttsEmptyMargin() {
		tts_empty_margin.setVisibility(View.VISIBLE);
	}

	/**
	 * Child 0 is the first step page and child tts.STOP.ordinal() is the waveform page, so the
	 * step pages must already be added.
	 */
	private void initLayout() {
		body_ll = (LinearLayout) findViewById(R.id.body_ll);
		btn_bottom_1 = (LinearLayout) findViewById(R.id.btn_bottom_1);
		btn_bottom_2 = (LinearLayout) findViewById(R.id.btn_bottom_2);
		btn_next = (LinearLayout) findViewById(R.id.btn_next);
		btn_prev = (LinearLayout) findViewById(R.id.btn_prev);
		btn_prev_1 = (TextView) findViewById(R.id.btn_prev_1);
		tts_empty_margin = (ImageView) findViewById(R.id.tts_empty_margin);
		ttsEmptyMargin();
		setText(Sv.PREVONEBTN, Rsrc.S.navigatorNextRNum);
        Rsrc.setText((TextView) findViewById(Sv.STEP1.getId()), Rsrc.S.audibleStep1titleRNum.getI());
        Rsrc.setText((TextView) findViewById(Sv.STEP2.getId()), Rsrc.S.audibleStep2titleRNum.getI());
        Rsrc.setText((TextView) findViewById(Sv.STEP3.getId()), Rsrc.S.audibleStep3titleRNum.getI());
		findViewById(R.id.speaker_bg).setVisibility(View.GONE);
		mute = (ImageButton) findViewById(R.id.mute);
		// Starts selected, so the first tap takes the branch that sets sound_btn_p and sends STOP.
		mute.setSelected(true);
		mDiagnosisImg = (ImageView) sv.getChildAt(0).findViewById(
				R.id.smart_diagnosis_img);
		waveformView = (WaveformView) sv.getChildAt(tts.STOP.ordinal())
				.findViewById(R.id.graph);
		diagnosing = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.diagnosing);
		notice = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.notice);
		sound_check = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.sound_check);
		timeText = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.processtext1);
		success_state = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.success_state);
		fail_state = (TextView) sv.getChildAt(tts.STOP.ordinal()).findViewById(
				R.id.fail_state);
	}

	private void setListener() {
		btn_bottom_1.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		mute.setOnClickListener(this);
		mute.setOnClickListener(this);
		handler = new Handler();
		graphThread = new GraphThread();
	}

	/**
	 * Ordinals 0 to 2 equal the step page indexes and 3 the waveform page; they serve as
	 * mTtsHandler message codes and as child indexes of sv.
	 */
	private enum tts {
		STEP1, STEP2, STEP3, STOP
	}

	/**
	 * Masks off sign extension, for example (byte) 0xF0, which is -16, becomes 240.
	 */
	public static int unsignedByteToInt(byte b) {
		return b & 0xFF;
	}

	@Override
	public void onClick(View v) {
		// Read before any movePage call, so each branch sees the page that was showing when the
		// tap happened.
		int curpage = sv.getmCurPage();
		switch (v.getId()) {
		case R.id.mute:
			if (mute.isSelected()) {
				mute.setBackgroundResource(R.drawable.sound_btn_p);
				mTtsHandler.sendEmptyMessage(tts.STOP.ordinal());
			} else {
				mute.setBackgroundResource(R.drawable.sound_btn_n);
				// The page index maps directly to a tts constant; with four pages, 0 to 3 are all
				// valid and page 3 maps to STOP.
				mTtsHandler.sendEmptyMessage(tts.values()[curpage].ordinal());
			}
			// The message is handled after this method returns, so mTtsHandler sees the toggled
			// state.
			mute.setSelected(!mute.isSelected());
			mute.invalidate();
			SmartDiagApp.logD(TAG, "mute selected = " + mute.isSelected());

			break;
		case R.id.btn_prev:
			body_ll.invalidate();
			sv.invalidate();
			sv.movePage("left");

			break;
		case R.id.btn_next:
			body_ll.invalidate();
			sv.invalidate();
			sv.movePage("right");

			break;
		// The single bottom button moves forward on page 0 and back on page 3; it does nothing on
		// other pages.
		case R.id.btn_bottom_1:
			body_ll.invalidate();
			sv.invalidate();
			if (curpage == 0) {
				sv.movePage("right");
			} else if (curpage == 3) {
				sv.movePage("left");
			}
			break;
		}
	}
	/**
	 * Called per recorded buffer; it passes the samples to the demodulator, and once
	 * diag_GetFSKMode returns a mode other than -1, it stops recording and posts that mode as the
	 * message code.
	 */
	Recorder.onBufferCb callback = new Recorder.onBufferCb() {
		@Override
		public void onBuffer(short[] buf, int size) {

			mDataBuffer.clear();
			mDataBuffer.put(buf);

			Demodulator.diag_SetSoundBuffer(mDataBuffer.array(),
					mDataBuffer.limit());
			Demodulator.diag_Execute();

			int fsk = Demodulator.diag_GetFSKMode();
			if (fsk != -1) {
				recorder.stopRecord();
				mDiagHandler.sendEmptyMessage(fsk);
				SmartDiagApp.logW(TAG, "OK>>>>>>>>>>>>>>>>>>>>>");
			}
		}

	};
	/**
	 * Escaped because String.split takes a regex; it splits a product desc at "|" into a bit-order
	 * list and a list of accepted values.
	 */
	public final String DelimiterRow = "\\|";
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main looper, and the callback's posts run there.
	 */
	Handler mDiagHandler = new Handler() {
		byte[] rawData = null;

		@Override
		public void handleMessage(Message msg) {
			SmartDiagApp.logW(TAG, "fsk: " + msg.what);

			// Message codes: FSK_BFSK, FSK_QFSK and FSK_QFSK3 are the FSK modes reported by the
			// recorder callback and copy 60, 6 or 9 raw bytes. FSK_INIT (re)starts demodulation and
			// recording. FSK_RESULT decodes rawData. FSK_SENDRESULTACT opens the result screen.
			// rawData is a field of this handler, so FSK_RESULT and FSK_SENDRESULTACT read the
			// bytes captured by the last mode message.
			switch (msg.what) {
			case Demodulator.FSK_BFSK:
				// BFSK yields 60 raw bytes, QFSK 6 and QFSK3 9; the array is sized to match before
				// the copy.
				rawData = new byte[60];
				Demodulator.CopyBFSKRawBuffer(rawData);
				// Decoding runs as a separate queued message after this case returns.
				sendMessage(obtainMessage(Demodulator.FSK_RESULT, Demodulator.FSK_BFSK, 0));
				break;

			case Demodulator.FSK_QFSK:
				rawData = new byte[6];
				Demodulator.CopyQFSKRawBuffer(rawData);
				SmartDiagApp.logD(TAG, Arrays.toString(rawData) + "");
				sendMessage(obtainMessage(Demodulator.FSK_RESULT, Demodulator.FSK_QFSK, 0));
				break;

			case Demodulator.FSK_QFSK3:
				rawData = new byte[9];
				Demodulator.CopyQFSKVer3RawBuffer(rawData);
				SmartDiagApp.logD(TAG, Arrays.toString(rawData) + "");
				sendMessage(obtainMessage(Demodulator.FSK_RESULT, Demodulator.FSK_QFSK3, 0));
				break;

			// Restarts capture from scratch by resetting the demodulator, stopping any previous
			// recorder, waiting one second on the main thread, and registering the buffer callback
			// on a new Recorder.
			case Demodulator.FSK_INIT:
				Demodulator.diag_Initialize();
				if (recorder != null)
					recorder.stopRecord();
				recorder = null;
				// Set to record
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				recorder = new Recorder(MainDiagnosisAudible.this);
				recorder.setBufferCb(callback, 0);
				recorder.startRecord();
				break;
			case Demodulator.FSK_RESULT:
				// Removing further FSK_RESULT messages keeps a second queued decode from running
				// on the same bytes.
				Demodulator.diag_Finalize();
				mDiagHandler.removeMessages(Demodulator.FSK_RESULT);

				for (byte b : rawData) {
					SmartDiagApp.logD(TAG, unsignedByteToInt(b) + "");
				}
				// Type 1 uses the WM extractor, 2 REF and 3 CNC; any other value leaves productNum
				// at -1, which leads to the retry path.
				int type = getPrefType();
				// Filled by the extractor; the first -1 marks the end of the codes.
				int[] logics = new int[100]; // Length max is 100
				int productNum = -1;

				switch(type){
				case 1:
					productNum = SDSPlusCoreWM.ExtractLogicsWm(rawData,rawData.length, logics);
					Log.e("productNum", "productNum : " + productNum);
					break;
				case 2:
					productNum = SDSPlusCoreREF.ExtractLogicsREF(rawData,rawData.length, logics);
					break;
				case 3:
					productNum = SDSPlusCoreCNC.ExtractLogicsCNC(rawData,rawData.length, logics);
					break;
				}

				String rawLog = "";

				for (int i = 0; i < rawData.length; i++) {
					rawLog += ", " + rawData[i];
				}
				Log.e("RawData", rawLog);
				Log.e("productNum", "productNum : " + productNum);
				// A product number of 0 or less means the capture did not decode; recording
				// restarts through FSK_INIT.
				if (productNum < 1) {
					appClass.toast(SmartDiagApp.getStr(Rsrc.S.audibleTryAgain),
							Toast.LENGTH_LONG);
					sendEmptyMessage(Demodulator.FSK_INIT);
					break;
				}
				// Products in these ranges are not supported yet
				if ((productNum > 513 && productNum < 530)||
						(productNum > 1008 && productNum < 1040)) {
					// Compares the current locale name to pick the language of the toast.
					if(appClass.mCurLoc.equals("한국어")){
						appClass.toast("이 제품은 현재 준비중입니다.", Toast.LENGTH_LONG);
					}else
					{
						appClass.toast("This product is currently preparing.", Toast.LENGTH_LONG);
					}
					sendEmptyMessage(Demodulator.FSK_INIT);
					break;
				}

				Set<Integer> set = new HashSet<Integer>();
				String logicstr = Integer.toString(productNum)+"\n";
				for(int l=0;l<logics.length;l++){
					logicstr += " "+logics[l];
				}
				
				int logicLastIdx = -1;
				
				// For types 2 and 3, an empty code list becomes the single code 0, for example
				// product 1200 then looks up key 12000000.
				if(type>1 && productNum>0 && logics[0] == -1){
					logics[0] = 0;
					logics[1] = -1;
				}
				
				// Logics are read up to the first -1, and negative values other than -1 are
				// skipped. If -1 is the very first entry, logicLastIdx stays -1 and the solution
				// loop below reads nothing. If -1 comes later, logicLastIdx takes the index of the
				// entry before it.
				for(int i=0; i<logics.length; i++){
					if(logics[i] == -1){
						
						if(i!= 0){
							logicLastIdx = i - 1;
						}
						break;
					}
					if(logics[i]>=0){
						set.add(logics[i]);
						logicLastIdx = i;
					}
				}
				// HashSet Removing Duplicates
				Cursor cursor = mDb
						.getAudibleSolution("num=" + productNum, null, null);
				// Distinct codes from the set; iteration order is not defined by HashSet.
				List<Integer> list = new LinkedList(set);

				SolutionInfoList = new ArrayList<AudibleSolutionInfo>();
				SolutionInfoList.clear();

				int resultNum;
				for(int i=0;i<=logicLastIdx;i++){
					// Solution key is product * 10000 + code, for example product 1200 with code
					// 35 gives 12000035; a code of 10000 or more would reach the next product's
					// keys.
					resultNum = productNum * 10000 + logics[i];
					logics[i] = 0;
					SmartDiagApp.logI(TAG, ">>> : " +  resultNum);
					cursor.close();
					cursor = mDb.getAudibleSolution(resultNum);
					// Each matching row becomes one AudibleSolutionInfo. The loop walks logics,
					// not the de-duplicated set, so a code listed twice is queried twice.
					while (cursor.moveToNext()) {
						AudibleSolutionInfo solutionInfo = new AudibleSolutionInfo();
						solutionInfo.setResult(cursor.getString(cursor.getColumnIndex("title")));
						String strSolution = makeResultString(
								cursor.getString(cursor.getColumnIndex("symptom")),
								cursor.getString(cursor.getColumnIndex("cause")),
								cursor.getString(cursor.getColumnIndex("solution")));
						solutionInfo.setSolution(strSolution);
						solutionInfo.setDetailUrl(cursor.getString(cursor
								.getColumnIndex("description")));
						SolutionInfoList.add(solutionInfo);
					}
				}

				
				cursor.close();
				boolean isExistLogic = false;
				// The capture is accepted only if at least one distinct logic key exists in the
				// DB. Otherwise the user is asked to retry and recording restarts through message
				// FSK_INIT.
				for (int i = 0; i < list.size(); i++) {
					// Builds the same product * 10000 + code key as the solution loop, passed as a
					// decimal string.
					if (mDb.isExistLogic(Integer.toString(list.get(i)
							+ (productNum * 10000)))) {
						isExistLogic = true;
						break;
					}
				}

				if (!isExistLogic) {
					appClass.toast(SmartDiagApp.getStr(Rsrc.S.audibleTryAgain),
							Toast.LENGTH_LONG);
					sendEmptyMessage(Demodulator.FSK_INIT);
					break;
				}

				// The recorder was already stopped by the buffer callback; this call runs again on
				// the accepted path.
				recorder.stopRecord();

				appClass.toast(SmartDiagApp.getStr(Rsrc.S.audibleCompleteMsg),
						Toast.LENGTH_SHORT);

				// The product number travels as the message object; onDestroy drops this delayed
				// message if the screen closes within the 2000 ms.
				mDiagHandler.sendMessageDelayed(
						obtainMessage(Demodulator.FSK_SENDRESULTACT, productNum), 2000);
				break;

			case Demodulator.FSK_SENDRESULTACT:
				// Turns the raw bytes into unpadded lowercase hex joined by commas, for example
				// bytes 0x0A and 0xFF give "a,ff", then Base64-encodes that text for the result
				// screen. rawData is never empty here because each mode case allocates 6, 9 or 60
				// bytes.
				Integer[] intRawData = new Integer[rawData.length];

				for (int i = 0; i < rawData.length; i++) {
					intRawData[i] = unsignedByteToInt(rawData[i]);
				}

				String decodedBytes = Integer.toHexString(intRawData[0]);

				for (int idx = 1; idx < intRawData.length; idx++) {
					decodedBytes += "," + Integer.toHexString(intRawData[idx]);
				}

				CBase64 base64 = new CBase64();
				String base64String = base64.encLines(decodedBytes
						.getBytes());
				SmartDiagApp.logD("TAG", "base64String: " + base64String);
				Intent intent = new Intent(MainDiagnosisAudible.this,
						MainDiagnosisAudibleResult.class);
				intent.putParcelableArrayListExtra("RESULT", SolutionInfoList);
				// msg.obj is the boxed product number from FSK_RESULT, so this passes its decimal
				// text.
				intent.putExtra("productNum", msg.obj.toString());
				intent.putExtra("base64String", base64String);
				startActivity(intent);
				// Finishing removes this listening screen from the back stack once the result
				// screen starts.
				finish();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// handler and mTts stay null when onCreate finished early because no step info was found.
		if (handler != null) {
			handler.removeCallbacks(graphThread);
		}
		// A decode that is still pending, such as the delayed opening of the result screen, ends
		// with the screen.
		mDiagHandler.removeCallbacksAndMessages(null);
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
			mTts = null;
		}
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
		if (recorder != null) {
			// Any exception from stopping is only printed, so the rest of teardown and
			// super.onDestroy still run.
			try {
				recorder.stopRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * msg.what is a tts ordinal. Steps 0 to 2 read the detail text of that step page and pass it
	 * to sayTTS, and STOP halts the engine.
	 */
	Handler mTtsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SmartDiagApp.logW(TAG,
					"mTtsHandler : " + tts.values()[msg.what]);
			switch (tts.values()[msg.what]) {
			case STEP1:
			case STEP2:
			case STEP3:
				TextView tv = (TextView) sv.getChildAt(msg.what).findViewById(
						R.id.txt_result);
				sayTTS(tv.getText().toString());
				break;
			case STOP:
				if (mTts != null) {
					mTts.stop();
				}
				break;
			}
		}

	};
	/**
	 * findProductNum iterates this list, so it must be filled, for example from getProductInfo,
	 * before that method is called.
	 */
	ArrayList<ProductInfo> productInfo = null;

	/**
	 * desc holds "bit positions|accepted values", both comma-separated, as findProductNum parses
	 * it.
	 */
	class ProductInfo {
		int productNum;
		String name;
		String desc;

		public int getProductNum() {
			return productNum;
		}

		public void setProductNum(int productNum) {
			this.productNum = productNum;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public ProductInfo(int productNum, String name, String desc) {
			super();
			this.productNum = productNum;
			this.name = name;
			this.desc = desc;
		}

		@Override
		public String toString() {
			return "ProductInfo [productNum=" + productNum + ", name=" + name
					+ ", desc=" + desc + "]";
		}

	}

	/**
	 * Accepts only 6- or 60-byte buffers. For each product in order, the bits named left of "|"
	 * are packed into an int and compared with each value on the right. The first match returns
	 * that product number; otherwise it returns -1. For example, desc "0,1,2|5,7" matches when
	 * those three bits read 101 or 111.
	 */
	public int findProductNum(byte[] rawBuffer) {

		if (rawBuffer.length != 6 && rawBuffer.length != 60) {
			return -1;
		}
		int productCandidate;
		for (ProductInfo productInfoCell : productInfo) {
			String[] splitTarget = productInfoCell.getDesc().split(
					DelimiterRow);

			productCandidate = getIntFromBitOrder(rawBuffer, splitTarget[0]);
			String[] splitValue = splitTarget[1].split(DELIMITERCELL);

			for (String valueString : splitValue) {
				int value = Integer.parseInt(valueString);
				if (productCandidate == value) {
					return productInfoCell.getProductNum();
				}
			}
		}
		return -1;

	}


	/**
	 * Bit positions count from the most significant bit of byte 0, so position 0 is 0x80 of
	 * rawBuffer[0] and position 9 is 0x40 of rawBuffer[1]. The first listed position becomes the
	 * highest bit of the result. For example, rawBuffer {0xA0} with order "0,1,2" reads bits 1, 0,
	 * 1 and returns 4 + 0 + 1 = 5. It returns -2 for a position past the buffer and -1 for an
	 * empty buffer.
	 */
	public static int getIntFromBitOrder(byte[] rawBuffer, String bitOrder) {
		int result = 0;
		if (rawBuffer.length > 0) {

			String[] splitBitOrder = bitOrder.split(DELIMITERCELL);
			String temp = "";
			for (String string : splitBitOrder) {
				temp += string + " ";
			}
			for (int idx = 0; idx < splitBitOrder.length; idx++) {
				int orderNum = Integer.parseInt(splitBitOrder[idx]);
				if (orderNum >= rawBuffer.length * 8) {
					return -2; // Return
								// if parameter of bitOrder array is over than
								// the length of rawBuffer*8
				}
				int byteIndex = orderNum / 8;
				int bitIndex = orderNum % 8;

				// The shift binds looser than subtraction, so this masks bit 7 - bitIndex, moves
				// it to bit 0, then shifts it into its place in the result.
				result += ((rawBuffer[byteIndex] & (1 << 7 - bitIndex)) >> 7
						- bitIndex) << (splitBitOrder.length - idx - 1);
			}
			return result;
		}
		return -1;
	}

	// Generate ProductNum ArrayList from DB data
	private ArrayList<ProductInfo> getProductInfo() {
		Cursor c = mDb.getProductNumGeneate();

		c.moveToFirst();
		ArrayList<ProductInfo> productNumList = new ArrayList<ProductInfo>();
		ProductInfo tempProduct = null;
		do {
			tempProduct = new ProductInfo(c.getInt(0), c.getString(1),
					c.getString(2));
			productNumList.add(tempProduct);
		} while (c.moveToNext());
		c.close();
		return productNumList;
	}

	/**
	 * Appends a comma after every element, for example {1, 2} gives "1,2," and an empty array
	 * gives "".
	 */
	public String intArrToString(int[] arr) {
		String arrStr = "";
		for (int i = 0; i < arr.length; i++) {
			arrStr += arr[i] + ",";
		}
		return arrStr;
	}

	public String byteArrToString(byte[] arr) {
		String arrStr = "";
		for (int i = 0; i < arr.length; i++) {
			arrStr += arr[i] + ",";
		}
		return arrStr;
	}

	/**
	 * Runs on the main thread every 100 ms. It copies the demodulator preview into a 250-int
	 * buffer, redraws the waveform, and shows the closer-to-device prompt while the reported state
	 * is 0. On every tenth tick it advances the clock. Because valueCount starts at 0, the first
	 * tick already shows 00:01, and tick 10 shows 00:02.
	 */
	private class GraphThread implements Runnable {
		IntBuffer previewBuf = IntBuffer.allocate(250);

		@Override
		public void run() {
			if (waveformView != null) {
				previewBuf.clear();
				int misDiagSoundState = Demodulator
						.diag_CopyPreviewBuffer(previewBuf.array());
				waveformView.setData(previewBuf.array());
				waveformView.invalidate();

				if (misDiagSoundState == 0) {
					Rsrc.setText(sound_check, Rsrc.S.audibleStepFinalCloserRNum);
				} else {
					sound_check.setText("");
				}

				if (valueCount % 10 == 0) {
					sec++;
					// After 59 the seconds wrap, for example 00:59 becomes 01:00.
					if (sec > 59) {
						min++;
						sec = 0;
					}
					if (min < 10) {
						if (sec < 10) {
							timeText.setText(String.format("0%d:0%d", min, sec));
						} else {
							timeText.setText(String.format("0%d:%2d", min, sec));
						}
					} else {
						if (sec < 10) {
							timeText.setText(String.format("%2d:0%d", min, sec));
						} else {
							timeText.setText(String.format("%2d:%2d", min, sec));
						}
					}
				}
				valueCount++;
			}

			// Reposts unconditionally, so the loop runs until onDestroy removes it.
			handler.postDelayed(this, 100);
		}
	}

	/**
	 * One guide page: image name, title and detail come from the database row, and the main title
	 * is resolved to text when set.
	 */
	class StepInfo {
		String stepMainTitle;
		String stepImgName;
		String stepTitle;
		String stepDetail;

		public StepInfo(String imgN, String t, String d) {
			this.stepImgName = imgN;
			this.stepTitle = t;
			this.stepDetail = d;
		}

		public void setMainTitle(Rsrc.S t){
			this.stepMainTitle = SmartDiagApp.getStr(t);
		}
		public String getMainTitle(){
			return this.stepMainTitle;
		}
		public String getImgName() {
			return this.stepImgName;
		}

		public String getTitle() {
			return this.stepTitle;
		}

		public String getDetail() {
			return this.stepDetail;
		}
	}

	/**
	 * A comma has no regex meaning, so it also works as the split pattern.
	 */
	public final static String DELIMITERCELL = ",";

	/**
	 * Holds one row of getStructureParameter, with the fields in column order 0 to 5.
	 */
	class Structure {
		int num;
		String name;
		int orderNum;
		int offset;
		int bitLength;
		String desc;

		public Structure(int num, String name, int orderNum, int offset,
				int bitLength, String desc) {
			super();
			this.num = num;
			this.name = name;
			this.orderNum = orderNum;
			this.offset = offset;
			this.bitLength = bitLength;
			this.desc = desc;
		}

		public int getNum() {
			return num;
		}

		public String getName() {
			return name;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public int getOffset() {
			return offset;
		}

		public int getBitLength() {
			return bitLength;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * Returns null rather than an empty list when productNum has no rows.
	 */
	private ArrayList<Structure> getStructureInfo(int productNum) {
		Cursor c = mDb.getStructureParameter(productNum);
		c.moveToFirst();
		ArrayList<Structure> structureList = new ArrayList<Structure>();
		Structure tempStructure = null;

		if (c.getCount() == 0) {
			structureList = null;

		} else {
			do {
				tempStructure = new Structure(c.getInt(0), c.getString(1),
						c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5));
				structureList.add(tempStructure);
			} while (c.moveToNext());
			c.close();
		}
		return structureList;
	}

	/**
	 * Reads "Type" from the private "pref" file; with no stored value it defaults to 1, the WM
	 * extractor.
	 */
	private int getPrefType() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getInt("Type", 1);

	}

	/**
	 * When cause is present and not the literal text "NULL", it builds three labelled sections
	 * separated by blank lines, for example "Symptom\nNoise\n\nCause\n...\n\nSolution\n...".
	 * Otherwise it returns the symptom alone.
	 */
	private String makeResultString(String symptom, String cause,
			String solution) {
		String result = "";
		if (cause != null && !cause.equals("NULL")) {

			String symptomLabel = SmartDiagApp.getStr(Rsrc.S.symptom)
					+ "\n";
			String causeLabel = SmartDiagApp.getStr(Rsrc.S.cause)
					+ "\n";
			String solutionLabel = SmartDiagApp.getStr(Rsrc.S.solution)
					+ "\n";

			result = symptomLabel + symptom + "\n\n";
			result += causeLabel + cause + "\n\n";
			result += solutionLabel + solution;

		} else {
			result = symptom;
		}
		return result;
	}
}
