/*
 * Base DialogFragment whose subclasses supply the layout, window size and gravity, and the view
 * setup. onCreateView inflates getLayoutId and hands the root view to initView. Later,
 * onActivityCreated gives the dialog's window a transparent background and applies getWidth,
 * getHeight and getGravity to it.
 */
package app.profile2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdadex.yxs.R;

/**
 * 弹窗基类，由子类提供布局、位置与尺寸
 */
public abstract class BaseBottomDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window attributes are set here, after onCreateView, once the dialog and its window
        // exist.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparency);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = getGravity();
        layoutParams.width = getWidth();
        // The values go straight into the window's layout params, so subclasses return pixels or
        // constants such as WRAP_CONTENT.
        layoutParams.height = getHeight();
        window.setAttributes(layoutParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view to its
        // dialog itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getGravity();

    public abstract int getLayoutId();

    /**
     * Called during onCreateView with the freshly inflated root, before the window is sized.
     */
    public abstract void initView(View view);

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
