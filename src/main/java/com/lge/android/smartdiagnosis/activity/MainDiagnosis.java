/*
 * Shows a product's symptoms from DbManager as expandable groups of questions and filters the
 * groups by the search text, highlighting the matched part. Tapping a question opens
 * MainDiagnosisSelfResult, and the sound button opens MainDiagnosisAudible. onCreate reads
 * PRODUCTNUM and PRODUCTSTATE from the intent, builds the full lists mGroupList/mChildList once
 * and wires the listeners. The text watcher rebuilds the filtered lists and records each match's
 * original group index in mGroupNum. searchMode, mirrored in MainDiagnosisAdapter.searchMode,
 * tells the child click handler which index mapping applies. The database is closed in onDestroy.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.listadapter.MainDiagnosisAdapter;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.ProductInfo;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.data.SymptomInfo;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import java.util.ArrayList;

public class MainDiagnosis extends Activity {
	public static final String TAG = MainDiagnosis.class.getSimpleName();
	private ExpandableListView mListView;
	private DbManager mDb = null;
	private Context con;
	private LinearLayout btnDiag;
	private ImageView btnDiagImg;
	private TextView btnDiagText;
	/**
	 * Full lists, built once in onCreate; the watcher puts them back whenever the text changes.
	 */
	private ArrayList<SpannableStringBuilder> mGroupList = null;
	private ArrayList<ArrayList<String>> mChildList = null;
	/**
	 * Filtered lists, rebuilt from scratch on every text change.
	 */
	private ArrayList<SpannableStringBuilder> mGroupList2 = null;
	private ArrayList<ArrayList<String>> mChildList2 = null;
	private ArrayList<String> mChildListContent = null;
	private ArrayList<ProductInfo> mPro = null;
	/**
	 * Original index in getSymtomMain() for each group in the filtered list, in the same order as
	 * mGroupList2.
	 */
	private ArrayList<Integer> mGroupNum;
	private ArrayList<Integer> mChildNum;
	private EditText symptomSearch;
	private Button btnSearch;
	private ArrayList<String> symptomName;
	private ImageView xIcon;
	/**
	 * 0 while the full list is shown, 1 while the filtered list is shown.
	 */
	private int searchMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Test", "Diagnosis");
		setContentView(R.layout.activity_diagnosis);
		Log.e("Test", "Diagnosis2");

		Rsrc.initAppStr(this);

		mListView = (ExpandableListView) findViewById(R.id.elv_list);
		TextView title = (TextView) findViewById(R.id.title_text);
		Rsrc.setText(title, Rsrc.S.literalTitleRNum);

		Intent intent = getIntent();

		SmartDiagApp.logW(TAG, " " + intent.getIntExtra("PRODUCTNUM", -1));

		// -1 when the extra is missing; the value queries the database and rides on btnDiag as its
		// tag.
		int productNum = intent.getIntExtra("PRODUCTNUM", -1);
		boolean isSndSymptom = intent.getBooleanExtra("PRODUCTSTATE", false);

		RelativeLayout diagBtnLayout = (RelativeLayout) findViewById(R.id.layout_btn_diag);
		// The sound-diagnosis button is shown only when PRODUCTSTATE is true.
		if (!isSndSymptom)
			diagBtnLayout.setVisibility(View.GONE);

		mDb = new DbManager(this, false);
		con = this;

		btnDiag = (LinearLayout) findViewById(R.id.btn_diag);
		btnDiagImg = (ImageView) findViewById(R.id.btn_diag_img);
		btnDiagText = (TextView) findViewById(R.id.btn_diag_text);
		Rsrc.setText(btnDiagText, Rsrc.S.audibleTitleRNum);
		btnDiag.setTag(productNum);
		btnDiag.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Switches to the pressed drawables before leaving; onStop restores the normal
				// ones, so the button looks unpressed on return.
				btnDiag.setBackgroundResource(
						R.drawable.sound_diagnosis_btn_p);
				btnDiagImg.setBackgroundResource(
						R.drawable.command_ic_sound_diagnosis_p);
				btnDiagText.setTextColor(Color.WHITE);
				Intent intent = new Intent(MainDiagnosis.this,
						MainDiagnosisAudible.class);
				intent.putExtra("PRODUCTNUM", (Integer) v.getTag());
				startActivity(intent);

			}
		});

		// group
		mGroupList = new ArrayList<SpannableStringBuilder>();
		// group - child
		mChildList = new ArrayList<ArrayList<String>>();
		// group
		mGroupList2 = new ArrayList<SpannableStringBuilder>();
		// group - child
		mChildList2 = new ArrayList<ArrayList<String>>();
		mGroupNum = new ArrayList<Integer>();
		mChildNum = new ArrayList<Integer>();

		xIcon = (ImageView) findViewById(R.id.x_icon);

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				symptomSearch.clearFocus();
				hideKeyboard();

			}
		});

		symptomSearch = (EditText) findViewById(R.id.symptom_search);

		symptomSearch.setHint(SmartDiagApp.getStr(Rsrc.S.kr_search));
		symptomSearch
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {

					}
				});


		// Groups come from every ProductInfo, but the click handler and the search look positions
		// up in mPro.get(0) only.
		mPro = mDb.getSymtomList(productNum);

		for (ProductInfo pro : mPro) {
			for (ProductInfo.Symtom ss : pro.getSymtomMain()) {

				MainDiagnosisAdapter.searchMode = 0;
				searchMode = 0;


				SpannableStringBuilder sp = new SpannableStringBuilder(
						ss.getName());
				sp.setSpan(new ForegroundColorSpan(Color.BLACK), 1, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mGroupList.add(sp);
				ArrayList<String> childList = new ArrayList<String>();
				for (SymptomInfo sss : ss.getSymptomsub()) {
					childList.add(sss.getQuestion());
				}

				mChildList.add(childList);
			}
		}

		mListView.setAdapter(new MainDiagnosisAdapter(this, mGroupList,
				mChildList));


		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						symptomSearch.clearFocus();

						hideKeyboard();
						// Returning false keeps the list's default expand and collapse.
						return false;
					}
				});

		mListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// In filtered mode groupPosition indexes mGroupList2; if only original
						// groups 2 and 5 match, tapping filtered group 1 reads main symptom 5.
						if(searchMode==1){

							Intent intent = new Intent(MainDiagnosis.this,
									MainDiagnosisSelfResult.class);

							// filtered list: map the group back to its original index
							SymptomInfo symInfo = mPro.get(0).getSymtomMain().get(mGroupNum.get(groupPosition)).getSymptomsub().get(childPosition);
							intent.putExtra("RESULT", symInfo);
							startActivity(intent);



						} else {

						Intent intent = new Intent(MainDiagnosis.this,
								MainDiagnosisSelfResult.class);

						SymptomInfo symInfo = mPro.get(0).getSymtomMain()
								.get(groupPosition).getSymptomsub()
								.get(childPosition);
						intent.putExtra("RESULT", symInfo);
						startActivity(intent);
						}
						return false;
					}
				});

		TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The hardware search key is handled the same way as the IME search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					// Search action and search key both drop focus and hide the keyboard.
					symptomSearch.clearFocus();// 키보드 숨김
					hideKeyboard();

				}

				// Returning false lets the editor run its default action handling as well.
				return false;

			}
		};

		TextWatcher watcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each change first restores the full list, mode 0 and an empty
				// MainDiagnosisSelfResult.detail11; then non-empty text rebuilds the filter, so
				// empty text leaves the full list.
				if (symptomSearch.isFocusable()) {

					xIcon.setVisibility(View.VISIBLE);

					mGroupList2.clear();
					mChildList2.clear();
					mGroupNum.clear();
					mChildNum.clear();

					TextView no_data = (TextView) findViewById(R.id.no_data);

					mListView.setAdapter(new MainDiagnosisAdapter(con,
							mGroupList, mChildList));

					searchMode = 0;
					MainDiagnosisAdapter.searchMode = 0;
					MainDiagnosisSelfResult.detail11 = "";

					no_data.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					if (symptomSearch.getText().toString().length() > 0) {
						// current ProductInfo
						ProductInfo product = mPro.get(0);

						for (int i = 0; i < product.getSymtomMain().size(); i++) {

							ProductInfo.Symtom ss = product.getSymtomMain().get(i);

							// Case-sensitive substring match on the group name only; child
							// questions are not searched.
							if (ss.getName().indexOf(
									symptomSearch.getText().toString()) >= 0) {

								// original index of the matching group
								mGroupNum.add(i);


								MainDiagnosisAdapter.searchMode = 1;
								searchMode=1;





								SpannableStringBuilder sp = new SpannableStringBuilder(
										ss.getName());
								// Colors the first occurrence red: name "Loud noise" with text
								// "noise" gives span 5 to 10.
								sp.setSpan(
										new ForegroundColorSpan(Color
												.parseColor("#e61f04")),
										ss.getName().indexOf(
												symptomSearch.getText()
														.toString()),
										ss.getName().indexOf(
												symptomSearch.getText()
														.toString())
												+ symptomSearch.getText()
														.toString().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mGroupList2.add(sp);
								ArrayList<String> childList = new ArrayList<String>();

								for (int j = 0; j < ss.getSymptomsub().size(); j++) {
									SymptomInfo sss = ss.getSymptomsub().get(
											j);

									childList.add(sss.getQuestion());
								}


								mChildList2.add(childList);
								// The adapter is replaced after each match, so after the loop it
								// holds every match.
								mListView.setAdapter(new MainDiagnosisAdapter(
										con, mGroupList2, mChildList2));
							}
						}

						// With no match, the list is hidden behind the no-data message and mode
						// returns to 0.
						if (mGroupList2.isEmpty()) {
							no_data.setText(SmartDiagApp
									.getStr(Rsrc.S.noDataSearchResult));
							no_data.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);

							searchMode = 0;
							MainDiagnosisAdapter.searchMode = 0;
							MainDiagnosisSelfResult.detail11 = "";

						}
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		};
		symptomSearch.addTextChangedListener(watcher);
		symptomSearch.setOnEditorActionListener(editorListener);

	}

	@Override
	protected void onStop() {
		btnDiag.setBackgroundResource(
				R.drawable.sound_diagnosis_btn_n);
		btnDiagImg.setBackgroundResource(
				R.drawable.command_ic_sound_diagnosis_n);
		btnDiagText.setTextColor(Color.BLACK);
		super.onStop();
	}

	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.x_icon:
			// Setting empty text fires the watcher, which puts the full list back.
			symptomSearch.setText("");
			xIcon.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds the search field.
		imm.hideSoftInputFromWindow(symptomSearch.getWindowToken(), 0);

	}

	@Override
	protected void onDestroy() {

		// The database is opened in onCreate and closed here, once the activity is finished.
		if (mDb != null) {
			mDb.close();
		}

		mDb = null;
		super.onDestroy();
	}
}
