/*
 * Shows the audible-diagnosis solutions from the launching Intent as a swipeable gallery, with a
 * bar marking the current item, and lets the user open a web detail page or ask for a callback.
 * Choosing an item sets the result text and rewires the call button: a detail value containing a
 * dot opens a web screen, and any other value, with its dashes removed, becomes the number to
 * dial. The callback path may first ask for a country, then shows a send dialog whose submit posts
 * to the loading handler. That handler runs the upload on a worker thread and routes success to
 * the dialer, and failure to a toast followed by a delayed reopening of the dialog. A
 * text-to-speech engine and a mute button drive a second handler keyed by enum ordinals.
 */
package com.lge.android.smartdiagnosis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.smartdiagnosis.activity.customview.MainDiagnosisAudibleResultScrollGallery;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonConfirmDialog;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonErrorDialog;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CountrySelectDialog;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.MainDiagnosisAudibleResultSendDialog;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.MainDiagnosisAudibleResultSendProgressDialog;
import com.lge.android.smartdiagnosis.data.AudibleSolutionInfo;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.DiagInfo;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.data.ResultCode;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;
import com.lge.android.smartdiagnosis.util.Util;
import com.lge.android.smartdiagnosis.util.ViewFlipperBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnItemSelectedListener so the gallery reports each newly centred item to
 * onItemSelected.
 */
public class MainDiagnosisAudibleResult extends Activity  implements AdapterView.OnItemSelectedListener {

	public static final String TAG = MainDiagnosisAudibleResult.class.getSimpleName();

	Context mContext;

	public SmartDiagApp appClass;

	private MainDiagnosisAudibleResultScrollGallery mGallery = null;

	private CountrySelectDialog sDialog=null;

	private TextView title;

	private TextView sub_txt = null ;

	private TextView complete_txt ;

	private ImageButton mute = null ;
	private Button btn_call = null;

	private ViewFlipperBar vfb = null;

	private ArrayList<AudibleSolutionInfo> mSolutionInfoList = null;

	private MainDiagnosisAudibleResultSendProgressDialog mProgressDialog = null;

	private String myPhone = null;

	/**
	 * Static, and so is productNum: onCreate fills both from the Intent and the worker thread
	 * reads them. A second instance of this screen overwrites the values the first would send.
	 */
	private static String base64String=null;

	private static String productNum=null;
	
	private Dialog dummyDialog;

	/**
	 * Number handed to the dialer after a successful send. onItemSelected sets it from a non-web
	 * detail value, and in the English build a stored country call number can replace it.
	 */
	private String lgPhone = null;
	private TextToSpeech mTts = null;
	private boolean mStopFlag = false;
	/**
	 * The ordinals are the message codes for mTtsHandler: START is 0 and STOP is 1.
	 */
	private enum tts {
		START,
		STOP;
	}
	tts step = tts.START;

	private MainDiagnosisAudibleResultSendDialog sendDialog = null;

	/**
	 * Holds the last reply from the send service, written from the worker thread.
	 */
	DiagInfo smartDiagForDebug;

	/**
	 * <pre>
	 * description   : create onClickListener
	 * parameter	 : view
     * return 		 : void
     * </pre>
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId() ) {
			case R.id.mute:
				// The button starts selected (see Listener). The first click therefore sends STOP
				// and clears the selection, the next sends START and selects it again.
				if( mute.isSelected() ){
					mute.setBackgroundResource(R.drawable.sound_btn_p);
					mTtsHandler.sendEmptyMessage(tts.STOP.ordinal());
				} else {
					mute.setBackgroundResource(R.drawable.sound_btn_n);
					mTtsHandler.sendEmptyMessage(tts.START.ordinal());
				}
				mute.setSelected(!mute.isSelected());
				mute.invalidate();
				mStopFlag = false;
				break;
			default :
				break;
			}
		}
	};


	/**
   	 * Description 	: handler
   	 *
   	 */

