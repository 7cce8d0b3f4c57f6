/*
 * Checks the email's format and that a password and ValueUtil.userId are present, then signs in to
 * the cloud with userId and that password; only after the sign-in succeeds does it send
 * setAccountInfo with the new email. The progress dialog stays up across both calls and is closed
 * by the success path or by Answer.onError. ModifyLoginPasswordActivity reuses Answer for the same
 * error handling.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.cydara.subscribers.SubscriberListener;
import com.zendevo.util.StringUtil;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Binds a new email to the account on the cameras' cloud (signing in with the account's password)
 * and keeps it in the prefs "Account", where the account screen reads it.
 */
public class ModifyAccountEmailActivity extends BaseActivity {
    private EditText et_email;
    private EditText et_login_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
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
        et_email = findView(R.id.et_email);
        et_login_pwd = findView(R.id.et_login_pwd);
    }

    @Override
    public void initData() {
        // HttpSender is given the application context before any request from this screen is sent.
        HttpSender.getInstance().initContext(getApplicationContext());
    }

    @Override
    public void initEvent() {
        findView(R.id.bt_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(StringUtil.get(et_email), StringUtil.get(et_login_pwd));
            }
        });
    }

    private void save(final String email, final String pwd) {
        // matches needs the whole text to be an address, so extra text around one fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showShortToast(R.string.email_format_error);
            return;
        }
        // An empty userId means there is no account to sign in with; it gets the same toast as a
        // missing password.
        if (pwd.isEmpty() || StringUtil.isEmpty(ValueUtil.userId)) {
            showShortToast(R.string.input_password);
            return;
        }
        showProgressDialog(getString(R.string.ConfigActivity_running));
        // setAccountInfo is sent only from inside this answer, after ok has confirmed code 0.
        HttpMethods.getInstance().login(ValueUtil.userId, pwd, new Answer<LoginResult>(this) {
            @Override
            public void onNext(LoginResult result) {
                if (ok(result)) {
                    // Only the email and the password carry input here; the other arguments are
                    // empty strings or fixed values.
                    HttpMethods.getInstance().setAccountInfo("", email, "", pwd, "1", "", "0", "", new Answer<HttpResult>(context) {
                        @Override
                        public void onNext(HttpResult result) {
                            if (ok(result)) {
                                dismissProgressDialog();
                                // The email is stored on the phone only after the cloud has
                                // accepted it.
                                getSharedPreferences("Account", MODE_PRIVATE).edit().putString("email", email).apply();
                                showShortToast(R.string.modify_success);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * An answer of the cameras' cloud to the account screens: an error code other than "0", or no
     * answer, ends the change with a toast that tells why.
     */
    abstract static class Answer<T extends HttpResult> implements SubscriberListener<T> {
        private final BaseActivity activity;

        Answer(Activity activity) {
            // The cast needs a BaseActivity: passing a plain Activity throws ClassCastException
            // here.
            this.activity = (BaseActivity) activity;
        }

        @Override
        public void onStart() {
        }

        boolean ok(HttpResult result) {
            // Any code other than 0 goes to onError, which closes the dialog and shows a toast;
            // the caller then stops.
            if ("0".equals(result.getError_code())) {
                return true;
            }
            onError(result.getError_code(), null);
            return false;
        }

        @Override
        public void onError(String code, Throwable e) {
            activity.dismissProgressDialog();
            // Code 3 means a wrong password, 4 an email already in use, and codes beginning with
            // 3040 a network failure; every other code gets the generic change error.
            if ("3".equals(code)) {
                activity.showShortToast(R.string.account_password_wrong);
            } else if ("4".equals(code)) {
                activity.showShortToast(R.string.email_used);
            } else if (code.startsWith("3040")) {
                activity.showShortToast(R.string.network_error);
            } else {
                activity.showShortToast(R.string.CheckPassWardActivity_password_change_error);
            }
        }
    }
}
