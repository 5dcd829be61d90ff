package com.sec.print.mes;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. It is a FragmentActivity, so a screen can host support fragments
 * (ManagerActivity's tabs do).
 */
public class BasicActivity extends FragmentActivity {
}
