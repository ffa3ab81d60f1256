/*
 * Application object that keeps a static context, a locale label and a static table of texts, and
 * offers log, toast, network and server helpers. onCreate stores the context and sets mCurLoc from
 * the device language. Configuration changes set it again. putStr and getStr share one static map
 * for the whole process. audibleDiagSendSvc builds an XML body, posts it to a URL read from
 * resources by name, and turns the JSON reply into a DiagInfo. It needs onCreate to have run
 * first.
 */
package com.lge.android.smartdiagnosis.us;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.lge.android.smartdiagnosis.data.DiagInfo;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.data.ResultCode;
import com.lge.android.smartdiagnosis.util.RequestToXml;
import com.lge.android.smartdiagnosis.util.Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The application: keeps the locale the database is chosen by, the ApplicationText strings that
 * Rsrc.initAppStr loads, and the call to the diagnosis server.
 */
public class SmartDiagApp extends Application {

	/** True only in the global English build. */
	public static boolean IS_GLOBAL_ENGLISH_VER = false;

	/**
	 * Set only in onCreate; audibleDiagSendSvc reads resources through it, so calls made before
	 * onCreate would fail.
	 */
	public static Context globalContext = null;

	/** R.string.kr for a Korean device, R.string.en for any other. */
	public String mCurLoc = null;

	/**
	 * Static, so the texts outlive any screen; putStr with an existing key overwrites the earlier
	 * value.
	 */
	private static final HashMap<Integer, String> appStr = new HashMap<Integer, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		setLocale(getResources().getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A language change while the app runs updates mCurLoc without a restart.
		setLocale(newConfig);
	}

	private void setLocale(Configuration config) {
		// Only the first locale of the list counts; for example, a device set to ko-KR gets
		// R.string.kr and one set to en-US gets R.string.en.
		boolean korean = "ko".equals(config.getLocales().get(0).getLanguage());
		mCurLoc = getString(korean ? R.string.kr : R.string.en);
	}

	public String getmCurLoc() {
		return mCurLoc;
	}

	public static void putStr(int key, String value) {
		appStr.put(key, value);
	}

	/** Returns "" for a key that ApplicationText does not hold. */
	public static String getStr(int key) {
		String value = appStr.get(key);
		return value == null ? "" : value;
	}

	public static String getStr(Rsrc.S s) {
		return getStr(s.getI());
	}

	public static void logD(String tag, String text) {
		Log.d(tag, text);
	}

	public static void logE(String tag, String text) {
		Log.e(tag, text);
	}

	public static void logI(String tag, String text) {
		Log.i(tag, text);
	}

	public static void logW(String tag, String text) {
		Log.w(tag, text);
	}

	public void toast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public static boolean getNetworkConnect(Context ctx) {
		return Util.isActiveNetwork(ctx);
	}

	/**
	 * Posts the call request to the diagnosis server named by the string resource
	 * diag_server_url and returns its reply, a JSON object whose returnCd is a ResultCode.
	 * A reply that isn't such JSON gives ResultCode.ETC_ERROR; an HTTP error status throws.
	 */
	public static DiagInfo audibleDiagSendSvc(String phone, String base64String, String productNum)
			throws Exception {
		RequestToXml xml = new RequestToXml();
		xml.addValue("phone", phone);
		xml.addValue("data", base64String);
		xml.addValue("productNum", productNum);
		// The body is encoded as UTF-8 to match the charset declared in the Content-Type header.
		byte[] body = xml.makeXml().toString().getBytes("UTF-8");

		// The URL resource is looked up by name at run time, not through a generated R constant.
		int urlId = globalContext.getResources().getIdentifier("diag_server_url", "string",
				globalContext.getPackageName());
		HttpURLConnection conn = (HttpURLConnection) new URL(globalContext.getString(urlId))
				.openConnection();
		try {
			// The connection wait is capped at 5 s and the wait for reply data at 10 s; a timeout
			// throws to the caller.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			// The body is written and the stream closed before getInputStream, which sends the
			// request and waits for the status and reply.
			os.close();

			String reply = Util.convertStreamToString(conn.getInputStream());
			JSONObject json = Util.parseJSON(reply.getBytes("UTF-8"));
			// A parsed object without a returnCd field also gives ETC_ERROR through optString's
			// default.
			return new DiagInfo(json == null ? ResultCode.ETC_ERROR : json.optString("returnCd", ResultCode.ETC_ERROR));
		} finally {
			// The connection is released whether the exchange returns or throws.
			conn.disconnect();
		}
	}
}
