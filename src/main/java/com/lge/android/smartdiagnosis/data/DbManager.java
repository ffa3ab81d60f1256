/*
 * Puts a SQLite database file into the app's databases directory and answers queries against it.
 * The constructor calls copyDbFile first and then opens the file read-write, so the copy is what
 * gets opened. The copy only happens when the instance is built with isFirst true. Most query
 * methods hand back a raw Cursor, which the caller must close. getSymtomList is different: it
 * walks the SymptomGroup and Symptom tables and builds a ProductInfo tree from them. The
 * transaction wrappers follow the usual SQLiteDatabase begin, mark-successful, end sequence.
 */
package com.lge.android.smartdiagnosis.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DbManager {
	// If language is Korean, 0, Else 1(English)
	public static final int KOR = 0;
	public static final int ENG = 1;

	private static final String TAG = DbManager.class.getSimpleName();
	/**
	 * The databases directory under the system data directory, ending in a separator so that
	 * DB_NAME can be appended directly.
	 */
	private static final String DB_FULL_PATH = Environment
			.getDataDirectory()
			+ "/data/com.lge.android.smartdiagnosis.us/databases/";
	private static final String DB_NAME = "smartdiag.db";
	public SmartDiagApp appClass;

	/**
	 * Static and public, so it is shared by every instance. When it is false, getSymtomList
	 * returns an empty list.
	 */
	public static boolean ISSYMPTOM = true;

	private SQLiteDatabase mDB = null;

	/**
	 * Set once by the constructor. Only when it is true does copyDbFile write the asset over the
	 * database file.
	 */
	private boolean isFirst = false;

	public DbManager(Context ctx, boolean isFirst) {
		// appClass has to be assigned before copyDbFile runs, because copyDbFile reads
		// appClass.mCurLoc to choose the asset and calls getLanguageExt.
		appClass = (SmartDiagApp) ctx.getApplicationContext();
		this.isFirst = isFirst;
		
		try {
			copyDbFile(ctx);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e("DBManager", "All End");
		mDB = SQLiteDatabase.openDatabase(DB_FULL_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (mDB != null) {
			mDB.close();
		}
		// Setting mDB to null makes repeated close calls harmless, but any query made after close
		// dereferences a null mDB.
		mDB = null;
	}

	public Cursor getProductGroup() {
		return mDB.query("ProductGroup",
				DataRow.PROJECTION_PRODUCTGROUPINFO, null, null, null,
				null, null);
	}

	public Cursor getProduct() {
		return mDB.rawQuery("SELECT DISTINCT majorRNum FROM Product", null);
	}

	public Cursor getRourceInfo(int Num) {
		// The selection text is built from the number itself, so 5 becomes "Num=5", with no bound
		// arguments and no grouping.
		return getRourceInfo("Num=" + Num, null, null);
	}
	
	public Cursor getRourceInfo(String selection, String[] selectionArg, String groupby) {
		return mDB.query("ResourceInfo",
				DataRow.PROJECTION_RESOURCEINFO, selection, selectionArg, groupby, null,
				null);
	}
	
	
	public Cursor getApplicationText() {
		return mDB.query("ApplicationText", DataRow.PROJECTION_APPLICATIONTEXT, null, null, null, null, null);
	}
	
	public Cursor getProduct(String selection, String[] selectionArg, String groupby) {
		return mDB.query("Product",
				DataRow.PROJECTION_PRODUCTINFO, selection, selectionArg, groupby, null,
				null);
	}
	
	public Cursor getAudibleGuide(String selection, String[] selectionArg, String groupby) {
		return mDB.query("AudibleGuide",
				DataRow.PROJECTION_AUDIBLEGUIDE, selection, selectionArg, groupby, null,
				null);
	}
	
	public Cursor getAudibleSolution(int resultNum) {
		return getAudibleSolution("num=" + resultNum, null, null);
	}
	
	public Cursor getAudibleSolution(String selection, String[] selectionArg, String groupby) {
		// The audible-solution lookups read the ResourceUpdate table, which isExistLogic also
		// reads.
		return mDB.query("ResourceUpdate",
				DataRow.PROJECTION_RESOURCEUPDATE, selection, selectionArg, groupby, null,
				null);
	}
	
	public Cursor getSymptom(String selection, String[] selectionArg, String groupby) {
		return mDB
				.query("Symptom", DataRow.PROJECTION_SYMPTOM, selection,
						selectionArg, groupby, null, null);
	}
	
	public Cursor getSymptomGroup(String selection, String[] selectionArg, String groupby){
		return mDB.query("SymptomGroup", DataRow.PROJECTION_SYMPTOMGROUP, selection,
				selectionArg, groupby, null, null);
	}
	
	public Cursor getDistinctName(String product) {
		return mDB.rawQuery("SELECT DISTINCT name FROM Symptom WHERE product=?",
				new String[] { String.valueOf(product) });
	}
	
	public Cursor getSymptomDetail(String product, String keyword) {
		// The keyword is wrapped in wildcards, so "noise" becomes "%noise%" and matches detail2
		// values that contain it anywhere.
		return mDB.rawQuery("SELECT detail2 FROM Symptom WHERE product =? and detail2 like ?",
				new String[] { String.valueOf(product), "%" + keyword + "%" });
	}
	
	public Cursor getStructure(int productNum) {
		// When num holds an integer, num/10000 truncates, so productNum 3 selects the rows with
		// num 30000 to 39999, in orderNum order.
		return mDB.rawQuery("SELECT bitLength FROM StructureInfo WHERE num/10000=" + productNum + " ORDER BY orderNum ASC", null);
		}
	
	/**
	 * Banner information
	 */
	public Cursor getBanner(String selection, String[] selectionArg, String groupby){
		return mDB.query("BannerInfo",
				DataRow.PROJECTION_BANNERINFO, selection, selectionArg, groupby, null,
				null);
	}
	
	public Cursor getBanner() {
		return mDB.rawQuery("SELECT * FROM BannerInfo", null);
	}

	public Cursor getCountry() {
		return mDB.rawQuery("SELECT * FROM CallCenter", null);
	}

	public Cursor getCountryCallNumber(int idx) {
		return mDB.rawQuery("SELECT * FROM CallCenter where Num"
				+ "=" + idx, null);
	}

	public Cursor getProductNumGeneate() {
		return mDB.rawQuery(
				"SELECT * FROM ProductNumGenerate order by ProductNum", null);
	}

	// Structure rows of a product are numbered productNum * 10000 upwards
	public Cursor getStructureParameter(int productNum) {
		// Worked example: productNum 3 gives num>=30000 and num<40000, in num order.
		return mDB.rawQuery("SELECT * FROM Structure where num>="
				+ productNum * 10000 + " and num<" + (productNum + 1) * 10000
				+ " order by num", null);
	}

	public boolean isExistLogic(String logicNum) {
		boolean isLogic = false;
		Cursor cursor = mDB.rawQuery("SELECT * from ResourceUpdate where num = " + logicNum, null);
		// The method returns true when at least one row has that num. The cursor is closed before
		// returning either way.
		if (cursor.getCount() > 0) {
			isLogic = true;
		}
		cursor.close();
		return isLogic;
	}

	public ArrayList<ProductInfo> getSymtomList(int num) {
		// The list holds one ProductInfo when ISSYMPTOM is true, even if the product has no
		// groups, and none otherwise.
		ArrayList<ProductInfo> pInfo = new ArrayList<ProductInfo>();
		SmartDiagApp.logD(TAG, "getSymtomList " + ISSYMPTOM);
		if (ISSYMPTOM) {
			Cursor symGroupCursor = getSymptomGroup("ProductNum=" + num, null, null);
			ProductInfo productInfo = new ProductInfo();
			// Each SymptomGroup row of the product becomes one Symtom. The group's Num then
			// selects that group's Symptom rows.
			while (symGroupCursor.moveToNext()) {
				ProductInfo.Symtom sym = new ProductInfo.Symtom();
				int symNum = symGroupCursor.getInt(symGroupCursor.getColumnIndex("Num"));
				String name = symGroupCursor.getString(symGroupCursor.getColumnIndex("Name"));
				sym.setName(name);
				Cursor symCursor = getSymptom("GroupNum=" + symNum, null, null);
				while (symCursor.moveToNext()) {
					SymptomInfo symptomInfo = new SymptomInfo();
					symptomInfo.setNum(symCursor.getInt(symCursor.getColumnIndex("Num")));
					symptomInfo.setQuestion(symCursor.getString(symCursor.getColumnIndex("Question")));
					symptomInfo.setTitle(symCursor.getString(symCursor.getColumnIndex("Title")));
					symptomInfo.setSolution(symCursor.getString(symCursor.getColumnIndex("Solution")));
					symptomInfo.setDetailUrl(symCursor.getString(symCursor.getColumnIndex("DetailUrl")));
					sym.setSymptomsub(symptomInfo);
				}
				productInfo.setSymtomMain(sym);
				// The inner cursor is closed once per group, so one cursor stays open at a time
				// besides the group cursor.
				symCursor.close();
			}
			symGroupCursor.close();
			pInfo.add(productInfo);
		}
		return pInfo;
	}

	public String getLanguageExt() {
		// The current locale is compared with the kr and en string resources. Only the kr match
		// yields the Korean extension, and every other value falls back to English.
		if(appClass.mCurLoc.equals(appClass.getBaseContext().getText(R.string.kr).toString())) {
			return Rsrc.Ext.KOR.getS();
		}
		else if(appClass.mCurLoc.equals(appClass.getBaseContext().getText(R.string.en).toString())) {
			return Rsrc.Ext.ENG.getS();
		}
		else return Rsrc.Ext.ENG.getS();
	}

	/**
	 * setTransactionSuccessful must be called between this and endTransaction, otherwise
	 * endTransaction rolls the changes back.
	 */
	public void beginTransaction() {
		mDB.beginTransaction();
	}

	public void setTransactionSuccessful() {
		mDB.setTransactionSuccessful();
	}

	public void endTransaction() {
		mDB.endTransaction();
	}

	public void copyDbFile(Context ctx) throws IOException {
		File dir = new File(DB_FULL_PATH);
		File f = new File(dir, DB_NAME);
		
		
		// When isFirst is false this method does nothing, and the constructor opens the file that
		// is already there.
		if(isFirst) {
			// Check if the target database exists
			if (f.exists()) {
				SmartDiagApp.logI(TAG, "DB file exists");
				f.createNewFile();
			} else {
				// Create the directory if the directory does not exist
				dir.mkdir();
				f.createNewFile();
			}

			// The stored version and locale are only logged here. They do not decide whether the
			// copy happens.
			int dbver = PrefManager.getPreferenceDBVer(ctx);
			String loc = PrefManager.getPreferenceLocale(ctx);
			
			SmartDiagApp.logI(TAG, "loc  : " + loc);
			SmartDiagApp.logI(TAG, "DB ver : " + dbver);
			SmartDiagApp.logI(TAG, "DB ext : " + getLanguageExt());
			SmartDiagApp.logI(TAG, "DB ver1 : " + 13);
			AssetManager assetManager = ctx.getResources().getAssets();
			String dbName = "diagko.ogg";
			// The asset is chosen by comparing with the literal "English", not with a string
			// resource. Any other locale value gets diagko.ogg.
			if (appClass.mCurLoc.equals("English")) {
				dbName = "diagen.ogg";
			}

			InputStream is = assetManager.open("data/" + dbName, AssetManager.ACCESS_BUFFER);
			File outfile = new File(DB_FULL_PATH + DB_NAME);
			SmartDiagApp.logI(TAG, "create DB file");
			outfile.createNewFile();

			FileOutputStream myOutput = new FileOutputStream(outfile);
			BufferedInputStream bin = new BufferedInputStream(is);
			BufferedOutputStream bout = new BufferedOutputStream(myOutput);

			SmartDiagApp.logI(TAG, "Locle : OK");

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// The copy goes in chunks of at most 1024 bytes until read reports end of stream.
			while ((length = bin.read(buffer)) > 0) {
				bout.write(buffer, 0, length);
			}

			// Close the streams
			bout.close();
			bin.close();
			myOutput.close();
			is.close();

			// Once the copy finishes, the current locale and the fixed version 13 are recorded for
			// later runs.
			PrefManager.setPreferenceLocale(ctx, appClass.mCurLoc);
			PrefManager.setPreferenceDBVer(ctx, 13);
		}
	}

}
