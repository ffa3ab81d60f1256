/*
 * Shows one self-diagnosis result passed in as a SymptomInfo extra: its question, its solution,
 * and a button that opens the detail URL. A TextToSpeech engine is created in onCreate and
 * released in onDestroy. The mute button's selected flag and a Handler keyed by the tts enum's
 * ordinals stop or start it. The URL button checks a stored preference and 3G state, then
 * connectivity, and ends in a browser intent, a notice dialog or an error dialog.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonConfirmDialog;
import com.lge.android.smartdiagnosis.activity.dialog.implemented.CommonErrorDialog;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.data.SymptomInfo;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;
import com.lge.android.smartdiagnosis.util.Util;

import java.util.Locale;

/**
 * Diagnosis Self Result Activity
 *
 */
public class MainDiagnosisSelfResult extends Activity implements View.OnClickListener{
     
    public static final String TAG = MainDiagnosisAudibleResult.class.getSimpleName();

    public SmartDiagApp appClass;

    //UI
    private ImageButton mute = null;
    private TextView title = null;
    private TextView txt_complete = null;
    private TextView txt_detail1 = null;
    private TextView txt_result = null;
    private Button btn_url = null;

    //TTS
    private TextToSpeech mTts = null;
    static String result = null;
    static String detail11 = null;

    // Handler
    tts step = tts.START;
    /**
     * START and STOP are sent to mTtsHandler as message what values equal to their ordinals, so
     * the order of these constants is part of that protocol.
     */
    private enum tts {START, STOP}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfresult);

        appClass = (SmartDiagApp)getApplicationContext();

        findView();
        listener();

        // The launching intent must carry a SymptomInfo under "RESULT"; its question, solution and
        // detail URL fill the views below.
        SymptomInfo symInfo = getIntent().getParcelableExtra("RESULT");

        title.setText(SmartDiagApp.getStr(Rsrc.S.literalTitleRNum));
        txt_detail1.setText(symInfo.getQuestion());
        txt_result.setText(symInfo.getSolution());
        btn_url.setText(SmartDiagApp.getStr(Rsrc.S.literalResultDetailRNum));
        // The URL is kept as the button's tag so onClick can read it back from the clicked view.
        btn_url.setTag(symInfo.getDetailUrl());

        // TTS initialization
        mTts = new TextToSpeech(MainDiagnosisSelfResult.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A missing or unsupported language is only logged here; sayTTS checks the
                // language again on each call.
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED)
                        SmartDiagApp.logE(TAG, "Language is not available.");
                } else
                    SmartDiagApp.logE(TAG, "Could not initialize TextToSpeech.");
            }
        });
        mTts.setLanguage(Locale.US);

    }

    private void findView() {
        findViewById(R.id.speaker_bg).setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title_text);
        txt_detail1 = (TextView)findViewById(R.id.txt_detail1);
        txt_result = (TextView)findViewById(R.id.txt_result);
        btn_url = (Button)findViewById(R.id.btn_detail_url);
        mute = (ImageButton)findViewById(R.id.mute);

    }



    private void listener() {
        btn_url.setOnClickListener(this);
        mute.setOnClickListener(this);
        // The button starts selected, which onClick treats as sound on, so the first tap sends
        // STOP and shows the sound_btn_p background.
        mute.setSelected(true);
    }

    // Handler
    Handler mTtsHandler = new Handler(){
        public void handleMessage(Message msg){
            // msg.what indexes tts.values(), so only 0 (START) or 1 (STOP) may be sent; any other
            // value throws.
            switch(tts.values()[msg.what]) {
            case START:
                if (mTts != null && txt_complete != null) {
                    sayTTS(txt_complete.getText().toString());
                }
                break;

            case STOP:
                if (mTts != null && mTts.isSpeaking()) {
                    mTts.stop();
                    
                }
                break;
            }
        }
    };

    /**
     * Re-applies Locale.US on each call. The button switches to the sound_btn_p background if that
     * fails, if the app's mCurLoc differs from the R.string.en text, or if the button is not
     * selected; otherwise nothing changes.
     */
    private void sayTTS(String message) {
        int result = mTts.setLanguage(Locale.US);
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED
                || !appClass.mCurLoc.equals(appClass.getBaseContext().getText(R.string.en).toString())
                || !mute.isSelected() ) {
            mute.setBackgroundResource(R.drawable.sound_btn_p);
            mute.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.mute:
            //mute
            if (mute.isSelected()) {
                mute.setBackgroundResource(R.drawable.sound_btn_p);
                mTtsHandler.sendEmptyMessage(tts.STOP.ordinal()); 
            } else {
                mute.setBackgroundResource(R.drawable.sound_btn_n);
                mTtsHandler.sendEmptyMessage(tts.START.ordinal());
            }

            mute.setSelected(!mute.isSelected());
            mute.invalidate();
            break;

        case R.id.btn_detail_url:
        	
        	// On 3G with the "network_check" preference unset, the notice dialog replaces opening
        	// the page, and the break leaves the switch.
        	if(!PrefManager.getPreference(MainDiagnosisSelfResult.this, "network_check")
    				&& Util.isActive3G(appClass.getBaseContext())){
    			dialogInfo((String) v.getTag());
    			break;
    		}
    		
            if(SmartDiagApp.getNetworkConnect(MainDiagnosisSelfResult.this)){
            	String url = (String)v.getTag();
            	Intent intent;        	

            	if (url.indexOf("http") < 0) {
            		intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "http://" + url ));
            	} else {
            		intent = new Intent(Intent.ACTION_VIEW, Uri.parse( url ));
            	}
              
                Log.e("aa", intent.getDataString());
                startActivity(intent);
            }else{
            	// Without a connection, an error dialog is shown whose single button only
            	// dismisses it.
            	Dialog errorDialog = new CommonErrorDialog(MainDiagnosisSelfResult.this)
					.setMessage(Rsrc.S.networkUnreachableNum)
					.setPositiveBtn(Rsrc.S.confirmSubmitRNum, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					
						}
					}).create();
				errorDialog.show();
            }
            break;
        }
    }
    
    private void dialogInfo(String detailUrl){
    	Dialog mDialog = new CommonConfirmDialog(MainDiagnosisSelfResult.this)
			.setTitle(Rsrc.S.networkNoticeTitleRNum)
			.setMessage(Rsrc.S.networkNoticeRNum)
			.setCheck(SmartDiagApp.getStr(Rsrc.S.confirmNotEnoughRNum))
			.setDetailUrl(detailUrl)
			.create();
		mDialog.show();    	
    }

    @Override
    protected void onDestroy() {
        // TTS Release
        if (mTts != null) {
            // stop() ends any current utterance before shutdown() releases the engine; mTts must
            // not be used afterwards.
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
    }
    
}
