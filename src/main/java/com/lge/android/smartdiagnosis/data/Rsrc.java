/*
 * Holds the application-text keys and the language extensions. initAppStr loads every
 * ApplicationText row into SmartDiagApp through putStr, and the setText helpers fill a TextView
 * from SmartDiagApp.getStr.
 */
package com.lge.android.smartdiagnosis.data;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class Rsrc {
	// Keys of the strings loaded from the ApplicationText table
	public enum S {
		NULL(0),
		titleRNum(1),
		networkNoticeRNum(2),
		confirmYesRNum(3),
		confirmNoRNum(4),
		confirmCancelRNum(5),
		confirmSubmitRNum(6),
		confirmNotEnoughRNum(7),
		navigatorNextRNum(8),
		navigatorPreviousRNum(9),
		audibleTitleRNum(10),
		literalTitleRNum(11),
		audibleStep1titleRNum(12),
		audibleStep2titleRNum(13),
		audibleStep3titleRNum(14),
		audibleStep3StartingRNum(15),
		audibleStepFinalNoticeRNum(16),
		audibleStepFinalStateDiagnosingRNum(17),
		audibleStepFinalCloserRNum(18),
		audibleStepFinalSuccessStateRNum(19),
		audibleStepFinalFailStateRNum(20),
		audibleResultTitleRNum(21),
		audibleResultCallNoticeRNum(22),
		audibleResultCallRNum(23),
		audibleResultDetailRNum(24),
		audibleCallTitleRNum(25),
		audibleCallExplainRNum(26),
		audibleCallPolicyRNum(27),
		audibleCallAgreeRNum(28),
		audibleAlertNumberFailMemoRNum(29),
		audibleAlertAgreeFailMemoRNum(30),
		literalResultTitleRNum(31),
		literalResultCallNoticeRNum(32),
		literalResultCallRNum(33),
		literalResultDetailRNum(34),
		networkNoticeTitleRNum(35),
		mobile_search(36),
		kr_search(38),
		progress_message(39),
		transfer_fail(40),
		audiblePopupTitle(41),
		audiblePopupDes(42),
		audibleCompleteMsg(43),
		solutionTitle(44),
		noDataSearchResult(45),
		refapp(170),
		wmapp(171),
		ovenapp(172),
		networkUnreachableNum(46),
		warningSound(47),
		mainBg(48),
		checkCategory(49),
		symptom(50),
		cause(51),
		solution(52),
		audibleTryAgain(53),
		isPossiblePrivacyPolicy(54),
		PrivacyPolicy(300),
		PrivacyPolicyURL(301),
		PrivacyPolicyTitle(302),
		WifiURL(500);
		
		/**
		 * getI returns the number given in the declaration, not the ordinal. The numbers are
		 * neither contiguous nor in declaration order: refapp is 170 yet sits before
		 * networkUnreachableNum at 46.
		 */
		S(int i) {rs = i;}
		private int rs;
		public int getI() {return rs;}
	}
	
	public static void initAppStr(Context ctx)
	{
		// Passing false means this DbManager opens the existing file without copying the asset
		// over it.
		DbManager db = new DbManager(ctx.getApplicationContext(), false);
		Cursor c = db.getApplicationText();
		// The loop runs getCount times, so an empty table skips it even though moveToFirst fails.
		c.moveToFirst();
		SmartDiagApp.logE("", "initAppStr "+c.getCount());
		for(int i=0;i<c.getCount();i++){
			int key = c.getInt(c.getColumnIndex("Num"));
			String value = c.getString(c.getColumnIndex("Name"));
			// Each row's Num becomes the key and its Name becomes the text.
			SmartDiagApp.putStr(key, value);
			c.moveToNext();
		}
		c.close();

		// The cursor is closed before the database that produced it.
		db.close();
	}
	
	public static void setText(TextView v, S s) {
		v.setText(SmartDiagApp.getStr(s));
	}
	
	public static void setText(TextView v, int s) {
		v.setText(SmartDiagApp.getStr(s));
	}
	
	public enum Ext {
		/**
		 * These two-letter codes are what DbManager.getLanguageExt returns.
		 */
		KOR("ko"),
		ENG("en");
	
		Ext(String i) {s = i;}
		private String s;
		public String getS() {return s;}
	}

	
}
