/*
 * Checks that a DialogButtonDisabler set as a dialog's show listener keeps its positive and
 * negative buttons disabled for 6000 ms of main-looper time and then enables both. The test shows
 * the dialog in a real activity and moves Robolectric's paused looper clock forward in steps.
 */
package app.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dialog.ButtonDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonDisablerTest {
    @Test
    public void buttonsStayDisabledFor6000msAfterShowing() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ButtonDialog dialog = new ButtonDialog(activity);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (d, which) -> { });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, which) -> { });
        dialog.setOnShowListener(new DialogButtonDisabler(activity, dialog));
        dialog.show();
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the tasks already due, including the show callback, without moving the clock, so
        // the buttons are read at time zero.
        looper.idle();
        final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ok.isEnabled());
        assertFalse(cancel.isEnabled());
        looper.idleFor(Duration.ofMillis(5999));
        assertFalse(ok.isEnabled());
        // 5999 plus 1 reaches exactly 6000 ms, so the buttons must be enabled by then and not a
        // moment before.
        looper.idleFor(Duration.ofMillis(1));
        assertTrue(ok.isEnabled());
        assertTrue(cancel.isEnabled());
    }
}
