/*
 * Screen that sets a password tied to an email address in two steps: a code request, then a create
 * request. Both buttons run the same input checks, then call ConnetionTools with the shared SID
 * value and the device MAC, with this activity as the listener. response() parses each reply by
 * its flag and posts a numbered message to handler, which closes the loading dialog and shows the
 * outcome. After a successful flag 43 reply, the returned code is mailed to the entered address.
 * After a successful create, the password and email are saved to shared values and the screen
 * closes.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.rev.VerificationCodeRev;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.utils.SendEmail;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class CreatePasswordActivity extends Activity implements HttpResponseListener {
	private EditText email, pw1, pw2, code;
	private Button getCode, create;
	private LoadingDialog dialog;
	private Titlebar title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_create_password);
		dialog = new LoadingDialog(this);
		title = findViewById(R.id.create_pw_title);
		title.setTitle(getString(R.string.CreatePwActivity_create_pw));
		title.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		email = findViewById(R.id.email);
		pw1 = findViewById(R.id.password1);
		pw1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pw2 = findViewById(R.id.password2);
		pw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		code = findViewById(R.id.code);
		getCode = findViewById(R.id.get_code);
		create = findViewById(R.id.create);
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in a fixed order: empty email, email format, empty first
				// password, then whether the two passwords match. The first failure shows a toast
				// and nothing is sent. An empty second password is caught by the match check,
				// because the first one is already known to be non-empty.
				if("".equals(email.getText().toString())){
					Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_not_empty, Toast.LENGTH_SHORT).show();
				}else{
				if(isEmail(email.getText().toString())){
					if("".equals(pw1.getText().toString())){
						Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_pw_not_empty, Toast.LENGTH_SHORT).show();
					}else {
						if(!pw1.getText().toString().equals(pw2.getText().toString())){
							Toast.makeText(CreatePasswordActivity.this, R.string.ChangePassWardActivity_password_input_error, Toast.LENGTH_SHORT).show();
						}else{
							dialog.setHint(getString(R.string.CreatePwActivity_getting_code));
							dialog.startLoading();
							ConnetionTools connetionTools = ConnetionTools
									.instean(CreatePasswordActivity.this);
							connetionTools.setListener(CreatePasswordActivity.this);
							// The email is not part of this request. It is read again later, when
							// the returned code is mailed.
							connetionTools.getVerificationCode(
									Zksmart.zksmart.getShareVlues("SID"),
									MACTools.getMacAddress(CreatePasswordActivity.this));
						}
					}
					
				}else {
					Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_format_error, Toast.LENGTH_SHORT).show();
				}
			}
		}});
		create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These are the same checks as the code button, plus a check on the code field
				// before the create request is sent.
				if("".equals(email.getText().toString())){
					Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_not_empty, Toast.LENGTH_SHORT).show();
				}else{
				if(isEmail(email.getText().toString())){
					if("".equals(pw1.getText().toString())){
						Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_pw_not_empty, Toast.LENGTH_SHORT).show();
					}else {
						if(!pw1.getText().toString().equals(pw2.getText().toString())){
							Toast.makeText(CreatePasswordActivity.this, R.string.ChangePassWardActivity_password_input_error, Toast.LENGTH_SHORT).show();
						}else{
							// The length must be exactly 6 characters, so "12345" and "1234567"
							// are both rejected. The characters themselves are not checked, so six
							// letters pass.
							if (code.getText().toString().length()!=6) {
								Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_code_error, Toast.LENGTH_SHORT).show();
							}else {
								dialog.setHint(getString(R.string.CreatePwActivity_creating_pw));
								dialog.startLoading();
								ConnetionTools connetionTools = ConnetionTools
										.instean(CreatePasswordActivity.this);
								connetionTools.setListener(CreatePasswordActivity.this);
								connetionTools.createPassword(Zksmart.zksmart.getShareVlues("SID"),MACTools.getMacAddress(CreatePasswordActivity.this)
										, pw1.getText().toString(), email.getText().toString(), code.getText().toString());
							}
							
						}
					}
					
				}else {
					Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_format_error, Toast.LENGTH_SHORT).show();
				}
			}
		}});
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();

	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the activity.
	 * handleMessage therefore runs on that thread, whichever thread calls response().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for every message, including codes that have no case.
			dialog.stopLoading();
			switch (msg.what) {
			case 0:
				RemainTools.showToast(CreatePasswordActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT);
				break;
			case 1:
				RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_get_code_success),
						Toast.LENGTH_LONG);
				break;
			case 2:
				RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_get_code_fail),
						Toast.LENGTH_LONG);
				break;
			case 3:
				RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_code_error),
						Toast.LENGTH_SHORT);
				break;
			case 4:
				// The values saved are read from the fields when the message is handled, not
				// copied from what was sent.
				Zksmart.zksmart.editShare("password", pw1.getText().toString());
				Zksmart.zksmart.editShare("pw_status", "0");
				Zksmart.zksmart.editShare("pw_email", email.getText().toString());
				RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_create_success),
						Toast.LENGTH_LONG);
				finish();
				break;
			case 21:
				Toast.makeText(CreatePasswordActivity.this,
						R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			case 22:
				Toast.makeText(CreatePasswordActivity.this,
						R.string.Data_exception, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void response(int status, String response, int flag) {
		// Any status other than 200 becomes message 21, the network error toast, and the body is
		// not read.
		if (status == 200) {
			try {
				// A flag 43 reply is parsed as VerificationCodeRev. A result of 1 leads to mailing
				// the code, and any other result shows the server's error text through message 0.
				if (flag == 43) {
					Type type = new TypeToken<VerificationCodeRev>() {
					}.getType();
					VerificationCodeRev codeRev = new Gson().fromJson(
							response, type);
					if(codeRev.getResult()==1){
						// The verification code is mailed to the entered address
						String text = getString(R.string.CreatePwActivity_code_is)
								+ codeRev.getData().getVerificationCode();
						// Failures while building or sending the mail are caught here and reported
						// as message 2. They never reach the outer catch, so they are not reported
						// as 22.
						Session session = SendEmail.createSession(
								"smtpdm.aliyun.com", "sender@mail.example",
								"YOUR_SMTP_PASSWORD");
						try {
							MimeMessage mimeMessage = SendEmail.writeEmail(session,
									"sender@mail.example", email.getText().toString(),
									getString(R.string.CreatePwActivity_create_pw), text);
							SendEmail.sendEmail(mimeMessage);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}else{
						// msg.obj carries the server's error value, and case 0 turns it into the
						// toast text.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = codeRev.getError();
						handler.sendMessage(msg);
					}
				}else if (flag == 44) {
					// A flag 44 reply is parsed as Result. A result of 1 means success (message
					// 4), and any other value is shown as a code error (message 3).
					Type type = new TypeToken<Result>() {
					}.getType();
					Result result = new Gson().fromJson(
							response, type);
					if(result.getResult()==1){
						handler.sendEmptyMessage(4);
					}else {
						handler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or reading a reply ends up here as message 22. For
				// example, Gson returns null for an empty body, and the next getResult() call then
				// throws.
				handler.sendEmptyMessage(22);
			}
		} else {
			handler.sendEmptyMessage(21);
		}
	}
}
