/*
 * Shows a progress dialog built from the loading layout instead of the platform's default one.
 * onCreate swaps in that layout and sets the standard progress text only when the loading value is
 * 0. A nonzero value leaves the layout's own text. The constructor makes the dialog non-cancelable
 * only when its context's class is exactly MainDiagnosisAudibleResult.
 */
package com.lge.android.smartdiagnosis.activity.dialog.implemented;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.MainDiagnosisAudibleResult;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class MainDiagnosisAudibleResultSendProgressDialog extends ProgressDialog {
    public static final String TAG = MainDiagnosisAudibleResultSendProgressDialog.class.getSimpleName();

    private TextView mTextView;
    /**
     * The constructor without a value leaves this at 0, so those dialogs always get the default
     * progress message.
     */
    private int mLoadingValue = 0;

    public MainDiagnosisAudibleResultSendProgressDialog(Context context) {
        super(context);
    }

    public MainDiagnosisAudibleResultSendProgressDialog(Context context, int progreessBarValue) {
        super(context);
        mLoadingValue = progreessBarValue;
        // The check compares exact classes, so a subclass of MainDiagnosisAudibleResult keeps the
        // dialog cancelable.
        if(context.getClass().equals(MainDiagnosisAudibleResult.class)){
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling this after super.onCreate replaces the view built by ProgressDialog with the
        // custom layout.
        setContentView(R.layout.dialog_loading);

        mTextView = (TextView)findViewById(R.id.message);

        if(mLoadingValue == 0){
            mTextView.setText(SmartDiagApp.getStr(Rsrc.S.progress_message));
        }
    }
}
