/*
 * Builder contract for the app's dialogs: setters take string resource keys or plain strings and
 * return the builder for chaining, and create builds the BasicDialog. The implementations here
 * return null from setters they ignore, so a chain may call only the setters that class supports.
 */
package com.lge.android.smartdiagnosis.activity.dialog;

import android.content.DialogInterface;

import com.lge.android.smartdiagnosis.data.Rsrc;

public interface InterfaceDialog 
{

	InterfaceDialog setMessage(Rsrc.S msgStr);
	InterfaceDialog setMessage2(Rsrc.S msgStr, Boolean isHTML, String HTMLStr);
	InterfaceDialog setTitle(Rsrc.S titleStr);
	InterfaceDialog setPositiveBtn(Rsrc.S positiveBtnStrID, DialogInterface.OnClickListener listener);
	InterfaceDialog setNegativeBtn(Rsrc.S negativeBtnStrID, DialogInterface.OnClickListener listener);
	InterfaceDialog setCheck(String check);
	InterfaceDialog setDetailUrl(String url);
	InterfaceDialog setListData(String[] listdata);
	
	
	
	BasicDialog create();

	
	
}
