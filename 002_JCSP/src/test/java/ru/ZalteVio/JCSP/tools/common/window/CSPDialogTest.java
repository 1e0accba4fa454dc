/*
 * Drives CSPPin and CSPBio dialogs under Robolectric. show builds each dialog on a new thread with
 * its own Looper and posts the test's action to that Looper. The action can run only while the
 * Looper is looping, so it runs from inside showDialog. There it types into mainLayout's fields,
 * presses buttonLayout's buttons or sends touches, and showDialog's return value comes back to the
 * test. Each test starts after a successful initInAndroid and ends with bio logging off.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ZalteVio.JCSP.CSPConfig;

@RunWith(RobolectricTestRunner.class)
public class CSPDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initApp() {
        assertEquals(CSPConfig.CSP_INIT_OK, CSPConfig.initInAndroid(context));
    }

    @After
    public void stopBioLog() {
        // The switch is set through a static method, so without this it would stay on for the
        // tests that run after the bio test.
        CSPConfig.setLogBioStatistics(false);
    }

    /**
     * Creates the dialog on a thread with its own Looper, runs the action once it shows and
     * returns what showDialog returned.
     */
    private static <D extends CSPDialog> int show(Supplier<D> create, Consumer<D> action) throws Exception {
        // -2 is left when showDialog hasn't returned within the 20-second join, since a timed-out
        // join ends without an error.
        int[] result = {-2};
        Throwable[] failure = {null};
        Thread thread = new Thread(() -> {
            try {
                Looper.prepare();
                D dialog = create.get();
                new Handler(Looper.myLooper()).post(() -> action.accept(dialog));
                result[0] = dialog.showDialog();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join(20000);
        // Anything thrown on the dialog thread is rethrown here as an AssertionError, because
        // JUnit only sees failures thrown on the test thread.
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        return result[0];
    }

    /**
     * Searches depth-first in child order, so found views keep their layout order. A match isn't
     * searched further, so views of the same type nested inside it are left out.
     */
    private static <V> List<V> find(ViewGroup group, Class<V> type) {
        List<V> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                found.add(type.cast(group.getChildAt(i)));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                found.addAll(find((ViewGroup) group.getChildAt(i), type));
            }
        }
        return found;
    }

    private static void type(CSPDialog dialog, String... pins) {
        List<EditText> fields = find(dialog.mainLayout, EditText.class);
        // The field count must equal the number of PINs given, so a dialog with an extra or a
        // missing field fails the test.
        assertEquals(pins.length, fields.size());
        for (int i = 0; i < pins.length; i++) {
            fields.get(i).setText(pins[i]);
        }
    }

    private static void press(CSPDialog dialog, int button) {
        dialog.buttonLayout.getChildAt(button).performClick();
    }

    /**
     * Positions of CSPPin's OK and Cancel buttons among buttonLayout's children.
     */
    private static final int OK = 0;
    private static final int CANCEL = 1;

    @Test
    public void pinPromptReturnsTypedPinOrCancel() throws Exception {
        CSPPin[] pin = new CSPPin[1];
        // Each show call stores its new dialog in pin[0], so the checks after it read that call's
        // dialog.
        Supplier<CSPPin> create = () -> pin[0] = new CSPPin(301, 2, "Enter the %s.".getBytes());

        assertEquals(CSPDialog.DIALOG_OK, show(create, d -> { type(d, "1234"); press(d, OK); }));
        // The %s in the prompt bytes becomes "password", and the attempts-left count 2 is added as
        // a second sentence.
        assertEquals("Enter the password. You have 2 attempt(s) left.",
                find(pin[0].mainLayout, TextView.class).get(0).getText().toString());
        assertEquals("1234", pin[0].getPinCode());

        assertEquals(CSPDialog.DIALOG_CANCEL, show(create, d -> { type(d, "1234"); press(d, CANCEL); }));
        assertNull(pin[0].getPinCode());
    }

    @Test
    public void pinChoiceNeedsTheSamePinTwice() throws Exception {
        CSPPin[] pin = new CSPPin[1];
        Supplier<CSPPin> create = () -> pin[0] = new CSPPin(2109, 0, "New %s".getBytes());

        assertEquals(CSPDialog.DIALOG_OK, show(create, d -> { type(d, "5678", "5678"); press(d, OK); }));
        assertEquals("5678", pin[0].getPinCode());

        // One differing digit between the two fields gives DIALOG_CONFIRM_ERROR and no stored PIN.
        assertEquals(CSPDialog.DIALOG_CONFIRM_ERROR, show(create, d -> { type(d, "5678", "5679"); press(d, OK); }));
        assertNull(pin[0].getPinCode());
    }

    @Test
    public void bioTakesTouchesUntilMaximumAndLogsThem() throws Exception {
        CSPConfig.setLogBioStatistics(true);
        List<Integer> progress = new ArrayList<>();

        int result = show(() -> new CSPBio(3, "Touch".getBytes()), d -> {
            // Touches go to mainLayout's first child, and touch i lands at (10i, 20i), so the
            // third is at (30, 60).
            ViewGroup messageArea = (ViewGroup) d.mainLayout.getChildAt(0);
            ProgressBar bar = find(d.mainLayout, ProgressBar.class).get(0);
            for (int i = 1; i <= 3; i++) {
                long now = SystemClock.uptimeMillis();
                messageArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10 * i, 20 * i, 0));
                progress.add(bar.getProgress());
            }
        });

        assertEquals(CSPDialog.DIALOG_OK, result);
        // The third touch ends the dialog before the bar moves again.
        assertEquals(Arrays.asList(1, 2, 2), progress);
        String dir = context.getApplicationInfo().dataDir;
        // Each touch adds one line of 8 lowercase hex digits per coordinate, e.g. x 30 is 0000001e
        // and y 60 is 0000003c.
        assertEquals(Arrays.asList("0000000a", "00000014", "0000001e"),
                Files.readAllLines(new File(dir, CSPBio.BIO_STAT_X_FILENAME).toPath()));
        assertEquals(Arrays.asList("00000014", "00000028", "0000003c"),
                Files.readAllLines(new File(dir, CSPBio.BIO_STAT_Y_FILENAME).toPath()));
        // Event times vary between runs, so only their count and 8-hex-digit form are checked.
        List<String> times = Files.readAllLines(new File(dir, CSPBio.BIO_STAT_TIME_FILENAME).toPath());
        assertEquals(3, times.size());
        for (String t : times) {
            assertTrue(t, t.matches("\\p{XDigit}{8}"));
        }
    }

    @Test
    public void bioCancelEndsWithCancel() throws Exception {
        assertEquals(CSPDialog.DIALOG_CANCEL, show(() -> new CSPBio(3, "Touch".getBytes()), d -> press(d, 0))); // its one button, Cancel
        // This test leaves bio logging off, and after the cancel no x log file exists.
        assertFalse(new File(context.getApplicationInfo().dataDir, CSPBio.BIO_STAT_X_FILENAME).exists());
    }
}
