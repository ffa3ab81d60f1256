/*
 * Builds a country picker dialog from a single-choice list of strings. The setters only store
 * values, and create() reads them, so setListData must run before create() because countryArr
 * feeds the list adapter. create() hides every message, phone and checkbox view in the shared
 * layout, so only the title, the list and the two buttons show. The list view is left in the
 * public field lv, so after create() the caller can read which row is checked. The positive button
 * hands control to the caller's listener, while the negative button closes the dialog itself.
 */
package com.lge.android.smartdiagnosis.activity.dialog.implemented;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudibleResult;
import com.lge.android.smartdiagnosis.activity.dialog.BasicDialog;
import com.lge.android.smartdiagnosis.activity.dialog.InterfaceDialog;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class CountrySelectDialog implements InterfaceDialog {
	private String title;
	private String message;

    /**
     * index of the selected country list view item
     */
    public int countrySelectedIdx = -1;




	private String positiveButtonText;
	private String negativeButtonText;
	private DialogInterface.OnClickListener mPositiveBtnListener;

	private String check;

	private String detailUrl;

	/**
	 * Private copy of the entries passed to setListData; the adapter built in create() shows it
	 * row by row.
	 */
	private String[] countryArr;
	private Context context;

	private EditText editPhone;

	private MainDiagnosisAudibleResult mActivity ;
	
	/**
	 * The context must belong to an application whose class is SmartDiagApp, because create()
	 * casts getApplicationContext() to it.
	 */
	public CountrySelectDialog(Context context) {
		this.context = context;
	}
	
	public CountrySelectDialog(Context context, MainDiagnosisAudibleResult activity) {
		this.context = context;
		this.mActivity = activity;
	}
	
	@Override
	public InterfaceDialog setMessage(Rsrc.S message) {
		this.message = SmartDiagApp.getStr(message);
		return this;
	}

	@Override
	public InterfaceDialog setMessage2(Rsrc.S message, Boolean isHTML, String html) {
		this.detailUrl = SmartDiagApp.getStr(message);
		return null;
	}

	@Override
	public InterfaceDialog setTitle(Rsrc.S title) {
		this.title = SmartDiagApp.getStr(title);
		// the title is always replaced by the fixed country selection text
		this.title = "Select Country";
		return this;
	}

	@Override
	public InterfaceDialog setPositiveBtn(Rsrc.S positiveButtonStrID,
			DialogInterface.OnClickListener listener) {
		this.positiveButtonText = SmartDiagApp.getStr(positiveButtonStrID);
		mPositiveBtnListener = listener;
		return this;
	}

	@Override
	public InterfaceDialog setNegativeBtn(Rsrc.S negativeButtonStrID,
			DialogInterface.OnClickListener listener) {
		return null;
	}

	@Override
	public InterfaceDialog setCheck(String check) {
		this.check = check;
		return this;
	}

	@Override
	public InterfaceDialog setDetailUrl(String url) {
		this.detailUrl = url;
		return this;
	}

	@Override
	public InterfaceDialog setListData(String[] list) {
		// Copying means later writes to the caller's array do not reach the list. A null list
		// throws at list.length, and an empty one gives an empty list.
		countryArr = new String[list.length];
		System.arraycopy(list, 0, countryArr, 0, list.length);
		return this;
	}
	
	
	
	
	@Override
	public BasicDialog create() {
		// Each call inflates a new layout and dialog, and reassigns lv and editPhone to the new
		// views.
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final BasicDialog dialog = new BasicDialog(context, R.style.Dialog);
		final View layout = inflater.inflate(R.layout.dialog_countrylist, null);

		final Button btn_positive = (Button) layout
				.findViewById(R.id.positiveButton);
		final Button btn_negative = (Button) layout
				.findViewById(R.id.negativeButton);
		Button btn_look = (Button) layout
				.findViewById(R.id.lookButton);
		
		final TextView tvTitle = (TextView) layout.findViewById(R.id.title);
		final TextView tvMsg = (TextView) layout.findViewById(R.id.message);
		final TextView tvMsg2 = (TextView) layout.findViewById(R.id.message2);
		final TextView tvCheck = (TextView) layout.findViewById(R.id.check);

		final CheckBox lookCheck = (CheckBox) layout.findViewById(R.id.check);
		LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
		LinearLayout checkContent = (LinearLayout) layout.findViewById(R.id.checkcontent);

		// Stored in a field rather than a local, so code outside can query the checked position
		// once the dialog exists.
		lv = (ListView) layout.findViewById(R.id.countries);
		editPhone = (EditText) layout.findViewById(R.id.phone);
		// The layout is shared with other dialogs, so the views this picker does not use are
		// hidden here, not in XML.
		editPhone.setVisibility(View.GONE);
		
		tvMsg.setVisibility(View.GONE);
		tvMsg2.setVisibility(View.GONE);
		tvCheck.setVisibility(View.GONE);
		lookCheck.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		checkContent.setVisibility(View.GONE);
		
		// Each string fills android.R.id.text1 in the item layout. Single choice mode makes a tap
		// check one row and uncheck the one before.
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_countryselect_item_list, android.R.id.text1, countryArr));
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Log.e("popup", "a");
		// Throws ClassCastException if the application object is not a SmartDiagApp.
		SmartDiagApp appClass = (SmartDiagApp)context.getApplicationContext();
		if (!appClass.mCurLoc.equals(context.getString(R.string.kr))){
			Log.e("popup", "c");
			lookCheck.setVisibility(View.GONE);
		}
		
        btn_positive.setVisibility(View.VISIBLE);
		btn_look.setVisibility(View.GONE);

		// Fixed submit and cancel strings replace whatever setPositiveBtn stored, so only that
		// call's listener survives.
		this.positiveButtonText = SmartDiagApp.getStr(Rsrc.S.confirmSubmitRNum);
		this.negativeButtonText = SmartDiagApp.getStr(Rsrc.S.confirmCancelRNum);
		
		if(title != null) tvTitle.setText(title);
		if( negativeButtonText != null && positiveButtonText != null ) {
			btn_positive.setText(positiveButtonText);
			// Without a listener the positive button does nothing. The listener receives this
			// dialog and BUTTON_POSITIVE and has to dismiss it itself.
			if (mPositiveBtnListener != null) {
				btn_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			btn_negative.setText(negativeButtonText);
			// Cancel needs no caller listener: it closes the dialog and shows a short toast
			// through the application.
			btn_negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					((SmartDiagApp)context.getApplicationContext()).toast("Transfer Canceled", Toast.LENGTH_SHORT);
				}
			});
		}

		// The view is added with WRAP_CONTENT in both directions, so the dialog sizes itself to
		// the layout.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return dialog;
	}

    /**
     * Null until create() runs; the newest create() call decides which view it points to.
     */
    public ListView lv;
}
