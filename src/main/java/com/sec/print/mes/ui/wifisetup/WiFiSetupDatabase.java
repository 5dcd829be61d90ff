/*
 * Keeps one password per SSID in a single SQLite table. Callers add or overwrite a row, change the
 * password of an existing row, or read every row back as WiFiSetupItem objects.
 */
package com.sec.print.mes.ui.wifisetup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Saved Wi-Fi passwords by SSID.
 */
public class WiFiSetupDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "wifi_setup.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "wifi_password";

	public WiFiSetupDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making ssid the primary key keeps one row per network, and the replace-on-conflict
		// insert in addPassword relies on that.
		db.execSQL("CREATE TABLE " + TABLE + " (ssid TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<WiFiSetupItem> getAllSSID() {
		ArrayList<WiFiSetupItem> items = new ArrayList<WiFiSetupItem>();
		// There is no ORDER BY, so rows come back in no set order, and an empty table gives an
		// empty list. Indexes 0 and 1 follow the projection order, and the finally block closes
		// the cursor even if reading throws.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "ssid", "password" }, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				items.add(new WiFiSetupItem(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public void addPassword(String ssid, String password) {
		ContentValues values = new ContentValues();
		values.put("ssid", ssid);
		values.put("password", password);
		// Saving an SSID that already has a row replaces that row, so adding the same SSID twice
		// keeps only the second password.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void modifyPassword(String ssid, String password) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		// Only changes a row that already exists; for an unknown SSID nothing is inserted.
		getWritableDatabase().update(TABLE, values, "ssid = ?", new String[] { ssid });
	}
}
