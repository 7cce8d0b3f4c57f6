/*
 * Checks that the old and new passwords and ValueUtil.userId are present and that the new password
 * is typed the same twice. It then signs in with the old password and, once that succeeds, calls
 * modifyLoginPassword with all three values. Errors and the dialog on failure are handled by
 * ModifyAccountEmailActivity.Answer, while the success path closes the dialog itself.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cydara.entity.LoginResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.zendevo.util.StringUtil;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Changes the account's login password on the cameras' cloud: signs in with the old password, then
 * sets the new one; on success the result is AccountInfoActivity.ModifySuccess.
 */
public class ModifyLoginPasswordActivity extends BaseActivity {
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_pwd);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        et_old_pwd = findView(R.id.et_old_pwd);
        et_new_pwd = findView(R.id.et_new_pwd);
        et_confirm_pwd = findView(R.id.et_confirm_pwd);
    }

    @Override
    public void initData() {
        HttpSender.getInstance().initContext(getApplicationContext());
    }

    @Override
    public void initEvent() {
        findView(R.id.bt_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(StringUtil.get(et_old_pwd), StringUtil.get(et_new_pwd), StringUtil.get(et_confirm_pwd));
            }
        });
    }

    private void save(final String oldPwd, final String newPwd, final String rePwd) {
        // The confirm field is not checked for empty here: since newPwd is already non-empty, the
        // equality check below covers it.
        if (oldPwd.isEmpty() || newPwd.isEmpty() || StringUtil.isEmpty(ValueUtil.userId)) {
            showShortToast(R.string.input_password);
            return;
        }
        if (!newPwd.equals(rePwd)) {
            showShortToast(R.string.pwd_inconsistence);
            return;
        }
        showProgressDialog(getString(R.string.ConfigActivity_running));
        // The old password must be accepted by login before the change is sent; a wrong one stops
        // with code 3 and its toast.
        HttpMethods.getInstance().login(ValueUtil.userId, oldPwd, new ModifyAccountEmailActivity.Answer<LoginResult>(this) {
            @Override
            public void onNext(LoginResult result) {
                if (ok(result)) {
                    HttpMethods.getInstance().modifyLoginPassword(oldPwd, newPwd, rePwd,
                            new ModifyAccountEmailActivity.Answer<ModifyLoginPasswordResult>(context) {
                        @Override
                        public void onNext(ModifyLoginPasswordResult result) {
                            if (ok(result)) {
                                dismissProgressDialog();
                                // No password is kept on the phone; only this result code tells
                                // the caller the change worked.
                                setResult(AccountInfoActivity.ModifySuccess);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
