/*
 * A styled dialog that touching outside can't close. startLoading and stopLoading check isShowing
 * first, so repeated calls do no harm.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvavik.atlas.R;

/**
 * A small dialog with a spinner and a hint, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private TextView hint;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingdialog);
        setContentView(R.layout.loading_dialog);
        setCanceledOnTouchOutside(false);
        // The hint view is found once, after the layout is set, so setHint works before or after
        // the dialog is shown.
        hint = (TextView) findViewById(R.id.loading_hint);
    }

    public void setHint(String text) {
        hint.setText(text);
    }

    public void startLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void stopLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
