/*
 * Static helpers over the app's default shared preferences. Each setter commits synchronously, and
 * each getter has a fixed default: false, null or -1.
 */
package com.lge.android.smartdiagnosis.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    /**
     * DbManager reads these two keys and writes them after it copies the database.
     */
    public static final String PREF_DB_VER = "db_ver";
    public static final String PREF_LOCALE = "locale";

    public static boolean getPreference(Context ctx,final String key)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // All helpers use one preference file. Reading a key with getBoolean when it holds a value
        // of another type throws ClassCastException.
        return settings.getBoolean(key, false);
    }
    
    public static void setPreference(Context ctx,String key, boolean b)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, b);
        // commit writes to disk before returning. Its boolean result is ignored by every setter
        // here.
        editor.commit();
    }

    public static String getPreferenceList(Context ctx,final String key)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns null when the key has never been stored.
        return settings.getString(key, null);
    }
    
    public static void setPreferenceList(Context ctx,String key, String b)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, b);
        editor.commit();
    }
    
    public static int getPreferenceDBVer(Context ctx)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // -1 means no version has been stored yet, so it can be told apart from any version
        // written through setPreferenceDBVer.
        return settings.getInt(PREF_DB_VER, -1);
    }
    
    public static void setPreferenceDBVer(Context ctx,int ver)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREF_DB_VER, ver);
        editor.commit();
    }

    public static String getPreferenceLocale(Context ctx)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
    	return settings.getString(PREF_LOCALE, null);
    }

    public static void setPreferenceLocale(Context ctx,String loc)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_LOCALE,loc);
        editor.commit();
    }
}
