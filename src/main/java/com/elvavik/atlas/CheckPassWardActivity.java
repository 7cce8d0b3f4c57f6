/*
 * Screen that changes a password in one of two ways, chosen once in onCreate from the "type"
 * extra. With "local", the old entry is checked against the stored "password" value, and the
 * change goes to the server through ConnetionTools, whose reply arrives in response(). Otherwise
 * the old and new passwords are packed as two entries into SendDataRunnable's multi-data list and
 * sent on a new thread. Both paths report back only by posting what codes to the handler. The
 * handler stops the LoadingDialog, shows a toast and, on success, finishes the activity.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.entity.CmdData;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.GateWayData;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.utils.SendDataRunnable;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * 修改网关密码的界面
 *
 */
public class CheckPassWardActivity extends Activity implements OnClickListener, HttpResponseListener {

    private Titlebar titlebar;
    private EditText et_org, et_new, et_again;
    private Button btn_check, btn_not;
    private LoadingDialog dialog;
    /**
     * True only when the launching intent carries "type" equal to "local". It picks the title and
     * the path that onClick takes.
     */
    private boolean isLocalPw = false;
    private ConfigData cd;
    /**
     * Created once in initView and reused for every gateway-mode attempt, together with oldPwData
     * and newPwData.
     */
    private SendDataRunnable runnable;
    /**
     * Reused holders for the old password (commondno "1") and the new password (commondno "2").
     * Their data is overwritten on each attempt.
     */
    private GateWayData oldPwData, newPwData;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 21 and 22 are posted by response() for the local path. Codes 3 and 6 both
            // mean success and close the screen, and code 4 reports a timeout. Code 0 shows the
            // server's error text carried in msg.obj.
            switch (msg.what) {
                case 0:
                    dialog.stopLoading();
                    RemainTools.showToast(CheckPassWardActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    dialog.startLoading();
                    break;
                case 2:
                    dialog.stopLoading();
                    break;
                case 3:
                    dialog.stopLoading();
                    Toast.makeText(CheckPassWardActivity.this,
                            getString(R.string.CheckPassWardActivity_change_password_successfully),
                            Toast.LENGTH_LONG).show();
                    CheckPassWardActivity.this.finish();
                    break;
                case 4:
                    dialog.stopLoading();
                    Toast.makeText(CheckPassWardActivity.this,
                            getString(R.string.CheckPassWardActivity_password_timeouts),
                            Toast.LENGTH_LONG).show();

                    break;
                case 5:
                    Toast.makeText(CheckPassWardActivity.this,
                            getString(R.string.CheckPassWardActivity_password_change_error)
                            , Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    dialog.stopLoading();
                    Toast.makeText(CheckPassWardActivity.this,
                            getString(R.string.CheckPassWardActivity_change_password_successfully),
                            Toast.LENGTH_LONG).show();
                    CheckPassWardActivity.this.finish();
                    break;
                case 21:
                    dialog.stopLoading();
                    Toast.makeText(CheckPassWardActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 22:
                    dialog.stopLoading();
                    Toast.makeText(CheckPassWardActivity.this, R.string.Data_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_ps);
        dialog = new LoadingDialog(this);
        // A missing intent, or any other "type" value, leaves the gateway path selected.
        if (getIntent() != null && "local".equals(getIntent().getStringExtra("type"))) {
            isLocalPw = true;
        }
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        oldPwData = new GateWayData();
        newPwData = new GateWayData();
        titlebar = (Titlebar) findViewById(R.id.check_ps_title);
        if (isLocalPw) {
            titlebar.setTitle(getString(R.string.EditPassWordActivity_change_password));
        } else {
            titlebar.setTitle(getString(R.string.ChangePassWardActivity_change_password));
        }

        titlebar.setListener(new ClickListener() {

            @Override
            public void close() {
                finish();
            }
        });
        et_org = (EditText) findViewById(R.id.et_org);
        et_new = (EditText) findViewById(R.id.et_new);
        et_again = (EditText) findViewById(R.id.et_again);
        // Setting the transformation here makes all three fields mask their input whatever the
        // layout declares.
        et_org.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
        btn_check = (Button) findViewById(R.id.btn_check);
        btn_not = (Button) findViewById(R.id.btn_not);
        btn_check.setOnClickListener(this);
        btn_not.setOnClickListener(this);
        runnable = new SendDataRunnable(this, handler, dialog);
        cd = new ConfigData();
        cd.setCmddata(new CmdData());
        cd.getCmddata().setFuncationCode("030");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                String et_newString = et_new.getText().toString().trim();
                String pw = et_again.getText().toString().trim();

                // The trimmed new and repeat entries must match and be non-empty before either
                // path runs. The old entry is not checked for emptiness here.
                if (et_newString.equals(pw) && !"".equals(pw)) {
                    if (isLocalPw) {
                        // The old entry must equal the stored "password" value; on a mismatch
                        // nothing is sent. Unlike the gateway path, no six-character limit
                        // applies, so "abcdefgh" is accepted.
                        String localPW = Zksmart.zksmart.getShareVlues("password");
                        if (et_org.getText().toString().trim().equals(localPW)) {
                            dialog.setHint(getString(R.string.CheckPwActivity_changing_pw));
                            dialog.startLoading();
                            ConnetionTools tools = ConnetionTools.instean(CheckPassWardActivity.this);
                            tools.setListener(CheckPassWardActivity.this);
                            // The request carries the stored "SID" value, the device MAC address
                            // and the new password. The listener set just above receives the reply
                            // in response().
                            tools.changePw(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(this), et_newString);
                        } else {
                            Toast.makeText(this, R.string.CheckPassWardActivity_old_pw_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Gateway passwords are limited to six characters: "1234567" only shows
                        // the length toast, while "123456" is sent.
                        if (et_newString.length() < 1 || et_newString.length() > 6) {
                            Toast.makeText(this, getString(R.string.ChangePassWardActivity_password_length_6), Toast.LENGTH_LONG).show();
                        } else {
                            // A fresh ConfigData is built for each attempt and handed to the
                            // shared runnable.
                            ConfigData cd = new ConfigData();
                            oldPwData.setCommondno("1");
                            newPwData.setCommondno("2");
                            oldPwData.setData(et_org.getText().toString().trim());
                            newPwData.setData(et_newString);
                            cd.setCmddata(new CmdData());
                            cd.getCmddata().setFuncationCode("030");
                            runnable.setConfigData(cd);
                            // oldPwData, newPwData and the runnable are reused across attempts, so the
                            // list is cleared first to keep it at exactly these two entries.
                            runnable.getTools().getMutilData().clear();
                            runnable.getTools().addMutilData(oldPwData);
                            runnable.getTools().addMutilData(newPwData);
                            new Thread(runnable).start();
                        }

                    }
                } else {
                    Toast.makeText(this, getString(R.string.ChangePassWardActivity_password_input_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_not:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void response(int code, String response, int requestCode) {
        // Any non-200 status posts code 21 without reading the body. A 200 whose body cannot be
        // parsed, or any exception while reading it, posts code 22. Replies are turned into
        // handler messages so that toasts and dialog changes run on the main thread.
        if (code == 200) {
            switch (requestCode) {
                // password change request
                case 46:
                    Gson gson = new Gson();
                    try {
                        Type resultType = new TypeToken<Result>() {
                        }.getType();
                        Result result = gson.fromJson(response, resultType);
                        // Only a result of 1 counts as success. The new password is then saved as
                        // the stored "password" value, so later local checks compare against it.
                        // It is read from the field at reply time, not at send time.
                        if(result.getResult() == 1){
                            Zksmart.zksmart.editShare("password", et_new.getText().toString().trim());
                            handler.sendEmptyMessage(6);
                        }else {
                            // Any other result passes the server's error text to the handler,
                            // which stops the loading dialog and shows the text in a toast.
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = result.getError();
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        handler.sendEmptyMessage(22);
                    }

                    break;

                default:
                    break;
            }
        } else {
            handler.sendEmptyMessage(21);
        }
    }
}
