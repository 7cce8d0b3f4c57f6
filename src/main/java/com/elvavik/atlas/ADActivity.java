/*
 * Shows a full-screen splash page with one button and, at the same time, starts a login request
 * that sends the device MAC address. On API 23 and above it also opens a dialog that leads into
 * ADActivityPermissionsDispatcher. The response() callback stores the returned sid in the sid
 * field and under the shared key "SID". The button then reads that field, together with the
 * "pw_status" shared value, to pick the next screen. Because login and the button click are
 * independent, a click made before a successful login response sees sid as null.
 */
package com.elvavik.atlas;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.adapter.SplashAdapter;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.LoginRev;
import com.elvavik.atlas.utils.MACTools;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ADActivity extends FragmentActivity implements HttpResponseListener {
	private Button btn;
	/**
	 * Null until response() handles a successful login, and reset on every later successful one;
	 * the button click uses it to choose the next screen.
	 */
	public String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_splash);
		// On API 28 and above, short-edges cutout mode lets the full-screen window draw into a
		// display cutout along the short edges instead of being letterboxed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		initView();
		// The listener is registered before login is called, so the result can come back through
		// response(), where it is handled under method code 2.
		ConnetionTools.instean(this).setListener(this).login(MACTools.getMacAddress(this), this);
		// Runtime permissions exist only from API 23; below that they are granted at install. Only
		// the positive button has a callback here, so choosing reject just closes the dialog
		// without requesting anything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			new MaterialDialog.Builder(this)
					.title(R.string.permission_request)
					.content(R.string.get_permissions_rationale)
					.positiveText(R.string.MainActivity_allow)
					.negativeText(R.string.reject)
					.canceledOnTouchOutside(false)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							// The dispatcher checks whether the permissions are already granted,
							// whether a rationale should be shown, or whether to request them
							// directly.
							ADActivityPermissionsDispatcher
									.getPermissionsWithPermissionCheck(ADActivity.this);
						}
					}).show();
		}
	}

	/**
	 * The dispatcher calls this when the system reports that a rationale should be shown. The
	 * positive button makes request.proceed() issue the system permission request again, and the
	 * negative button passes the refusal on through request.cancel().
	 */
	@OnShowRationale({ Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.RECORD_AUDIO })
	void showRationaleForPermissions(final PermissionRequest request) {
		new MaterialDialog.Builder(this)
				.title(R.string.permission_request)
				.content(R.string.get_permissions_rationale)
				.positiveText(R.string.MainActivity_allow)
				.negativeText(R.string.reject)
				.canceledOnTouchOutside(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						request.proceed();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						request.cancel();
					}
				}).show();
	}

	/**
	 * Passes the result to the dispatcher, which calls getPermissions() only when the request code
	 * matches and the grants verify.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ADActivityPermissionsDispatcher
				.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Builds a pager with a single inflated page. The page's button holds all of the navigation
	 * out of this screen.
	 */
	private void initView() {
		ImageView image=new ImageView(this);
		image.setScaleType(ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.app_splash_01);
		List<View> listViews = new ArrayList<View>();
		View view = getLayoutInflater().inflate(R.layout.splash_pager, null);
		btn = (Button) view.findViewById(R.id.btn_wel);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the window out of the full-screen mode set in onCreate before the next
				// activity starts.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				// A stored "pw_status" of "1" takes precedence over the login state and goes
				// straight to the local password check. For any other value, "isfirst" is set to
				// "1" and the choice falls to sid.
				if ("1".equals(Zksmart.zksmart.getShareVlues("pw_status"))) {
					Intent intent = new Intent(ADActivity.this,
							CheckLocalPwActivity.class);
					startActivity(intent);
					ADActivity.this.finish();
				} else {
					Zksmart.zksmart.editShare("isfirst", "1");
					// sid is still null if no successful login response has arrived yet, for
					// example when the button is tapped quickly or the login failed.
					if (sid == null) {
						Intent intent = new Intent(ADActivity.this,
								SelectIdentityActivity.class);
						startActivity(intent);
						ADActivity.this.finish();
					} else {
						Intent intent = new Intent(ADActivity.this,ActivityDevices.class);
						startActivity(intent);
						ADActivity.this.finish();
					}
				}
			}
		});
		listViews.add(view);
		SplashAdapter mPagerAdapter = new SplashAdapter(listViews);
		ViewPager mPager = (ViewPager) findViewById(R.id.s_pager);
		mPager.setAdapter(mPagerAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.s_indicator);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		// With only one page, the indicator is set up but kept hidden.
		indicator.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ad, menu);
		return true;
	}

	/**
	 * A status of 200 with method 2 is parsed as a login reply. Other method codes under 200 are
	 * logged but otherwise ignored, and any non-200 status posts code 21 for the network-error
	 * toast.
	 */
	@Override
	public void response(int status, String result, int method) {
		if (status == 200) {
			Log.i("result", result);
			if (method == 2) {
				// The anonymous TypeToken subclass captures the LoginRev type for Gson to
				// deserialize into.
				Type type = new TypeToken<LoginRev>() {
				}.getType();
				LoginRev login = new Gson().fromJson(result, type);
				// A result of 1 counts as success; any other value packs the reply's error into a
				// message with what 0.
				if (login.getResult() == 1) {
					Zksmart.zksmart.editShare("SID", login.getData().getSid());
					sid = login.getData().getSid();
					// Message 1 is posted only when a "gwflag" shared value exists, that is, when
					// it is non-null.
					if (Zksmart.zksmart.getShareVlues("gwflag") != null) {
						handler.sendEmptyMessage(1);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = login.getError();
					handler.sendMessage(msg);
				}
			}
		} else {
			handler.sendEmptyMessage(21);
		}
	}
	/**
	 * Created with no Looper argument, so it binds to the main thread's looper where the activity
	 * is constructed; the toast therefore runs on the UI thread. Only what 21 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==21){
				Toast.makeText(ADActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics calls are kept paired in onResume and onPause so session timing for
		// this screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The dispatcher calls this once all four listed permissions are held, either directly or
	 * after a request succeeds.
	 */
	@NeedsPermission({ Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.RECORD_AUDIO })
	public void getPermissions() {
		
	}
}
