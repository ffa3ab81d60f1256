/*
 * Static helpers used across the app, with no fields shared between them. The only state they
 * touch is the "LGERoot" shared preferences, which PixelFromDP and getCountryCallNumber read and
 * setCountryCallNumber writes. The helpers cover JSON and hex parsing, hashing, network and
 * package checks, asset reading, view visibility and dp/pixel conversion.
 */
package com.lge.android.smartdiagnosis.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	private static final String TAG = Util.class.getSimpleName();

	public static final String LINE_CHANGE = "\n";
	private static final String DB_NAME = "diag.db";
    private static final String DB_FULL_PATH = Environment.getDataDirectory()+
				"/data/com.lge.android.smartdiagnosis/databases/";

	public static JSONObject parseJSON(byte[] data) {
		SmartDiagApp.logD(TAG, " parseJSON");
  	    if(data != null ) {
  		    String sReceivedData;
  		    // The bytes are decoded with the platform default charset. Null data and a JSON parse
  		    // failure both end in the null return below.
  		    sReceivedData = new String(data);
  		    try {
  			    JSONObject json = new JSONObject(sReceivedData);
  			    return json;
  		    } catch (JSONException e) {
				e.printStackTrace();
              } 
  	    }
  	    
  	    SmartDiagApp.logE(TAG, " parseJSON : return null");
  	    return null;
	}

	public static boolean isActive3G(Context context){
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile network info.
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isConnectedOrConnecting();
	}
	
	public static boolean isActiveNetwork(Context context){
		// Returns false for a null context. Otherwise it is true when either the mobile network or
		// the Wi-Fi network is connected or connecting.
		boolean isConn = false;
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean is3G = mobile != null && mobile.isConnectedOrConnecting();
			boolean isWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if (is3G || isWifi) isConn = true;
		}
		return isConn;
	}
	
	public static boolean isActiveWiFiNetwork(Context context){
		boolean isConn = false;
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			boolean isWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if (isWifi) isConn = true;
		}
		return isConn;
	}
	
	public static boolean existPackage(String packageName, Context ctx) {
		List<PackageInfo> appInfo = ctx.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
			
		String strPackageName = "";
		PackageInfo pi = null;
		boolean isExist = false;
		
		// Scans every installed package in turn and stops at the first exact name match.
		for(int i = 0 ; i < appInfo.size() ; i++){
			pi = appInfo.get(i);
			strPackageName = pi.packageName;
			if(strPackageName.equals(packageName)) {
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}
	
	public static byte[] getHexFromDecodedB64(byte[] decodedBytes) {
		byte[] bHexTemp;
		byte[] bHexR = null;
		int numData = 0;
		// Null or empty input returns null. The input is ASCII hex digit pairs, optionally
		// comma-separated: "0A,FF" gives {0x0A, 0xFF}.
		if (decodedBytes != null && decodedBytes.length > 0) {
			int lenOfDecodedBytes = decodedBytes.length;
			bHexTemp = new byte[decodedBytes.length];
			for(int i = 0 ; i < lenOfDecodedBytes ; i++)
			{
				if(decodedBytes[i] == 0x2C) { //Check for ','
					continue;
				}
				// Reads this character and the next one, and the ++i also skips that second
				// character in the loop. So each non-comma character must be followed by its pair,
				// and Integer.parseInt throws NumberFormatException for non-hex characters.
				bHexTemp[numData++] = (byte)(Integer.parseInt(String.format("%c", decodedBytes[i])+ String.format("%c", decodedBytes[++i]),16));
			}
			
			// The temporary array is sized for the worst case, so the result is trimmed to the
			// bytes actually written.
			bHexR = new byte[numData];
			System.arraycopy(bHexTemp, 0, bHexR, 0, numData);
		}
		return bHexR;
	}
	
	public static ComponentName getTopRunningActivityComponentName (Context ctx) { 	
    	ActivityManager activityManager = (ActivityManager)ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    	// Requests one task. The list is ordered most recent first, so index 0 holds the
    	// foreground task.
    	List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1); 
    	ActivityManager.RunningTaskInfo taskInfo=taskInfos.get(0);
    	return taskInfo.topActivity;	
	}
	
	public static byte[] sha256Digest (String str) {
		byte[] digestBytes = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The string is encoded with the platform default charset. Any exception leaves the
			// result null; otherwise it is the 32-byte digest.
			digest.update(str.getBytes());
			digestBytes = digest.digest();
		}catch (Exception e) {}
		return digestBytes;
	}
	
	public static String readText(Context ctx, String file) throws IOException{
		InputStream is;
		String textfile = null;
		try {
			is = ctx.getResources().getAssets().open(file);
			textfile = convertStreamToString(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return textfile;
	}
	
	public static String convertStreamToString(InputStream is) throws IOException {
		
		final int BUFFER_SIZE = 2048;
		Writer writer = new StringWriter(); 
        char[] buffer = new char[BUFFER_SIZE];
        
        try {
        	// Decodes as UTF-8 in chunks of up to 2048 chars. The finally block closes the stream
        	// even if reading fails.
        	Reader reader = new BufferedReader(
        			new InputStreamReader(is, "UTF-8"));
            
        	int n;
        	while ((n = reader.read(buffer)) != -1) {
        		writer.write(buffer, 0, n);
        	}
        } finally {
        	is.close();
        }
        return writer.toString();
    }

	public static String getRemoveSpacesFrontOfChar(String s) {
		char[] chars = s.toCharArray();
		boolean pass = false;
		char[] sa = new char[s.length()];
		int i = 0;
		// Drops only ' ' characters that come before the first other character and keeps
		// everything after it. So "  a b" gives "a b", and an all-space string gives "".
		for (char c : chars) {
			if (c == ' ' && pass == false) {
				SmartDiagApp.logI(TAG, " is Space");
			} else {
				sa[i++] = c;
				pass = true;
			}
		}
		return new String(sa).substring(0, i);
	}
	
	public static void show(View view){
		// The visibility is set only when it differs, and a null view is ignored. gone and
		// invisible follow the same rule.
		if(view!=null && view.getVisibility()!=View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}
	
	public static void gone(View view){
		if(view!=null && View.GONE!=view.getVisibility())
			view.setVisibility(View.GONE);
	}
	
	public static void invisible(View view){
		if(view!=null && View.INVISIBLE!=view.getVisibility())
			view.setVisibility(View.INVISIBLE);
	}
	
	public static float PixelFromDP(Context ctx, int dp) {
		// Uses a density stored in preferences, defaulting to 2.0, rather than the display
		// metrics: 10 dp gives 20.0 with the default.
		float scaledDensity = ctx.getApplicationContext().getSharedPreferences("LGERoot",Context.MODE_PRIVATE).getFloat("scaledDensity",2.0f);
	    return dp*scaledDensity;
	}

	public static String getCountryCallNumber(Context ctx) {
	    return ctx.getApplicationContext().getSharedPreferences("LGERoot",Context.MODE_PRIVATE).getString("CallNumber", "");
	}

	public static boolean setCountryCallNumber(Context ctx, String callNumber) {
		SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("LGERoot",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString("CallNumber", callNumber);
		// commit writes synchronously and returns whether the write succeeded.
		return prefEditor.commit();
	}
	
	public static float DPFromPixel(Context ctx, int pixel) {
		// Divides by the live display density: 30 px at density 1.5 gives 20 dp.
		final float density = ctx.getApplicationContext().getResources().getDisplayMetrics().density;
		return pixel/density;
	}
	
	public static String getLanguageExt(Context ctx) {
		SmartDiagApp appClass = (SmartDiagApp)ctx.getApplicationContext();
		
		// Compares the current locale value to the kr and en string resources. Only kr gives the
		// Korean extension; everything else falls back to English.
		if (appClass.mCurLoc.equals(appClass.globalContext.getText(R.string.kr).toString())) {
			return Rsrc.Ext.KOR.getS();
		} else if (appClass.mCurLoc.equals(appClass.globalContext.getText(R.string.en).toString())) {
			return Rsrc.Ext.ENG.getS();
		}
		return Rsrc.Ext.ENG.getS();
	}
}
