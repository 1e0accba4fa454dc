package ru.ZalteVio.JCSP.tools.common.window;

import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.CSPConfig;

/**
 * PIN prompt dialog. It builds one masked field for id 301, or a PIN and confirm pair for id 2109,
 * and keeps the entered PIN for the caller.
 */
public final class CSPPin extends CSPDialog {
    /**
     * Stays null until OK accepts a PIN. Cancel or a mismatch sets it back to null.
     */
    String pinCode = null;

    public CSPPin(int dialogNumberIdd, int badPassCount, byte[] pinDialogBytes) {
        // The prompt bytes are decoded with the platform default charset.
        super(dialogNumberIdd, new String(pinDialogBytes),
                                            badPassCount);
    }

    @Override
    protected void onCreate(int dialogNumberIdd, String pinDialogStr,
                            int badPassCount) {
        JCPLogger.subTrace("onCreate (" + dialogNumberIdd + ", " + pinDialogStr +
                ", " + badPassCount + ")");

        final LinearLayout pinLayout = new LinearLayout(CSPConfig.getApplicationContext());
        pinLayout.setOrientation(LinearLayout.HORIZONTAL);

        final String containerA = "password";
        // The prompt text is a format pattern. Any %s in it becomes "password".
        final String containerSfx = String.format(pinDialogStr,containerA);

        // 301 - DIALOG_PIN_WND_IDD_PASSWORD
        final String sfx =
                ((dialogNumberIdd == 301)
                        && (badPassCount > 0))
                        ? String.format(" You have %d attempt(s) left.", badPassCount)
                        : "";

        pinLayout.addView(createTextView(containerSfx + sfx, 420, 140));
        mainLayout.addView(pinLayout);

        Button okButton = new Button(CSPConfig.getApplicationContext());
        okButton.setText("OK");
        okButton.setWidth(140);
        Button cancelButton = new Button(CSPConfig.getApplicationContext());
        cancelButton.setText("Cancel");
        cancelButton.setWidth(140);

        // endDialog codes: 0 - pin accepted, 1 - cancelled, 2 - pins differ
        switch (dialogNumberIdd) {
            case 301: {
                JCPLogger.subTrace("Select DIALOG_PIN_WND_IDD_PASSWORD.");
                final EditText pinField = createEditText(300, true);
                mainLayout.addView(pinField);

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Pin code was entered.");
                        // An empty field yields "", not null, so OK always ends with code 0 here.
                        pinCode = String.valueOf(pinField.getText());
                        endDialog(0);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Cancel operation.");
                        pinCode = null;
                        endDialog(1);
                    }
                });
                break;
            }

            case 2109: {
                JCPLogger.subTrace("Select DIALOG_PIN_WND_IDD_PASSWORD_CHOICE_NK2.");
                LinearLayout pinLayout1 = new LinearLayout(CSPConfig.getApplicationContext());
                pinLayout1.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout pinLayout2 = new LinearLayout(CSPConfig.getApplicationContext());
                pinLayout2.setOrientation(LinearLayout.HORIZONTAL);
                final EditText pinField = createEditText(300, true);
                pinLayout1.addView(createTextView("Pin code:", 120, 0));
                pinLayout1.addView(pinField);

                final EditText pinField2 = createEditText(300, true);
                pinLayout2.addView(createTextView("Confirm:", 120, 0));
                pinLayout2.addView(pinField2);

                mainLayout.addView(pinLayout1);
                mainLayout.addView(pinLayout2);

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Pin codes were entered.");
                        String pin = String.valueOf(pinField.getText());
                        String pin2 = String.valueOf(pinField2.getText());
                        // The PIN and its confirmation are compared with equals. A match ends with
                        // code 0 and keeps the PIN; any difference ends with code 2 and clears it.
                        if (((pin == null) && (pin2 != null))
                                || ((pin != null) && (pin2 == null))) {
                            pinCode = null;
                            endDialog(2);
                        } else if ((pin != null) && (pin2 != null)) {
                            if (!pin.equals(pin2)) {
                                pinCode = null;
                                endDialog(2);
                            } else {
                                pinCode = String.valueOf(pinField.getText());
                                endDialog(0);
                            }
                        } else {
                            pinCode = String.valueOf(pinField.getText());
                            endDialog(0);
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Cancel operation.");
                        pinCode = null;
                        endDialog(1);
                    }
                });
                break;
            }
        }

        // The buttons are added for every id. For ids other than 301 and 2109 they get no
        // listeners, and no field is shown.
        buttonLayout.addView(okButton);
        buttonLayout.addView(cancelButton);
        mainLayout.addView(buttonLayout);
        setView(mainLayout);
        JCPLogger.subTrace("onCreate() end.");
    }

    private TextView createTextView(String text, int width, int height) {
        JCPLogger.subTrace("Create text view.");
        TextView textView = new TextView(CSPConfig.getApplicationContext());
        textView.setText(text);
        // Pass 0 or a negative number to keep the default width or height.
        if (width > 0)
            textView.setWidth(width);
        if (height > 0)
            textView.setHeight(height);
        // The two flags use separate bits, so + gives the same result as |.
        textView.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);

        return textView;
    }

    private EditText createEditText(int width, boolean isPassword) {
        JCPLogger.subTrace("Create edit text.");
        EditText editText = new EditText(CSPConfig.getApplicationContext());
        // Input is capped at 100 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        editText.setWidth(width);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setSingleLine();
        if (isPassword)
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        return editText;
    }

    /**
     * Returns null if the dialog was cancelled, the PINs differed, or no OK click has happened
     * yet.
     */
    public String getPinCode() {
        return pinCode;
    }
}
