/*
 * Shows a dimmed dialog, titled with the device-discovery-failed message, that lets the user retry
 * or cancel. Retry first disconnects the current Wi-Fi through WifiManager if the checkbox is
 * ticked, then asks the caller through NFCConnectionInterface to reconnect, and then closes the
 * dialog. Cancel only closes it.
 */
package com.sec.print.mes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.sec.print.mes.R;

public class NFCConnectionDialog extends Dialog implements View.OnClickListener {

    Button btnRetry, btnCancel;

    Context context;
    CheckBox ckbDisconnectWiFi;

    
    /**
     * Optional callback; when it is null, Retry only disconnects (if the box is checked) and
     * closes.
     */
    NFCConnectionInterface connectionInterface;
    public NFCConnectionDialog(Context context, NFCConnectionInterface connectionInterface) {
        super(context);
        this.context = context;
        this.connectionInterface = connectionInterface;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_nfc_connection);
        setTitle(getContext().getString(R.string.home_activity_device_discovery_failed));
        getWindow().setBackgroundDrawableResource(R.color.default_text_color_white);
        setLayout();
    }

    private void setLayout() {
        
        ckbDisconnectWiFi = (CheckBox)findViewById(R.id.checkBoxDisconnectWiFi);
        btnCancel = (Button) findViewById(R.id.nfc_dialog_cancel_button);
        btnRetry = (Button) findViewById(R.id.nfc_dialog_retry_button);
        btnCancel.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nfc_dialog_retry_button:
                // The disconnect call comes before retryToConnectWFD, so the retry starts after
                // Wi-Fi has been asked to drop its current network.
                if(ckbDisconnectWiFi.isChecked()) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.disconnect();
                }
                if(connectionInterface != null) {
                    connectionInterface.retryToConnectWFD();             
                }
                dismiss();
                break;
            case R.id.nfc_dialog_cancel_button:
                dismiss();
            default:
                break;
        }
    }
    
    /**
     * Implemented by the screen that opened the dialog; it is called once per Retry tap, just
     * before the dialog closes.
     */
    public interface NFCConnectionInterface{
        void retryToConnectWFD();
    }
    
    
}
