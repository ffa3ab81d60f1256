/*
 * Gathers the table names, column names and column projections used to query the app's stored
 * data, with no behavior of its own. Implementing BaseColumns also brings in the inherited _ID and
 * _COUNT column names.
 */
package com.lge.android.smartdiagnosis.data;

import android.provider.BaseColumns;

public class DataRow implements BaseColumns {

	/*
	Data Row
	 */
	public static final String TBN_RESOURCEINFO = "ResourceInfo";
	/**
	 * Each TBN_ value is used as the literal table name. Changing a string here changes which
	 * table a query targets, while renaming the constant does not.
	 */
	public static final String TBN_RESOURCEUPDATE = "ResourceUpdate";
	public static final String TBN_APPLICATIONTEXT = "ApplicationText";
	public static final String TBN_PRODUCTGROUPINFO = "ProductGroup";
	public static final String TBN_PRODUCTINFO = "Product";
	public static final String TBN_AUDIBLESOLUTION = "AudibleSolution";
	public static final String TBN_AUDIBLEGUIDE = "AudibleGuide";
	public static final String TBN_SYMPTOM = "Symptom";
	public static final String TBN_SYMPTOMGROUP = "SymptomGroup";
	public static final String TBN_CALLCENTER = "CallCenter";
	public static final String TBN_ASSIST= "Assist";
	public static final String TBN_STRUCTUREINFO = "StructureInfo";
	public static final String TBN_STRUCTURE = "Structure";
	public static final String TBN_PRODUCTNUMGENERATE = "ProductNumGenerate";
	public static final String TBN_BANNERINFO = "BannerInfo";	

	/**
	 * These three are shared across tables: Num, Name and ProductNum each appear in more than one
	 * projection below.
	 */
	public static final String CLN_NUM = "Num";
	public static final String CLN_NAME = "Name";
	public static final String CLN_PRODUCTNUM = "ProductNum";
	//Resource
	public static final String CLN_CONTENTS = "contents";
	
	//ApplicationText
	public static final String CLN_ID = "ID";
	
	//Product Group
	public static final String CLN_ICONNAME = "IconName";
	
	//Product
	public static final String CLN_GROUPNUM = "GroupNum";
	/**
	 * CLN_TYPE maps to the column ApplianceType, not Type. The Assist table's Type column has its
	 * own constant, CLN_ASSIST_TYPE.
	 */
	public static final String CLN_STATE = "State";
	public static final String CLN_TYPE = "ApplianceType";
	
	//Audible Solution
	public static final String CLN_RESULTNUM = "resultNum";
	public static final String CLN_RESULTRNUM = "resultRNum";
	public static final String CLN_SOLUTIONRNUM = "solutionRNum";
	public static final String CLN_DETAILURLNUM = "detailUrlRNum";
    
	//Audible Guide
	public static final String CLN_STEP1IMAGENAME = "Step1ImageName";
	/**
	 * There are three steps, each stored as an image name, a title and a detail column.
	 */
	public static final String CLN_STEP1TITLE = "Step1Title";
	public static final String CLN_STEP1DETAIL = "Step1Detail";
	public static final String CLN_STEP2IMAGENAME = "Step2ImageName";
	public static final String CLN_STEP2TITLE = "Step2Title";
	public static final String CLN_STEP2DETAIL = "Step2Detail";
	public static final String CLN_STEP3IMAGENAME = "Step3ImageName";
	public static final String CLN_STEP3TITLE = "Step3Title";
	public static final String CLN_STEP3DETAIL = "Step3Detail";    
    
	//Symptom
	public static final String CLN_QUESTION = "Question";
	public static final String CLN_TITLE = "Title";
	public static final String CLN_SOLUTION = "Solution";
	public static final String CLN_DETAILURL = "DetailUrl";
    
	//Call Center
	public static final String CLN_COUNTRY = "Country";
	public static final String CLN_CALLNUMBER = "CallNumber";
	
	//Assist
	public static final String CLN_ASSIST_NUM = "Num";
	/**
	 * Type here is the Assist table's column. CLN_ASSIST_NUM holds the same string as CLN_NUM, so
	 * either constant names the same column.
	 */
	public static final String CLN_ASSIST_TYPE = "Type";
	public static final String CLN_ASSIST_CONTENT1 = "Content1";
	public static final String CLN_ASSIST_CONTENT2 = "Content2";    
    