	Handler loading = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 0 shows an error with arg1 as a Rsrc.S ordinal, 1 sends the result with obj as
			// the phone, 2 is success, 3 is failure and 4 reopens the send dialog. A reply that
			// arrives after the screen is destroyed is dropped, since onDestroy released the
			// progress dialog.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case 0:
				errorPopup(msg.arg1);
				break;
			case 1:
				// The progress dialog is shown before the worker starts, and the worker starts
				// only if the dialog reports it is showing.
				mProgressDialog  = new MainDiagnosisAudibleResultSendProgressDialog(MainDiagnosisAudibleResult.this, 0);
				mProgressDialog.show();
				myPhone = (String) msg.obj;
				if(mProgressDialog.isShowing()){
					// The service call runs off the main thread and reports back only through
					// messages 2 and 3, so dialog and dialer work stays on the main thread.
					new Thread(new Runnable() {
						@SuppressLint("ShowToast")
						@Override
						public void run() {
							try {
								DiagInfo smartDiag =SmartDiagApp.audibleDiagSendSvc(myPhone,base64String,productNum);
								smartDiagForDebug = smartDiag;

								// Only ResultCode.SUCCESS counts as success; a null return code also
								// falls to the failure branch, and any exception is reported the
								// same way.
								if (ResultCode.SUCCESS.equals(smartDiag.getReturnCd())) {
									loading.sendEmptyMessage(2);
								} else {
									loading.sendEmptyMessage(3);
								}
							} catch (Exception e) {
								e.printStackTrace();
								loading.sendEmptyMessage(3);
							}
						}
					}).start();
				}
				break;
			case 2:
				mProgressDialog.dismiss();
				
