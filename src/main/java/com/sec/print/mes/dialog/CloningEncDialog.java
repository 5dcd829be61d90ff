/*
 * Shows a dimmed dialog where the user picks an encryption method for the cloning file from a
 * spinner and, for any method other than the first, types a key. The constructor's method index
 * and key fill the spinner and text field in onCreate. Each spinner selection updates encMethod
 * and shows or hides the key row. OK passes the chosen method and key to the activity's listener
 * and closes the dialog, while Cancel closes it without reporting anything.
 */
package com.sec.print.mes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sec.print.mes.R;
import com.sec.print.mes.ui.cloning.ConfigurationCloningActivity;
import com.sec.print.mes.utils.NFCAppUtils;

/**
 * CloningEncDialog allows choosing the method and entering the key used to
 * encrypt the cloning file
 */
public class CloningEncDialog extends Dialog implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Spinner position of the chosen method; position 0 is the keyless case, where the key row is
     * hidden and an empty key is reported on OK.
     */
    int encMethod = 0;
    String encKey = "";
    Spinner encryptionSpinner;
    EditText edtKey;
    LinearLayout passwordLayout;
    Button btnOK, btnCancel;
    ConfigurationCloningActivity.CloningEncryptionListener encListener;

    public CloningEncDialog(Context context) {
        super(context);
    }

    /**
     * Opens the dialog with the caller's current settings and the listener that receives the
     * result when OK succeeds.
     */
    public CloningEncDialog(Context context, int _encMethod, String _encKey, ConfigurationCloningActivity.CloningEncryptionListener encChangeListener) {
        super(context);
        encListener = encChangeListener;
        this.encKey = _encKey;
        this.encMethod = _encMethod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the screen behind the dialog with a dim amount of 0.8.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_cloning_enc);
        initContentView();
    }

    private void initContentView() {
        passwordLayout = (LinearLayout) findViewById(R.id.dialog_cloning_enc_password_layout);
        encryptionSpinner = (Spinner) findViewById(R.id.dialog_cloning_enc_spinner);
        edtKey = (EditText) findViewById(R.id.dialog_cloning_enc_key);
        btnOK = (Button) findViewById(R.id.dialog_cloning_enc_ok);
        btnCancel = (Button) findViewById(R.id.dialog_cloning_enc_cancel);
        // Restores the caller's method and key before any listener is attached.
        encryptionSpinner.setSelection(encMethod);
        edtKey.setText(encKey);
        encryptionSpinner.setOnItemSelectedListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        encMethod = position;
        if (position == 0) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_cloning_enc_cancel:
                dismiss();
                break;
            case R.id.dialog_cloning_enc_ok:
                // Clearing the field for method 0 makes the listener receive an empty key even if
                // a key was typed before the user switched back to position 0.
                if (encMethod == 0) {
                    edtKey.setText("");
                }
                // A keyed method with a blank key shows a prompt and keeps the dialog open, so
                // method 1 with an empty field reports nothing until a key is entered.
                if (encMethod != 0 && TextUtils.isEmpty(edtKey.getText().toString())) {
                    NFCAppUtils.showDialogMessage(getContext(), R.string.common_information, R.string.login_activity_input_password, android.R.drawable.ic_dialog_alert);
                } else {
                    // Both values come from the current selection and field, not from the
                    // constructor arguments, and the method is passed before the key.
                    encListener.setEncMethod(encMethod);
                    encListener.setEncKey(edtKey.getText().toString());
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

}
