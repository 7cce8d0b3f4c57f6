/*
 * A bottom-sheet-style dialog offering four options plus a cancel button. The layout is inflated
 * in `onCreate`, which runs on the first `show()`, so the views are only wired up from then on.
 * Every clickable view routes to the dialog's own `onClick`. There, cancel dismisses the dialog
 * and each of the four option rows shows a short toast whose text comes from a string resource.
 * None of the options closes the dialog.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.R;

public class PaymentDialog extends Dialog implements View.OnClickListener {

    private Button cancel;
    private LinearLayout weixin;
    private LinearLayout qq;
    private LinearLayout sms;
    private LinearLayout email;
    private TextView des_content;
    /**
     * Kept so `onClick` can read string resources through the context that the caller passed in;
     * the toasts themselves use `getContext()`.
     */
    private Context context;

    public PaymentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PaymentDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * `initView` has to follow `setContentView`, since `findViewById` returns null before the
     * layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_dialog);
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        weixin = (LinearLayout) findViewById(R.id.weixin);
        weixin.setOnClickListener(this);
        qq = (LinearLayout) findViewById(R.id.qq);
        qq.setOnClickListener(this);
        sms = (LinearLayout) findViewById(R.id.sms);
        sms.setOnClickListener(this);
        email = (LinearLayout) findViewById(R.id.email);
        email.setOnClickListener(this);
        des_content = (TextView) findViewById(R.id.descri_content);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched by any case, such as the description text, fall through and do nothing.
        switch (v.getId()){
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.weixin://微信
                Toast.makeText(getContext(),context.getString(R.string.PaymentDialog_weixin),Toast.LENGTH_SHORT).show();
                break;
            case R.id.qq://QQ
                Toast.makeText(getContext(),context.getString(R.string.PaymentDialog_qq),Toast.LENGTH_SHORT).show();
                break;
            case R.id.sms://短信
                Toast.makeText(getContext(),context.getString(R.string.PaymentDialog_sms),Toast.LENGTH_SHORT).show();
                break;
            case R.id.email://邮件
                Toast.makeText(getContext(),context.getString(R.string.PaymentDialog_email),Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