				// English version: use the call number of the selected country
				if(SmartDiagApp.IS_GLOBAL_ENGLISH_VER){

					// In the English build, a stored country call number replaces lgPhone unless
					// the current location equals the fixed string here. Otherwise the number from
					// the selected item is dialed.
					if((!appClass.mCurLoc.equals("\ud55c\uad6d\uc5b4")) && (!Util.getCountryCallNumber(MainDiagnosisAudibleResult.this).equals("")))
					{
						lgPhone = Util.getCountryCallNumber(MainDiagnosisAudibleResult.this);
					}
				}
					
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lgPhone));
				startActivity(intent);
				break;
			case 3:
				mProgressDialog.dismiss();
				appClass.toast(SmartDiagApp.getStr(Rsrc.S.transfer_fail), Toast.LENGTH_SHORT);
				loading.sendEmptyMessageDelayed(4, 3000);// 3초 후에 재발송창 띄운다
				break;
		    
			case 4:				
				// Reopens the last dialog built by customPopup so the user can retry the send.
				dummyDialog.show();
				break;
				
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	Handler mTtsHandler = new Handler() {
		@Override
		public void handleMessage( Message message ) {
			SmartDiagApp.logW(TAG, "mTtsHandler : "+message.what);
			// Only codes 0 and 1 are valid; any other value would index past the enum's two
			// values.
			switch (tts.values()[message.what]) {
			case START:
				// START works from the result text currently shown for the selected item.
				if(mTts != null && complete_txt != null)
					sayTTS(complete_txt.getText().toString());
				break;
			case STOP:
				if(mTts != null && mTts.isSpeaking()){
					mTts.stop();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audibleresult);
		appClass = (SmartDiagApp)getApplicationContext();
		// Must run before the Rsrc.setText and SmartDiagApp.getStr calls below and in the dialogs.
		Rsrc.initAppStr(this);

		//WiFi 통신이 아닐 경우 서비스를 이용하는 기능이므로 3G 상태를 사용자에게 알림
		if(!PrefManager.getPreference(MainDiagnosisAudibleResult.this , "network_check")){
			if(Util.isActive3G(appClass.getBaseContext())){
				//3g이면서 와이파이 아닌경우.
				dialogInfo();
			}
		}		
		mContext = this;

		title = (TextView) findViewById(R.id.title_text);

		Rsrc.setText(title, Rsrc.S.audibleTitleRNum);


		// The "RESULT" list must be present, because its size is read below without a null check.
		mSolutionInfoList = getIntent().getParcelableArrayListExtra("RESULT");

		base64String=getIntent().getStringExtra("base64String");
		productNum=getIntent().getStringExtra("productNum");

		findView();
		Listener();

		// The long overload takes the mark count; onItemSelected then gives position+1 through the
		// int overload, e.g. 3 for the third item.
		vfb.setData((long) mSolutionInfoList.size());
		GalleryAdapter mAdapter = new GalleryAdapter(this, mSolutionInfoList);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(this);

		// Initialisation is asynchronous; onInit sets US English only once the engine reports
		// SUCCESS.
		mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status == TextToSpeech.SUCCESS){
					int result = mTts.setLanguage(Locale.US);
					if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
						Log.e("TAG", "Language is not available.");
					}
				}else{
					Log.e("TAG", "Could not initialize TextToSpeech.");
				}//end of if else
			}
		});



		mTts.setLanguage(Locale.US);
	}// end of onCreate()

	/**
     * <pre>
     * description   : finview
     * parameter	 : none
     * return 		 : void
     * </pre>
	 */
	private void findView(){
		findViewById(R.id.speaker_bg).setVisibility(View.GONE);

		mute 		=(ImageButton) findViewById(R.id.mute);
		

		btn_call 		=(Button) findViewById(R.id.btn_call);
		sub_txt			= (TextView) findViewById( R.id.sub_txt );
		complete_txt	= (TextView) findViewById( R.id.complete_txt );
		mGallery 		= (MainDiagnosisAudibleResultScrollGallery) findViewById(R.id.gallery1);
		vfb 			= (ViewFlipperBar) findViewById(R.id.seekbar);
	}

	/**
     * <pre>
     * description   : onclick listner
     * parameter	 : none
     * return 		 : void
     * </pre>
	 */
	private void Listener(){
		// Starts selected, which is the state sayTTS requires, and makes the first click a STOP.
		mute.setSelected(true);
		mute.setOnClickListener(mOnClickListener);
	}

	private void dialogInfo(){
		// A notice with a check line and no buttons set here.
		final Dialog mDialog = new CommonConfirmDialog(this)
		.setTitle(Rsrc.S.networkNoticeTitleRNum)
		.setMessage(Rsrc.S.networkNoticeRNum)
		.setCheck(SmartDiagApp.getStr(Rsrc.S.confirmNotEnoughRNum))
		.create();
		mDialog.show();
	}

	/**
     * <pre>
     * description   : customPopup
     * parameter	 : none
     * return 		 : void
     * </pre>
	 */
	public void customPopup(){
		String strTEL = "";
		Boolean tel = false;
		Boolean isPossibleprivacyPolicy = false;

		// Joins the policy text, a newline and an HTML anchor to the privacy policy page; whether
		// the link is clickable depends on setMessage2.
		strTEL += SmartDiagApp.getStr(Rsrc.S.audibleCallPolicyRNum)+"\n" +
				"<a href=\""+SmartDiagApp.getStr(Rsrc.S.PrivacyPolicyURL)+"\">" +
				SmartDiagApp.getStr(Rsrc.S.PrivacyPolicy)+"</a>";

		sendDialog = new MainDiagnosisAudibleResultSendDialog(this);
		sendDialog.setTitle(Rsrc.S.audibleCallTitleRNum);
		sendDialog.setMessage(Rsrc.S.audibleCallExplainRNum);
		sendDialog.setMessage2(Rsrc.S.audibleCallPolicyRNum, isPossibleprivacyPolicy , strTEL);
		sendDialog.setCheck(SmartDiagApp.getStr(Rsrc.S.audibleCallAgreeRNum));
		// The positive slot carries the cancel label and only dismisses; sending happens in the
		// negative slot.
		sendDialog.setPositiveBtn(Rsrc.S.confirmCancelRNum,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		sendDialog.setNegativeBtn(Rsrc.S.confirmSubmitRNum,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The checkbox and phone field are read from sendDialog after dismissal, so their
				// values survive the dismiss.
				CheckBox agreeCheck = sendDialog.agreeCheck;
				EditText editPhone = sendDialog.editPhone;
				Rsrc.S errorMsg=Rsrc.S.audibleAlertAgreeFailMemoRNum;

				try {
					myPhone = editPhone.getText().toString();
					// A send needs both the agreement box checked and a non-empty number. The
					// message carries the number as obj and is delayed 100 ms.
					if(agreeCheck.isChecked() && !myPhone.equals("")){					
						loading.sendMessageDelayed(loading.obtainMessage(1, myPhone), 100);
					}else{
						// The agreement check runs last, so it wins: an empty number with the box
						// unchecked reports the agreement message.
						if(myPhone.equals("")){errorMsg = Rsrc.S.audibleAlertNumberFailMemoRNum;}
						if(!agreeCheck.isChecked()){errorMsg = Rsrc.S.audibleAlertAgreeFailMemoRNum;}

					loading.sendMessageDelayed(loading.obtainMessage(0, errorMsg.ordinal(), 0), 100);
					}
				} catch (Exception e) {
					SmartDiagApp.logE(TAG, "ERROR :" +e.getMessage());
					e.getStackTrace();
				}
			}
		});

		// Kept so errorPopup and handler case 4 can show this same dialog again.
		dummyDialog=sendDialog.create();
		dummyDialog.show();
	}// end of customPopup()

	// English version: lets the user pick the country whose call number is used
	public void selectCountryPop(){
		// Country names come from column 1 of the country cursor, into an array sized by its row
		// count.
		DbManager mDb = new DbManager(MainDiagnosisAudibleResult.this, true);
		Cursor cList = mDb.getCountry();
		final String[] contryList = new String[cList.getCount()];

		int i = 0;

		while( cList.moveToNext() ){
			contryList[i++] = cList.getString(1); // 'country' column index
		}
		cList.close();
		mDb.close();

		sDialog  = new CountrySelectDialog(this);
		sDialog.setTitle(Rsrc.S.audiblePopupTitle);
		sDialog.setListData(contryList);
		sDialog.setPositiveBtn(Rsrc.S.confirmSubmitRNum, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getCheckedItemPosition gives -1 when no row is checked, which leads to the toast
				// instead.
				sDialog.countrySelectedIdx = sDialog.lv.getCheckedItemPosition();

				if(sDialog.countrySelectedIdx != -1 ){
				DbManager mDb = new DbManager(MainDiagnosisAudibleResult.this, true);
				Cursor c = mDb.getCountryCallNumber(sDialog.countrySelectedIdx);

				// Column 2 is stored as the call number only when exactly one row matches. The
				// send dialog opens either way.
				if( c.getCount() == 1 ) {
					c.moveToFirst();
					Util.setCountryCallNumber(MainDiagnosisAudibleResult.this, c.getString(2) );
				}
				c.close();
				mDb.close();

				dialog.dismiss();
				customPopup();
				}else{
					Toast.makeText(MainDiagnosisAudibleResult.this, "Check your country", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Dialog dummy = sDialog.create();
		dummy.show();
	}
	/**
     * <pre>
     * description   : error popup
     * parameter	 : index of error string
     * return 		 : void
     * </pre>
	 */
	private void errorPopup(int index) {
		// index is an ordinal of Rsrc.S, so callers pass something like
		// networkUnreachableNum.ordinal() or a message arg1.
		Dialog errorDialog  = new CommonErrorDialog(this)
		.setMessage(Rsrc.S.values()[index])
		.setPositiveBtn(Rsrc.S.confirmSubmitRNum, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the send dialog's errors have a dialog to go back to.
				if (dummyDialog != null) {
					dummyDialog.show();
				}
			}
		})
		.create();
		errorDialog.show();
	}//end of error popup

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown releases the engine; it cannot speak again without a new instance.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}	

		// Dismisses the progress dialog and drops the reference while the activity is torn down.
		if( mProgressDialog != null ) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override

	protected void onStop() {

		// Drops queued START and STOP messages so none run after the screen is hidden.
		if( mTtsHandler.hasMessages(tts.STOP.ordinal()) ) {
			mTtsHandler.removeMessages(tts.STOP.ordinal());
		}

		if( mTtsHandler.hasMessages(tts.START.ordinal()) ) {
			mTtsHandler.removeMessages(tts.START.ordinal());
		}

		super.onStop();
	}

	private void sayTTS(String message){
		int result = mTts.setLanguage(Locale.US);
		// Speech is treated as available only when US English loads, the current location equals
		// the R.string.en text and mute is selected. Otherwise the button shows its pressed
		// drawable.
		if(result != TextToSpeech.LANG_MISSING_DATA && 
				result != TextToSpeech.LANG_NOT_SUPPORTED && 
				appClass.mCurLoc.equals(appClass.getBaseContext().getText(R.string.en).toString()) && mute.isSelected()){
		}else{
			mute.setBackgroundResource(R.drawable.sound_btn_p);
			mute.invalidate();
			Log.e("TAG", "Language is not available.");
		}

	}

	@Override
	public void onBackPressed() {
		// Goes back to Main with CLEAR_TOP instead of just finishing, so activities stacked above
		// an existing Main are cleared.
		Intent intent = new Intent(getApplicationContext(), Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {

		Log.e("TAG", "onItemSelected."+position);
		// The bar counts from 1: position 0 marks 1, position 2 marks 3.
		vfb.setData(position+1);
		vfb.invalidate();

		// The adapter was built on this same list, so gallery positions index it directly.
		final AudibleSolutionInfo audibleSolutionInfo = mSolutionInfoList.get(position);
		complete_txt.setText(audibleSolutionInfo.getResult());
		
		// a detail value containing "." is a web page, otherwise a phone number
		if(audibleSolutionInfo.getDetailUrl().contains(".")){
			Rsrc.setText(sub_txt, Rsrc.S.audibleResultDetailRNum);
			Rsrc.setText(btn_call, Rsrc.S.literalResultDetailRNum);
		}else{
			Rsrc.setText(sub_txt, Rsrc.S.audibleResultCallNoticeRNum);
			Rsrc.setText(btn_call, Rsrc.S.audibleResultCallRNum);
			// Dashes are stripped before dialing, e.g. "123-456" becomes "123456".
			lgPhone = audibleSolutionInfo.getDetailUrl().replace("-", "");
		}
		// A new listener replaces the old one on each selection, capturing the item selected at
		// that moment.
		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(audibleSolutionInfo.getDetailUrl().contains(".")){
					// The web screen opens only with a network connection; otherwise an
					// unreachable-network error is shown.
					if(SmartDiagApp.getNetworkConnect(MainDiagnosisAudibleResult.this)){
						Intent intent = new Intent(getApplicationContext(), MainDiagnosisSelfResultWeb.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("url", audibleSolutionInfo.getDetailUrl());
						startActivity(intent);
					}else{

						errorPopup(Rsrc.S.networkUnreachableNum.ordinal());
						
					}
				}else{
					// The country prompt appears only in the English build, when the location
					// differs from the fixed string and no call number is stored yet. After a
					// choice, selectCountryPop opens the send dialog itself.
					if(SmartDiagApp.IS_GLOBAL_ENGLISH_VER && !appClass.mCurLoc.equals("\ud55c\uad6d\uc5b4") && Util.getCountryCallNumber(MainDiagnosisAudibleResult.this).equals(""))
					{
						selectCountryPop();
					}else{
						customPopup();
					}
				}
			}
		});

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Supplies one gallery cell per solution, each showing that entry's solution text.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ArrayList<AudibleSolutionInfo> mList = null;

		class ViewHolder {
			protected TextView textView ;
		}

		public GalleryAdapter(Context context, ArrayList<AudibleSolutionInfo> list) {
			mList = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the info object; the activity reads
			// mSolutionInfoList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder = null;

			// Inflates and tags a holder only for a fresh view; recycled views reuse their tagged
			// holder and just get new text.
			if(convertView == null){
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.activity_audibleresult_item_galleryview, null);
				holder.textView = (TextView)vi.findViewById(R.id.grally_body_txt);
				vi.setTag(holder);
			}else{
				holder = (ViewHolder) vi.getTag();
			}
			holder.textView.setText(mList.get(position).getSolution());
			return vi;
		}

	}
}
