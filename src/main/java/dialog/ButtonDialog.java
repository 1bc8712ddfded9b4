package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog whose positive, negative and neutral buttons DialogButtonDisabler looks up.
 */
public class ButtonDialog extends AlertDialog {
    /**
     * Uses the context's default alert dialog theme.
     */
    public ButtonDialog(final Context context) {
        super(context);
    }
}
