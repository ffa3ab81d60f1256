/*
 * Builds a one-button error dialog from dialog_error. Only setMessage and setPositiveBtn store
 * values; every other setter returns null and changes nothing. create writes the message and, when
 * a label was resolved, sets the OK text and wires its click to the stored DialogInterface
 * listener.
 */
package com.lge.android.smartdiagnosis.activity.dialog.implemented;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.dialog.BasicDialog;
import com.lge.android.smartdiagnosis.activity.dialog.InterfaceDialog;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class CommonErrorDialog implements InterfaceDialog 
{

	private Context context;
	private String message;
	
	
	private String okButtonText;
	/**
	 * Set together with okButtonText by setPositiveBtn; it is attached only when that text is
	 * non-null.
	 */
	private DialogInterface.OnClickListener okButtonClickListener;
	
	public CommonErrorDialog(Context context) {
		this.context = context;

	}	
	
	public InterfaceDialog setMessage(Rsrc.S msgStr) {
		this.message = SmartDiagApp.getStr(msgStr);
		return this;
	}	

	public BasicDialog create() 
	{
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final BasicDialog dialog = new BasicDialog(context, R.style.Dialog);
		View layout = inflater.inflate(R.layout.dialog_error, null);
		
		Button btn_ok = (Button)layout.findViewById(R.id.btn_ok);
		TextView tvMsg = (TextView)layout.findViewById(R.id.errormsg);
		
		
		// Without a message the layout's default text stays in place.
		if (message != null) {
			tvMsg.setText(message);
		}		
		// When getStr yields null, the listener is not attached and the button keeps its layout
		// label.
		if (okButtonText != null) {
			btn_ok.setText(okButtonText);
			if (okButtonClickListener != null) {
				btn_ok.setOnClickListener(new View.OnClickListener(){
					   @Override
					   public void onClick(View v) {
						   // Passes the dialog and BUTTON_POSITIVE to the caller's listener; this
						   // handler does not dismiss the dialog itself.
						   okButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					   }
				});
			}
		}
		
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return dialog;
	}

	public InterfaceDialog setCheck(String check) {
		return null;
	}	
	
	public InterfaceDialog setPositiveBtn(Rsrc.S positiveBtnStrID, DialogInterface.OnClickListener listener) {
		okButtonText = SmartDiagApp.getStr(positiveBtnStrID);
		okButtonClickListener = listener;
		return this;
	}
	
	public InterfaceDialog setNegativeBtn(Rsrc.S negativeBtnStrID, DialogInterface.OnClickListener listener) {
		return null;
	}

	public InterfaceDialog setMessage2(Rsrc.S s, Boolean isHTML, String HTMLStr) {
		return null;
	}

	public InterfaceDialog setTitle(Rsrc.S titleStr) {
		return null;
	}

	public InterfaceDialog setDetailUrl(String url) {
		return null;
	}

	public InterfaceDialog setListData(String[] listdata) {
		return null;
	}

}
