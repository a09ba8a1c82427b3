package app.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small dialog holding only a spinning progress bar, shown while a request runs; it cannot be
 * closed by touching outside it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; asking for a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back still cancels the dialog; only touches outside it are ignored.
        setCanceledOnTouchOutside(false);
    }
}
