/*
 * Manual test screen with three buttons, each creating a new MESCloneProtocol and calling it
 * against one fixed device address and account. Each button logs the result or the exception
 * message. Export stores its returned bytes in a field and import sends that same field back, so
 * an export must succeed before import has data to send.
 */
package com.sec.print.mes.clone;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sec.print.mes.clone.exceptions.MESCloneException;

public class TestActivity extends Activity {
	
	private static final String IP_ADDRESS = "192.168.3.1";
	private static final String USER_ID = "admin";
	private static final String USER_PWD = "sec00000";
	/**
	 * The same string is used for export and import, so the exported data and the import request
	 * cover the same categories.
	 */
	private static final String CATEGORIES = "encMethod=0&encKey=&All=1"; //import entire clone
	
	/**
	 * Set only by a successful export click; it is null until then and keeps the last exported
	 * bytes across later clicks.
	 */
	private byte[] dataToImport = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		
		Button getCloningCategories = (Button) findViewById(R.id.getCloningCategories_button);
		getCloningCategories.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	MESCloneProtocol cloneProtocol = new MESCloneProtocol();
            	// The call runs inside the click handler on the UI thread, so the screen waits
            	// until the native call returns.
            	try {
            		byte[] cloneResult = cloneProtocol.getCloningCategoriesXML(IP_ADDRESS, 
            				USER_ID, USER_PWD);

            		Log.i("MES Clone Test get cloning result:", cloneResult.toString());
				} catch (MESCloneException e) {
					Log.e("MES Clone Test: ", e.getMessage());
				}
            }
           });
		  
		Button exportCloningFile = (Button) findViewById(R.id.exportCloningFile_button);
		exportCloningFile.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	MESCloneProtocol cloneProtocol = new MESCloneProtocol();
            	try {
            		dataToImport = cloneProtocol.exportCloningFile(IP_ADDRESS, 
            				USER_ID, USER_PWD, CATEGORIES);
            		
            		Log.i("MES Clone Test export result:", dataToImport.toString());
				} catch (MESCloneException e) {
					Log.e("MES Clone Test: ", e.getMessage());
				}
            }
           });
		
		Button importCloningFile = (Button) findViewById(R.id.importCloningFile_button);
		importCloningFile.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	MESCloneProtocol cloneProtocol = new MESCloneProtocol();
            	try {
            		// If no export has succeeded yet, this passes null as the data.
            		cloneProtocol.importCloningFile(IP_ADDRESS, 
            				USER_ID, USER_PWD, CATEGORIES, dataToImport);

				} catch (MESCloneException e) {
					Log.e("MES Clone Test: ", e.getMessage());
				}
            }
           });
	}
}
