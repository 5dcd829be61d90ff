/*
 * Shows a dimmed dialog for joining the Wi-Fi network named by ssid: it shows the security type,
 * takes a password and offers DHCP or a static address. On creation it reads every saved SSID from
 * WiFiSetupDatabase. If a stored non-empty password matches, it fills in that password and checks
 * the save box. OK requires a password for secured networks and updates the saved password
 * according to the save box. It then pushes the gateway, address, IP mode, password and mask to
 * the WifiInformationListener and asks it to build its record string. Cancel and Back report
 * cancellation, while the SSID row opens the system network picker instead.
 */
package com.sec.print.mes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.mobileprint.nfclib.wifi_setup.WiFiIPSetting;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiSecurity;
import com.sec.print.mes.R;
import com.sec.print.mes.ui.fragment.WiFiSetupFragment;
import com.sec.print.mes.ui.wifisetup.WiFiSetupDatabase;
import com.sec.print.mes.ui.wifisetup.WiFiSetupItem;
import com.sec.print.mes.utils.NFCAppUtils;

import java.util.ArrayList;

public class WiFiSettingDialog extends Dialog implements AdapterView.OnItemSelectedListener,
View.OnClickListener {
    TextView txtSSID;
    ImageView btnSetting;
    EditText edtPassword, edtIpAddress, edtSubnetMask, edtGateway;
    Spinner spinnerIpSetting;
    CheckBox ckbSavePassword;
    Button btnOK, btnCancel;
    String ssid;
    WiFiSecurity security;
    TextView txtSecurity;
    LinearLayout layoutIpSetting, layoutSecurity, layoutStaticIp;
    RelativeLayout btnSettingLayout;
    WiFiSetupDatabase db;
    ArrayList<WiFiSetupItem> itemList;
    /**
     * Starts as DHCP to match spinner position 0; only onItemSelected changes it.
     */
    WiFiIPSetting ipSetting = WiFiIPSetting.WIFI_DHCP;
    /**
     * True when the database already holds a non-empty password for this SSID; on OK it decides
     * between adding and modifying the stored password.
     */
    boolean haveSSIDPassword = false;

    WiFiSetupFragment.WifiInformationListener infoListener;
    /**
     * Takes effect only if set before the dialog is first created: initContentView then opens the
     * network picker and closes the dialog at once.
     */
    boolean isStartSearchList = false;

    public WiFiSettingDialog(Context context) {
        super(context);
    }

    public WiFiSettingDialog(Context context, String ssid, WiFiSecurity security, WiFiSetupFragment.WifiInformationListener infoListener) {
        super(context);
        this.ssid = ssid;
        this.security = security;
        this.infoListener = infoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_wifi_setting);
        db = new WiFiSetupDatabase(getContext());
        // Loaded once when the dialog is created and read only while the form is filled in.
        itemList = db.getAllSSID();
        initContentView();
    }

    private void initContentView() {
        txtSecurity = (TextView) findViewById(R.id.dialog_wifi_setup_text_security);
        edtPassword = (EditText) findViewById(R.id.dialog_wifi_setup_text_password);
        ckbSavePassword = (CheckBox) findViewById(R.id.dialog_wifi_setup_save_password);
        spinnerIpSetting = (Spinner) findViewById(R.id.dialog_wifi_setup_ip_setiing_spinner);
        layoutIpSetting = (LinearLayout) findViewById(R.id.dialog_wifi_setup_ip_setting_layout);
        layoutSecurity = (LinearLayout) findViewById(R.id.dialog_wifi_setup_security_layout);
        layoutStaticIp = (LinearLayout) findViewById(R.id.dialog_wifi_setup_static_ip_layout);
        edtGateway = (EditText) findViewById(R.id.dialog_wifi_setup_text_gateway);
        edtIpAddress = (EditText) findViewById(R.id.dialog_wifi_setup_text_ip_address);
        edtSubnetMask = (EditText) findViewById(R.id.dialog_wifi_setup_text_subnet_mask);
        txtSSID = (TextView) findViewById(R.id.dialog_wifi_setup_ssid);
        btnSetting = (ImageView) findViewById(R.id.dialog_wifi_setup_setting);
        btnSettingLayout = (RelativeLayout) findViewById(R.id.dialog_wifi_setup_ssid_layout);

        btnOK = (Button) findViewById(R.id.dialog_wifi_setup_button_ok);
        btnCancel = (Button) findViewById(R.id.dialog_wifi_setup_button_cancel);
        txtSSID.setText(ssid);

        // Checks every saved entry against the SSID; if more than one entry matches, the last
        // match's password ends up in the field.
        for (WiFiSetupItem item : itemList) {
            if (item.getSSID().equals(ssid) && !TextUtils.isEmpty(item.getPassword())) {
                haveSSIDPassword = true;
                edtPassword.setText(item.getPassword());
                ckbSavePassword.setChecked(true);

            }
        }

        if (security == null || security.equals(WiFiSecurity.WIFI_NO_SECURITY)) {
            layoutSecurity.setVisibility(View.GONE);
        } else {
            txtSecurity.setText(security.toString());
        }
        spinnerIpSetting.setOnItemSelectedListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnSettingLayout.setOnClickListener(this);
        // The form is fully built and wired before this check, so the flag only adds the picker
        // launch and dismissal after setup.
        if (isStartSearchList) {
            getContext().startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            dismiss();
        }
    }

    public void setStartSearchList(boolean isStartSearchList) {
        this.isStartSearchList = isStartSearchList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            layoutStaticIp.setVisibility(View.GONE);
            ipSetting = WiFiIPSetting.WIFI_DHCP;
            edtIpAddress.setText("");
            edtSubnetMask.setText("");
            edtGateway.setText("");
        } else if (position == 1) {
            layoutStaticIp.setVisibility(View.VISIBLE);
            ipSetting = WiFiIPSetting.WIFI_STATIC;
            edtIpAddress.setText("192.168.0.10");
            edtSubnetMask.setText("255.255.255.0");
            edtGateway.setText("192.168.0.1");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        infoListener.cancelWiFiSetting();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_wifi_setup_ssid_layout:
            case R.id.dialog_wifi_setup_setting:
                // Both the SSID row and its settings icon start an activity for the
                // PICK_WIFI_NETWORK action and close this dialog without notifying the listener.
                getContext().startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                dismiss();
                break;
            case R.id.dialog_wifi_setup_button_cancel:
                infoListener.cancelWiFiSetting();
                dismiss();
                break;
            case R.id.dialog_wifi_setup_button_ok:
                String password = edtPassword.getText().toString();
                // Only secured networks need a password; a null or no-security value lets an empty
                // password through.
                if (security != null && !security.equals(WiFiSecurity.WIFI_NO_SECURITY) && TextUtils.isEmpty(password)) {
                    NFCAppUtils.showDialogMessage(getContext(), R.string.common_information, R.string.login_activity_input_password, android.R.drawable.ic_dialog_alert);
                } else {
                    // Store the password of a new SSID
                    if (!haveSSIDPassword && password.length() > 0 && ckbSavePassword.isChecked()) {
                        // Storage rules: an SSID with no saved password is added only when the
                        // field is non-empty and the box is checked. An SSID with a saved password
                        // is updated when the field is non-empty, or blanked when the box is
                        // unchecked. An empty field leaves the database unchanged.
                        db.addPassword(ssid, password);
                    } else if (haveSSIDPassword && password.length() > 0) {
                        if (ckbSavePassword.isChecked()) {
                            db.modifyPassword(ssid, password);
                        } else {
                            // For example, a known SSID with the box cleared and the password
                            // "abc" stores an empty password but still reports "abc" to the
                            // listener below.
                            db.modifyPassword(ssid, "");
                        }
                    }

                    // All setters run before makeRecodeString, which comes last so it sees the new
                    // values; under DHCP the three address fields are empty strings.
                    infoListener.setWifiGateway(edtGateway.getText().toString());
                    infoListener.setWifiIpAddress(edtIpAddress.getText().toString());
                    infoListener.setWifiIpSetting(ipSetting);
                    infoListener.setWifiPassword(password);
                    infoListener.setWifiSubnetMask(edtSubnetMask.getText().toString());
                    infoListener.makeRecodeString();
                    dismiss();
                }

                break;

            default:
                break;
        }
    }

}
