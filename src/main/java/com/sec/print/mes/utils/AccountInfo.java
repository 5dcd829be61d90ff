/*
 * Persists the login ID, the password and the save and auto-login flags in one private
 * SharedPreferences file, and keeps a process-wide logged-in flag in memory. Every getter and
 * setter opens the file again by name, and each setter writes with commit, so the value is on disk
 * before the call returns.
 */
package com.sec.print.mes.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountInfo {
	/**
	 * This is static and never written to preferences, so it starts as false whenever the process
	 * restarts. LoginActivity sets it on a successful login and SettingsActivity clears it on
	 * logout.
	 */
	public static boolean isLogined = false;
	public static String getAccountID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE);
		// Returns admin when no ID has ever been stored.
		return pref.getString("account_id", "admin");
	}
	
	public static void setAccountID(Context context, String id) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("account_id",id);
		ed.commit();
	}
	
	public static String getAccountPassword(Context context) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE);
		return pref.getString("account_password", "");
	}
	
	public static void setAccountPassword(Context context, String password) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("account_password",password);
		ed.commit();
	}
	
	public static boolean isSavedIdPassword(Context context) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE);
		return pref.getBoolean("saved_id_password", false);
	}
	
	public static void setSavedIdPassword(Context context, boolean isSaved) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean("saved_id_password",isSaved);
		ed.commit();
	}
	
	public static boolean isAutoLogin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE);
		return pref.getBoolean("auto_login", false);
	}
	
	public static void setAutoLogin(Context context, boolean isSaved) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean("auto_login",isSaved);
		ed.commit();
	}
	
	/**
	 * Writes empty strings instead of removing the keys, so after a clear getAccountID returns an
	 * empty string rather than the admin default. All four values change in a single commit.
	 */
	public static void clearAccountInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("samsung_easy_setup", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("account_id","");
		ed.putString("account_password","");
		ed.putBoolean("saved_id_password",false);
		ed.putBoolean("auto_login",false);
		ed.commit();
	}
}
