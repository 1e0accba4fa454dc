/*
 * Builds the content of an Android PIN dialog and records what the user entered. The constructor
 * decodes the prompt bytes and hands the dialog id, prompt and attempt count to CSPDialog;
 * onCreate then lays out a prompt line, one masked field or a field plus confirmation, and
 * OK/Cancel buttons in the inherited mainLayout and buttonLayout. Each button's listener stores a
 * value in pinCode and calls endDialog with a result code. getPinCode returns whatever the last
 * click stored.
 */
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

public final class CSPPin extends CSPDialog {
    /**
     * Null until an OK click stores text; Cancel and a confirmation mismatch set it back to null.
     */
    String pinCode = null;

    /**
     * The bytes are decoded with the platform default charset and become the prompt format string
     * used in onCreate.
     */
    public CSPPin(int dialogNumberIdd, int badPassCount, byte[] pinDialogBytes) {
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

        final String secretName = "password";
        // The prompt is treated as a format string that receives "password" as its argument; a
        // prompt of "Enter %s" becomes "Enter password". A prompt with no specifier is returned
        // unchanged because the extra argument is ignored.
        final String prompt = String.format(pinDialogStr,secretName);

        // The attempt notice is added only for the single-field dialog and only when the count is
        // positive. A count of 2 appends " You have 2 attempt(s) left."; a count of 0 adds
        // nothing.
        final String sfx =
                ((dialogNumberIdd == DIALOG_PIN_WND_IDD_PASSWORD)
                        && (badPassCount > 0))
                        ? String.format(" You have %d attempt(s) left.", badPassCount)
                        : "";

        // The message view gets a fixed width of 420 and the shared message height.
        pinLayout.addView(createTextView(prompt + sfx, 420, DIALOG_MESSAGE_VIEW_HEIGHT));
        mainLayout.addView(pinLayout);

        Button okButton = new Button(CSPConfig.getApplicationContext());
        okButton.setText("OK");
        okButton.setWidth(DIALOG_BUTTON_WIDTH);
        Button cancelButton = new Button(CSPConfig.getApplicationContext());
        cancelButton.setText("Cancel");
        cancelButton.setWidth(DIALOG_BUTTON_WIDTH);

        // Input fields and click listeners are added only for these two ids; any other id shows
        // just the prompt and two buttons with no listeners attached.
        switch (dialogNumberIdd) {
            case DIALOG_PIN_WND_IDD_PASSWORD: {
                JCPLogger.subTrace("Select DIALOG_PIN_WND_IDD_PASSWORD.");
                final EditText pinField = createEditText(DIALOG_EDIT_TEXT_WIDTH, true);
                mainLayout.addView(pinField);

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Pin code was entered.");
                        // An empty field yields "", not null, so OK always ends with DIALOG_OK here.
                        pinCode = String.valueOf(pinField.getText());
                        endDialog(DIALOG_OK);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Cancel operation.");
                        // Clearing the field here means a value stored by an earlier OK click is
                        // not returned after a cancel.
                        pinCode = null;
                        endDialog(DIALOG_CANCEL);
                    }
                });
                break;
            }

            case DIALOG_PIN_WND_IDD_PASSWORD_CHOICE_NK2: {
                JCPLogger.subTrace("Select DIALOG_PIN_WND_IDD_PASSWORD_CHOICE_NK2.");
                LinearLayout pinLayout1 = new LinearLayout(CSPConfig.getApplicationContext());
                pinLayout1.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout pinLayout2 = new LinearLayout(CSPConfig.getApplicationContext());
                pinLayout2.setOrientation(LinearLayout.HORIZONTAL);
                final EditText pinField = createEditText(DIALOG_EDIT_TEXT_WIDTH, true);
                // A height of 0 leaves the label at its default height, because createTextView
                // skips sizes that are not positive.
                pinLayout1.addView(createTextView("Pin code:", DIALOG_TEXT_VIEW_WIDTH, 0));
                pinLayout1.addView(pinField);

                final EditText pinField2 = createEditText(DIALOG_EDIT_TEXT_WIDTH, true);
                pinLayout2.addView(createTextView("Confirm:", DIALOG_TEXT_VIEW_WIDTH, 0));
                pinLayout2.addView(pinField2);

                mainLayout.addView(pinLayout1);
                mainLayout.addView(pinLayout2);

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Pin codes were entered.");
                        String pin = String.valueOf(pinField.getText());
                        String pin2 = String.valueOf(pinField2.getText());
                        // The PIN and its confirmation are compared with equals. A match ends with
                        // DIALOG_OK and keeps the PIN; any difference ends with DIALOG_CONFIRM_ERROR
                        // and clears it.
                        if (((pin == null) && (pin2 != null))
                                || ((pin != null) && (pin2 == null))) {
                            pinCode = null;
                            endDialog(DIALOG_CONFIRM_ERROR);
                        } else if ((pin != null) && (pin2 != null)) {
                            if (!pin.equals(pin2)) {
                                pinCode = null;
                                endDialog(DIALOG_CONFIRM_ERROR);
                            } else {
                                // The field is read again instead of reusing pin; it yields the
                                // same text that was just compared.
                                pinCode = String.valueOf(pinField.getText());
                                endDialog(DIALOG_OK);
                            }
                        } else {
                            pinCode = String.valueOf(pinField.getText());
                            endDialog(DIALOG_OK);
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JCPLogger.subTrace("Cancel operation.");
                        pinCode = null;
                        endDialog(DIALOG_CANCEL);
                    }
                });
                break;
            }
        }

        // The buttons are added after the input rows, so they appear below them. setView then
        // installs the finished layout tree.
        buttonLayout.addView(okButton);
        buttonLayout.addView(cancelButton);
        mainLayout.addView(buttonLayout);
        setView(mainLayout);
        JCPLogger.subTrace("onCreate() end.");
    }

    /**
     * Widths or heights of zero or less keep the view's default size. The two gravity flags share
     * no bits, so adding them gives the same result as OR-ing them.
     */
    private TextView createTextView(String text, int width, int height) {
        JCPLogger.subTrace("Create text view.");
        TextView textView = new TextView(CSPConfig.getApplicationContext());
        textView.setText(text);
        if (width > 0)
            textView.setWidth(width);
        if (height > 0)
            textView.setHeight(height);
        textView.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);

        return textView;
    }

    private EditText createEditText(int width, boolean isPassword) {
        JCPLogger.subTrace("Create edit text.");
        EditText editText = new EditText(CSPConfig.getApplicationContext());
        // Input is capped at 100 characters; longer typed or pasted text is cut at that length.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        editText.setWidth(width);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setSingleLine();
        // Masking only changes how the text is displayed; getText still returns the real
        // characters.
        if (isPassword)
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        return editText;
    }

    /**
     * Returns null after a cancel, after a mismatch, or before any OK click.
     */
    public String getPinCode() {
        return pinCode;
    }
}
