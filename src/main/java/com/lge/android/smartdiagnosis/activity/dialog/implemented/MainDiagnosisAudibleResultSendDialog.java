/*
 * Builds a send dialog that shows a title, a message, a second message that may be HTML with
 * clickable links, a checkbox label and a phone number field. The setters only store strings and
 * listeners, and create() inflates the layout and applies whatever is non-null. After create(),
 * agreeCheck and editPhone hold the new views, so the caller reads the checkbox state and the
 * typed number through them. Both button clicks are passed to the caller's listeners together with
 * the dialog, and neither click dismisses it here.
 */
package com.lge.android.smartdiagnosis.activity.dialog.implemented;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.dialog.BasicDialog;
import com.lge.android.smartdiagnosis.activity.dialog.InterfaceDialog;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class MainDiagnosisAudibleResultSendDialog implements InterfaceDialog {
    private Context context;
    private String message;
    private String message2;
    private String title;
    private String check;

    private Boolean isHTML;
    /**
     * Null until create() runs; it then points to the checkbox in the most recently created
     * dialog.
     */
    public CheckBox agreeCheck = null;
    public CheckBox getAgreeCheck() {
        return agreeCheck;
    }

    /**
     * Null until create() runs; the caller reads the entered phone number from it.
     */
    public EditText editPhone = null;
    public EditText getEditPhone() {
        return editPhone;
    }

    private DialogInterface.OnClickListener mPositiveBtnListener;
    private String mPositiveBtnText;
    private DialogInterface.OnClickListener mNegativeBtnListener;
    private String mNegativeBtnText;

    public MainDiagnosisAudibleResultSendDialog(Context context) {
        this.context = context;
    }

    @Override
    public InterfaceDialog setCheck(String check) {
        this.check = check;
        return this;
    }

    @Override
    public InterfaceDialog setDetailUrl(String url) {
        return null;
    }

    @Override
    public InterfaceDialog setListData(String[] list) {
        return null;
    }

    @Override
    public InterfaceDialog setMessage(Rsrc.S message) {
        this.message = SmartDiagApp.getStr(message);
        return this;
    }

    /**
     * isHTML is unboxed, so passing null throws. When it is true the raw msg text is kept and the
     * resource id is ignored; otherwise the resource string is used and msg is ignored.
     */
    @Override
    public InterfaceDialog setMessage2(Rsrc.S message, Boolean isHTML, String msg) {
        if(isHTML){
            this.message2 = msg;
        }else{
            this.message2 = SmartDiagApp.getStr(message);
        }
        // isHTML is stored together with message2, so create() can rely on it being set whenever
        // message2 is non-null.
        this.isHTML = isHTML;
        Log.e("Dialog",this.message2);
        return this;
    }

    @Override
    public InterfaceDialog setTitle(Rsrc.S title) {
        this.title = SmartDiagApp.getStr(title);
        return this;
    }

    @Override
    public InterfaceDialog setPositiveBtn(Rsrc.S positiveButtonStrID, DialogInterface.OnClickListener listener) {
        this.mPositiveBtnText = SmartDiagApp.getStr(positiveButtonStrID);
        this.mPositiveBtnListener = listener;
        return this;
    }

    @Override
    public InterfaceDialog setNegativeBtn(Rsrc.S negativeButtonStrID, DialogInterface.OnClickListener listener) {
        this.mNegativeBtnText = SmartDiagApp.getStr(negativeButtonStrID);
        this.mNegativeBtnListener = listener;
        return this;
    }

    @Override
    public BasicDialog create() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final BasicDialog dialog = new BasicDialog(context, R.style.Dialog);
        final View layout = inflater.inflate(R.layout.dialog_send, null);

        final Button btn_positive = (Button) layout
                .findViewById(R.id.positiveButton);
        final Button btn_negative = (Button) layout
                .findViewById(R.id.negativeButton);
        final TextView tvTitle = (TextView) layout.findViewById(R.id.title);
        final TextView tvMsg = (TextView) layout.findViewById(R.id.message);
        final TextView tvMsg2 = (TextView) layout.findViewById(R.id.message2);

        // tvCheck and agreeCheck are the same view found by one id; since CheckBox extends
        // TextView, setting the check text labels the checkbox.
        final TextView tvCheck = (TextView) layout.findViewById(R.id.check);
        this.agreeCheck = (CheckBox) layout.findViewById(R.id.check);
        this.editPhone = (EditText) layout.findViewById(R.id.phone);
        this.editPhone.setHint(SmartDiagApp.getStr(Rsrc.S.mobile_search));
        // The listener only logs focus changes, and it does not affect input.
        editPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("EditText", "Focus:" + hasFocus);
            }
        });




        if (title != null)
            tvTitle.setText(title);
        if (message != null)
            tvMsg.setText(message);
        if (message2 != null){

            // Html.fromHtml turns the markup into styled spans, and LinkMovementMethod makes link
            // spans respond to taps.
            if(isHTML){
                tvMsg2.setText(Html.fromHtml(message2));
                tvMsg2.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                tvMsg2.setText(message2);
            }
        }

        if (check != null)
            tvCheck.setText(check);

        // Both texts must be set, or neither button gets text or a listener and each keeps its
        // layout defaults.
        if (mNegativeBtnText != null && mPositiveBtnText != null) {
            btn_positive.setText(mPositiveBtnText);
            // Each listener is attached only if one was given; a button with no listener does
            // nothing when pressed.
            if (mPositiveBtnListener != null) {
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            btn_negative.setText(mNegativeBtnText);
            if (mNegativeBtnListener != null) {
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
        }

        // The view is added with WRAP_CONTENT in both directions, so the dialog sizes itself to
        // the layout.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