	//Structure Info
	public static final String CLN_ORDERNUM = "orderNum";
	public static final String CLN_BITLENGTH = "bitLength";    
	
	//Banner Info
	public static final String CLN_ICON = "icon";
	public static final String CLN_TEXT = "text";
	public static final String CLN_APP = "app";  
	
	//Resource Update
	public static final String CLN_RESOURCE_NUM = "num";
	/**
	 * These lowercase names are separate constants from Num and Title above and appear only in
	 * PROJECTION_RESOURCEUPDATE.
	 */
	public static final String CLN_RESOURCE_TITLE = "title";
	public static final String CLN_RESOURCE_SYMPTOM = "symptom";
	public static final String CLN_RESOURCE_CAUSE = "cause";
	public static final String CLN_RESOURCE_SOLUTION = "solution";
	public static final String CLN_RESOURCE_DESCRIPTION = "description";

	/**
	 * A projection fixes the column order of a query result, so cursor index 0, 1, 2 follows the
	 * array order. For example, in PROJECTION_RESOURCEINFO index 2 is contents.
	 */
	public static final String[] PROJECTION_RESOURCEINFO = new String[] { CLN_NUM, CLN_NAME, CLN_CONTENTS };
	public static final String[] PROJECTION_RESOURCEUPDATE = new String[] { CLN_RESOURCE_NUM,
		CLN_RESOURCE_TITLE, CLN_RESOURCE_SYMPTOM, CLN_RESOURCE_CAUSE, CLN_RESOURCE_SOLUTION, CLN_RESOURCE_DESCRIPTION };
	/**
	 * A result read with this projection has ID at index 1 and Name at index 2.
	 */
	public static final String[] PROJECTION_APPLICATIONTEXT = new String[]
			{ CLN_NUM, CLN_ID, CLN_NAME };
	public static final String[] PROJECTION_PRODUCTGROUPINFO = new String[] { CLN_NUM, CLN_NAME,
		CLN_ICONNAME };	
	/**
	 * In a result from this projection, index 5 is ApplianceType, reached through CLN_TYPE, and
	 * index 1 is GroupNum.
	 */
	public static final String[] PROJECTION_PRODUCTINFO = new String[] { CLN_NUM, CLN_GROUPNUM,
		CLN_STATE, CLN_NAME, CLN_ICONNAME, CLN_TYPE };
	/**
	 * Result columns come before solution columns, so solutionRNum sits at index 4 and
	 * detailUrlRNum at index 5.
	 */
	public static final String[] PROJECTION_AUDIBLESOLUTION = new String[] { CLN_NUM, CLN_PRODUCTNUM,
		CLN_RESULTNUM, CLN_RESULTRNUM, CLN_SOLUTIONRNUM, CLN_DETAILURLNUM };
	/**
	 * Eleven columns: Num and ProductNum come first, then three per step. Step n's image name is
	 * therefore at index 2 + 3 × (n − 1), which gives index 8 for step 3.
	 */
	public static final String[] PROJECTION_AUDIBLEGUIDE = new String[] { CLN_NUM, CLN_PRODUCTNUM,
		CLN_STEP1IMAGENAME, CLN_STEP1TITLE, CLN_STEP1DETAIL, CLN_STEP2IMAGENAME, CLN_STEP2TITLE, CLN_STEP2DETAIL,
		CLN_STEP3IMAGENAME, CLN_STEP3TITLE, CLN_STEP3DETAIL };	
	/**
	 * Uses GroupNum rather than ProductNum, unlike PROJECTION_SYMPTOMGROUP below. Question, Title,
	 * Solution and DetailUrl fill indexes 2 to 5.
	 */
	public static final String[] PROJECTION_SYMPTOM = new String[] { CLN_NUM, CLN_GROUPNUM, CLN_QUESTION,
		CLN_TITLE, CLN_SOLUTION, CLN_DETAILURL };
	public static final String[] PROJECTION_SYMPTOMGROUP = new String[] { CLN_NUM, CLN_PRODUCTNUM,
		CLN_NAME };
	/**
	 * This projection has no Num column, so index 0 is icon and index 2 is app.
	 */
	public static final String[] PROJECTION_BANNERINFO = new String[] { CLN_ICON, CLN_TEXT, CLN_APP };
	/**
	 * bitLength is the last column, at index 2, after orderNum.
	 */
	public static final String[] PROJECTION_STRUCTUREINFO = new String[] { CLN_NUM, CLN_ORDERNUM, CLN_BITLENGTH };
}
