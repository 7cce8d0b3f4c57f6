/*
 * A dialog for sharing the text given through `setContent` via messaging apps, SMS or email. The
 * layout is built in `onCreate` on the first `show()`, and every option routes to `onClick`. For
 * the `weixin` and `qq` rows, `isInstalled` first asks the PackageManager whether a specific
 * activity of that app resolves. If it does not, a toast is shown; if it does, the intent built by
 * `UseFaceUtils` is started. The SMS row starts its intent directly, and the email row only shows
 * a toast. Only cancel dismisses the dialog.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.R;
import com.elvavik.atlas.utils.UseFaceUtils;

import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Button cancel;
    private LinearLayout weixin;
    private LinearLayout qq;
    private LinearLayout sms;
    private LinearLayout email;
    private TextView des_content;
    private Context context;
    /**
     * Null until `setContent` is called; it is read when a row is clicked, not when the dialog is
     * created.
     */
    private String content;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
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
        // The description text is fixed here from a string resource and does not reflect
        // `content`.
        des_content.setText(context.getString(R.string.ShareDialog_invite_your_family));
    }

    /**
     * 通过包名判断是否已经安装了指定软件
     * 微信 packageName: com.tencent.mm   className: com.tencent.mm.ui.tools.ShareImgUI
     * QQ   packageName:  com.tencent.mobileqq    className: com.tencent.mobileqq.activity.JumpActivity
     */
    public boolean isInstalled(Context context, String packageName,String className){
        // Builds an explicit intent for one package and activity class. Any non-empty result from
        // `queryIntentActivities` counts as installed, so a package lacking that exact activity
        // reports false.
        Intent intent = new Intent();
        intent.setClassName(packageName,className);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0)
            return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.weixin://微信
                // `return` and `break` have the same effect here, since nothing follows the
                // switch.
                if (!isInstalled(context,"com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI")){
                    Toast.makeText(context, R.string.ShareDialog_no_weixin, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = UseFaceUtils.shareToWX(content);
                context.startActivity(intent);
                break;
            case R.id.qq://qq
                if (!isInstalled(context,"com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity")){
                    Toast.makeText(context,R.string.ShareDialog_no_qq,Toast.LENGTH_SHORT).show();
                    return;
                }
                // `content` is passed as it stands, so sharing before `setContent` passes null to
                // the intent builder.
                Intent qqIntent = UseFaceUtils.shareToQQ(content);
                context.startActivity(qqIntent);
                break;
            case R.id.sms://短信
                // SMS is started without an install check; a device with no SMS app (a Wi-Fi-only
                // tablet) gets a toast.
                Intent smsIntent = UseFaceUtils.getSMSIntent(content);
                try {
                    context.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.ShareDialog_no_sms, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.email://邮件
                // Email has no intent yet; the row only shows a toast.
                Toast.makeText(getContext(),context.getString(R.string.ShareDialog_email_share),Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
