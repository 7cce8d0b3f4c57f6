/*
 * A dialog that asks for one line of text: a title, an input field and two buttons, centred over a
 * window that is half-dimmed and 80% opaque. The constructor builds everything at once and hides
 * the `lin_bool` row. It also posts a delayed message, and 300 ms later the handler focuses the
 * field, puts the caret at the end and asks the input method to open the soft keyboard. Callers
 * set the title through `setHint`, can switch the field to masked entry, and attach their own
 * listeners to both buttons; nothing in this class dismisses the dialog.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavik.atlas.R;

public class NormalInputDialog extends Dialog {
	Context mContext;
	private TextView tv_title;
    private EditText et_content;
    private Button sure,cancel;
    private LinearLayout lin_bool;
    private WindowManager.LayoutParams lp;

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so the
     * dialog must be built on a thread that has one, normally the UI thread.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Placing the caret at the end of the text makes typing append to any text the caller
            // preset through `getEditText()`.
            et_content.setSelection(et_content.getText().toString().length());
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_content, 0);
        }
    };

	public NormalInputDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input);
		mContext = context;
        // The window's attributes object is changed in place and then written back with
        // `setAttributes`; the changes take effect only through that call.
        this.lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.alpha = 0.8f;
		this.getWindow().setAttributes(lp);
		tv_title = (TextView) this.findViewById(R.id.tv_input);
		
		et_content = (EditText) this.findViewById(R.id.et_input);
		sure = (Button) this.findViewById(R.id.input_sure);
		cancel = (Button) this.findViewById(R.id.input_cancel);
		lin_bool = (LinearLayout) this.findViewById(R.id.lin_bool);
		lin_bool.setVisibility(View.GONE);
        // The delay runs from construction, not from `show()`; the message is sent whether or not
        // the dialog has been shown by then.
        mhandler.sendEmptyMessageDelayed(0,300);
	}

	public EditText getEditText(){
		return et_content;
	}
	/**
	 * Sets both the input type and the transformation method so the characters are masked, and
	 * clears any hint on the field.
	 */
	public void setInputPw(){
		et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_content.setHint("");
	}
	
	/**
	 * Sets the title TextView above the field, not the EditText's own hint.
	 */
	public void setHint(String hint){
		tv_title.setText(hint);
	}
	
	public void setOnPositiveListener(android.view.View.OnClickListener onPositiveListener) {
        sure.setOnClickListener(onPositiveListener);
    }
	   public void setOnNegativeListener(android.view.View.OnClickListener onNegativeListener) {
		   cancel.setOnClickListener(onNegativeListener);
	    }
}
