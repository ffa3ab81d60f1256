/*
 * Builds a fixed two-button confirmation dialog. Setters store a title, message, check text and
 * detail URL, resolving resource keys through SmartDiagApp.getStr. create then inflates dialog_3g,
 * hides the phone field, second message, check box and positive button, and labels the look and
 * negative buttons from fixed resource keys. Clicking the look button records "network_check" in
 * PrefManager; when the context is exactly MainDiagnosisSelfResult, it and the negative button
 * open detailUrl. They use the in-app web activity for the Korean locale and an external
 * ACTION_VIEW intent otherwise.
 */
package com.lge.android.smartdiagnosis.activity.dialog.implemented;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.MainDiagnosisSelfResult;
import com.lge.android.smartdiagnosis.activity.MainDiagnosisSelfResultWeb;
import com.lge.android.smartdiagnosis.activity.dialog.BasicDialog;
import com.lge.android.smartdiagnosis.activity.dialog.InterfaceDialog;
import com.lge.android.smartdiagnosis.data.PrefManager;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class CommonConfirmDialog implements InterfaceDialog 
{

	/**
	 * Used for inflation, system services and starting activities; click handlers also compare its
	 * exact runtime class.
	 */
	private Context context;

	private String message;
	private String title;
	private String negativeButtonText;
	private String positiveButtonText;
	private String check;
	private String detailUrl;
	/**
	 * Assigned only in create; hideKeyboard dereferences it, so the keyboard listener works only
	 * on a created dialog.
	 */
	private EditText editPhone;

	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// IME actions can arrive with a null KeyEvent, hence the null check before reading the
			// key code.
			if( actionId == EditorInfo.IME_ACTION_SEARCH 
					|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) )  ) {
				
				hideKeyboard();
			}
			
			// Returning false leaves the action unconsumed, so the default editor handling still
			// runs after the keyboard is hidden.
			return false;
		}
	};	
	
	public CommonConfirmDialog(Context context) {
		this.context = context;

	}	
	
	public InterfaceDialog setMessage(Rsrc.S s) {
		this.message = SmartDiagApp.getStr(s);
		return this;
	}	

	/**
	 * The resolved string goes into detailUrl, not a message; isHTML and HTMLStr are ignored, and
	 * whichever of this or setDetailUrl runs last decides the URL.
	 */
	public InterfaceDialog setMessage2(Rsrc.S s, Boolean isHTML, String HTMLStr) {
		this.detailUrl = SmartDiagApp.getStr(s);
		return this;
	}	

	public InterfaceDialog setTitle(Rsrc.S s) {
		this.title = SmartDiagApp.getStr(s);
		return this;
	}
	
	/**
	 * Ignores its arguments and returns null; button labels and handlers are fixed inside create.
	 */
	public InterfaceDialog setPositiveBtn(Rsrc.S positiveBtnStrID, DialogInterface.OnClickListener listener) {

		return null;
	}

	public InterfaceDialog setNegativeBtn(Rsrc.S negativeBtnStrID, DialogInterface.OnClickListener listener) {

		return null;
	}
	
	public InterfaceDialog setCheck(String check) {
		this.check = check;
		return this;
	}

	public InterfaceDialog setDetailUrl(String url) {
		this.detailUrl = url;
		return this;
	}
		
	public BasicDialog create() 
	{		
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final BasicDialog dialog = new BasicDialog(
				context
				, R.style.Dialog
				);

		// Inflated with a null parent, so the layout params come from addContentView at the end of
		// create.
		View layout = inflater.inflate(R.layout.dialog_3g, null);
		
		Button btn_positive = (Button)layout.findViewById(R.id.positiveButton);
		Button btn_negative = (Button)layout.findViewById(R.id.negativeButton);
		Button btn_look = (Button)layout.findViewById(R.id.lookButton);

		
		TextView tvTitle = (TextView)layout.findViewById(R.id.title);
		TextView tvMsg = (TextView)layout.findViewById(R.id.message);
		TextView tvMsg2 = (TextView)layout.findViewById(R.id.message2);
		TextView tvCheck = (TextView)layout.findViewById(R.id.check);
		// Same view id as tvCheck; hiding it below also hides any text set through setCheck.
		CheckBox lookCheck = (CheckBox) layout.findViewById(R.id.check);
		editPhone = (EditText)layout.findViewById(R.id.phone);
		editPhone.setOnEditorActionListener(editorListener);
		
		// The phone field and second message are always hidden in this dialog.
		editPhone.setVisibility(View.GONE);
		tvMsg2.setVisibility(View.GONE);
		
		Log.e("popup", "b");
		lookCheck.setVisibility(View.GONE);
		// The look button replaces the positive button on screen and later takes the positive
		// label.
		btn_positive.setVisibility(View.GONE);
		btn_look.setVisibility(View.VISIBLE);
		// Both labels are always overwritten here from fixed keys, so the null guard below depends
		// only on what getStr returns for these keys.
		positiveButtonText =  SmartDiagApp.getStr(Rsrc.S.confirmNotEnoughRNum);
		negativeButtonText = SmartDiagApp.getStr(Rsrc.S.confirmSubmitRNum);
	
		
		// Fields left unset keep whatever text the layout defines.
		if (title != null) {
			tvTitle.setText(title);
		}
		if (message != null) {
			tvMsg.setText(message);
		}
		if (check != null) {
			tvCheck.setText(check);
		}
		
		if (negativeButtonText != null && positiveButtonText != null) {
				btn_positive.setText(positiveButtonText);
				btn_positive.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
				btn_look.setText(positiveButtonText);
				btn_look.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Exact class comparison: a subclass of MainDiagnosisSelfResult or a wrapping
				// context does not match and gets only the preference update.
				if (context.getClass() == MainDiagnosisSelfResult.class){
					PrefManager.setPreference(context, "network_check", true);
					SmartDiagApp appClass = ((SmartDiagApp)context.getApplicationContext());
					// Korean locale opens the in-app web view, others the external browser
					if( appClass.mCurLoc.equals( appClass.getBaseContext().getText(R.string.kr).toString() ) ) {
						Intent intent = new Intent(context, MainDiagnosisSelfResultWeb.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("url", detailUrl);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl.indexOf("http") < 0 ? "http://" + detailUrl : detailUrl));
						context.startActivity(intent);
					}
					
				} 
				else {
					PrefManager.setPreference(context, "network_check", true);
				}

			}
		});
		btn_negative.setText(negativeButtonText);
		// Opens the same page as the look button but does not set "network_check".
		btn_negative.setOnClickListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				dialog.dismiss();
				if (context.getClass() == MainDiagnosisSelfResult.class){

					SmartDiagApp appClass = ((SmartDiagApp)context.getApplicationContext());
					if( appClass.mCurLoc.equals( appClass.getBaseContext().getText(R.string.kr).toString() ) ) {
						Intent intent = new Intent(context, MainDiagnosisSelfResultWeb.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("url", detailUrl);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl.indexOf("http") < 0 ? "http://" + detailUrl : detailUrl));
						context.startActivity(intent);
					}					
				}
			}
		});
		}	

		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return dialog;
	}
	
	
	
	
	
	
	
	
	
	
	private void hideKeyboard() {
		InputMethodManager imm = ( InputMethodManager )context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( editPhone.getWindowToken(), 0 );
	}
	public InterfaceDialog setListData(String[] listdata) {
		return null;
	}

}
