package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Entered from the welcome screen while the app's lock password is on: the app opens only after
 * the user has typed the stored password.
 */
public class CheckLocalPwActivity extends Activity implements View.OnClickListener {

    private EditText local_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_check_local_pw);
        local_pw = (EditText) findViewById(R.id.local_pw);
        ((Button) findViewById(R.id.local_pw_ok)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The typed text is compared exactly, untrimmed, with the stored lock password.
        if (local_pw.getText().toString().equals(Zksmart.zksmart.getShareVlues("password"))) {
            // the welcome screen left this unset on the way here
            Zksmart.zksmart.editShare("isfirst", "1");
            Zksmart.zksmart.restart();
        } else {
            // A wrong entry clears the field so the next try starts blank.
            local_pw.setText("");
            Toast.makeText(this, R.string.CheckLocalPwActivity_wrong_password, Toast.LENGTH_LONG).show();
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
}
