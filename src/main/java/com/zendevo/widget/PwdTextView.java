package com.zendevo.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field: the text is typed in and shown as dots.
 */
public class PwdTextView extends EditText {

    public PwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single line, so Enter can't add a newline to the password.
        setSingleLine(true);
        // Only the display is masked; getText still returns the typed text.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
