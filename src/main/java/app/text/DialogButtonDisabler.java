/*
 * When the dialog is shown, disables its positive, negative and neutral buttons, then re-enables
 * them six seconds later; a button the dialog lacks is skipped in both steps.
 */
package app.text;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import dialog.ButtonDialog;

public final class DialogButtonDisabler implements DialogInterface.OnShowListener {
    public final Context context;
    public final ButtonDialog dialog;

    public DialogButtonDisabler(final Context context, final ButtonDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // A handler on the context's main looper runs the re-enable step on the UI thread.
        final Handler handler = new Handler(this.context.getMainLooper());
        // Buttons are looked up in the stored dialog, not in the one passed to onShow.
        final View positiveButton = this.dialog.findViewById(android.R.id.button1);
        final View negativeButton = this.dialog.findViewById(android.R.id.button2);
        final View neutralButton = this.dialog.findViewById(android.R.id.button3);
        if (positiveButton != null) positiveButton.setEnabled(false);
        if (negativeButton != null) negativeButton.setEnabled(false);
        if (neutralButton != null) neutralButton.setEnabled(false);
        // The callback reuses the views found above; 6000 is the delay in milliseconds.
        handler.postDelayed(() -> {
            if (positiveButton != null) positiveButton.setEnabled(true);
            if (negativeButton != null) negativeButton.setEnabled(true);
            if (neutralButton != null) neutralButton.setEnabled(true);
        }, 6000);
    }
}
