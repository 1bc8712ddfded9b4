package app.text;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import awais.hostsmanager.tools.Utils;

import dialog.ButtonDialog;

/**
 * When the dialog shows, its positive, negative and neutral buttons are disabled for 6000 ms, then
 * re-enabled through the main looper.
 */
public final class DialogButtonDisabler implements DialogInterface.OnShowListener {
    public final Context context;
    public final ButtonDialog dialog;

    public DialogButtonDisabler(final Context c, final ButtonDialog dialog) {
        this.context = c;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        final DisplayMetrics displayMetrics = Utils.displayMetrics;
        final Handler handler = new Handler(this.context.getMainLooper());
        final ButtonDialog alertDialog = this.dialog;
        final View btn0 = alertDialog.findViewById(android.R.id.button1);
        final View btn1 = alertDialog.findViewById(android.R.id.button2);
        final View btn2 = alertDialog.findViewById(android.R.id.button3);
        // Buttons absent from the dialog are skipped here and when re-enabling.
        if (btn0 != null) btn0.setEnabled(false);
        if (btn1 != null) btn1.setEnabled(false);
        if (btn2 != null) btn2.setEnabled(false);
        handler.postDelayed(() -> {
            if (btn0 != null) btn0.setEnabled(true);
            if (btn1 != null) btn1.setEnabled(true);
            if (btn2 != null) btn2.setEnabled(true);
        }, 6000);
    }
}
