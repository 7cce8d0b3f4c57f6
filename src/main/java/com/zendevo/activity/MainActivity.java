/*
 * Home screen with four bottom tabs, each backed by a fragment that is created the first time its
 * tab is chosen and then kept. replaceFragment hides the fragment on show and adds or shows the
 * chosen one, so a tab's fragment keeps its state between switches. currFrag holds the chosen tab;
 * onClick sets it, and changeIconShow redraws the bar from it. onCreate also loads the stored user
 * id into ValueUtil, starts MainService, registers the exit receiver and stores the screen size in
 * Zksmart statics.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.entity.Camera;
import com.zendevo.fragment.ContactFrag;
import com.zendevo.fragment.KeyboardFrag;
import com.zendevo.fragment.SettingFrag;
import com.zendevo.fragment.UtilsFrag;
import com.zendevo.service.MainService;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.SystemBarTintManager;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * This is null until the first replaceFragment call, which tells that method to add instead of
	 * hide.
	 */
	private Fragment current_fragment;
	private ContactFrag contactFrag;
	private KeyboardFrag keyboardFrag;
	private SettingFrag settingFrag;
	private UtilsFrag utilsFrag;

	private RelativeLayout contact;
	private RelativeLayout settings;
	private RelativeLayout discover;
	private RelativeLayout keyboard;

	private ImageView contact_img;
	private ImageView settings_img;
	private ImageView discover_img;
	private ImageView keyboard_img;

	private TextView tv_contact;
	private TextView tv_discover;
	private TextView tv_settings;
	private TextView tv_keyboard;

	/**
	 * 0 is contact, 1 keyboard, 2 discover (toolbox) and 3 settings. The numbers must match the
	 * cases in changeIconShow, not the order of the tabs on screen.
	 */
	private int currFrag = 0;
	/**
	 * Given to each fragment as the "cameralist" argument when the launching intent carries
	 * "listflag". Nothing in this class adds to it.
	 */
	List<Camera> list=new ArrayList<>();
	SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView adds the tabs anew, so a recreated screen does not restore the old ones beside them.
		super.onCreate(null);
		setContentView(R.layout.activity_main_camera);
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.smallblue);

		SharedPreferences prefs= getSharedPreferences("Account", MODE_PRIVATE);
		// An empty string is stored when no "userId" is saved under "Account". The value goes into
		// a static field that other classes read.
		ValueUtil.userId=prefs.getString("userId","");
		initView();
		initData();
		initEvent();
		// Runs on every create. A service that is already running gets another start call rather
		// than a second instance.
		startService(new Intent(this,MainService.class));
		// Registered once per instance; onDestroy unregisters it.
		registReg();
		getHightAndWight();
	}



	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void initView() {
		contact = findView(R.id.icon_contact, this);
		contact_img = findView(R.id.icon_contact_img);
		settings = findView(R.id.icon_setting, this);
		settings_img = findView(R.id.icon_setting_img);

		discover = findView(R.id.icon_discover, this);
		discover_img = findView(R.id.icon_discover_img);

		keyboard = findView(R.id.icon_keyboard, this);
		keyboard_img = findView(R.id.icon_keyboard_img);

		tv_contact = findView(R.id.tv_contact);
		tv_discover = findView(R.id.tv_image);
		tv_settings = findView(R.id.tv_more);
		tv_keyboard = findView(R.id.tv_message);

		// The screen always opens on the contact tab. Its first replaceFragment call adds
		// contactFrag, because current_fragment is still null.
		currFrag = 0;
		if (contactFrag == null) {
			contactFrag = new ContactFrag();
		}
		replaceFragment(contactFrag);

		changeIconShow();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {

	}
	private void registReg() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.elvavik.atlas.P2P_CONNECT");
		// Exit and switch user (logout, a changed password) close the section; P2P_CONNECT is ignored.
		filter.addAction("com.elvavik.atlasACTION_SWITCH_USER");
		filter.addAction("com.elvavik.atlasACTION_EXIT");
		registerReceiver(receiver,filter);
	}

	/**
	 * Every case sets all four icons, labels and selected flags, so a new tab must be added to
	 * every case. Values outside 0-3 leave the bar unchanged. The keyboard label tv_keyboard has
	 * the layout id R.id.tv_message.
	 */
	public  void changeIconShow() {
		switch (currFrag) {
		case 0:
			contact_img.setImageResource(R.drawable.contact_p);
			settings_img.setImageResource(R.drawable.camera_setting);
			discover_img.setImageResource(R.drawable.toolbox);
			keyboard_img.setImageResource(R.drawable.keyboard);

			tv_contact.setTextColor(getResources().getColor(
					R.color.radar_blue));
			tv_discover.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_settings
					.setTextColor(getResources().getColor(R.color.tab_text_gray));
			tv_keyboard.setTextColor(getResources().getColor(
					R.color.tab_text_gray));

			contact.setSelected(true);
			settings.setSelected(false);
			discover.setSelected(false);
			keyboard.setSelected(false);
			break;
		case 1:
			contact_img.setImageResource(R.drawable.contact);
			settings_img.setImageResource(R.drawable.camera_setting);
			discover_img.setImageResource(R.drawable.toolbox);
			keyboard_img.setImageResource(R.drawable.keyboard_p);

			tv_contact.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_discover.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_settings.setTextColor(getResources().getColor(R.color.tab_text_gray));
			tv_keyboard.setTextColor(getResources().getColor(
					R.color.radar_blue));

			contact.setSelected(false);
			settings.setSelected(false);
			discover.setSelected(false);
			keyboard.setSelected(true);
			break;

		case 2:
			contact_img.setImageResource(R.drawable.contact);
			settings_img.setImageResource(R.drawable.camera_setting);
			discover_img.setImageResource(R.drawable.toolbox_p);
			keyboard_img.setImageResource(R.drawable.keyboard);

			tv_contact.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_discover.setTextColor(getResources().getColor(R.color.radar_blue));
			tv_settings
					.setTextColor(getResources().getColor(R.color.tab_text_gray));
			tv_keyboard.setTextColor(getResources().getColor(
					R.color.tab_text_gray));

			contact.setSelected(false);
			settings.setSelected(false);
			discover.setSelected(true);
			keyboard.setSelected(false);
			break;

		case 3:
			contact_img.setImageResource(R.drawable.contact);
			settings_img.setImageResource(R.drawable.setting_p);
			discover_img.setImageResource(R.drawable.toolbox);
			keyboard_img.setImageResource(R.drawable.keyboard);
			tv_contact.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_discover.setTextColor(getResources().getColor(
					R.color.tab_text_gray));
			tv_settings.setTextColor(getResources().getColor(R.color.radar_blue));
			tv_keyboard.setTextColor(getResources().getColor(
					R.color.tab_text_gray));

			contact.setSelected(false);
			settings.setSelected(true);
			discover.setSelected(false);
			keyboard.setSelected(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 替换不同的fragment
	 *
	 * @param fragment
	 */
	public  void replaceFragment(Fragment fragment) {
		try {
			if (list!=null){
				// The chosen fragment gets a new Bundle each time its tab is chosen, and only when
				// the launching intent has a non-null "listflag".
				if (getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getString("listflag")!=null){
					Bundle b = new Bundle();
					b.putSerializable("cameralist", (Serializable) list);
					b.putString("listflag", getIntent().getExtras().getString("listflag"));
					fragment.setArguments(b);
				}

			}
			//新的fragment管理器
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			//将将要显示的fragment 如果当前变量为空则添加
			if (this.current_fragment == null) {
				// Setting current_fragment to this fragment right away makes the next check false,
				// so the same transaction is never committed a second time.
				transaction.add(R.id.fragContainer, fragment).commit();
				this.current_fragment = fragment;
			}//如果不为空，则进行隐藏操作
			// Choosing the tab that is already shown changes no fragment.
			if (this.current_fragment != fragment) {
				//如果没有添加到 fragmentManager 里
				if (!fragment.isAdded()) {
					// Hiding keeps the old fragment and its views in the manager, so going back to
					// that tab shows it again without rebuilding it.
					transaction.hide(this.current_fragment).add(R.id.fragContainer, fragment).commit();
				} else {//已添加，隐藏当前的 fragment ，取出出需要显示的fragment
					transaction.hide(this.current_fragment).show(fragment).commit();
				}
				this.current_fragment = fragment;
			}

		} catch (Exception e) {
			// Failures are only logged. The callers still set currFrag and call changeIconShow, so
			// after a failed switch the bar can show a tab whose fragment is not visible.
			e.printStackTrace();
Log.e("my","replaceFrag error--main");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_contact:
			currFrag = 0;
			if (contactFrag == null) {
				contactFrag = new ContactFrag();
			}
			replaceFragment(contactFrag);
			changeIconShow();
			break;

		case R.id.icon_discover:
			// Index 2 is the discover tab. An existing utilsFrag is refreshed before it is shown
			// again; a new one is not.
			currFrag = 2;
				if (utilsFrag == null) {
					utilsFrag = new UtilsFrag();
				}else{
					utilsFrag.onRefresh();
				}
			replaceFragment(utilsFrag);
			changeIconShow();
			break;

		case R.id.icon_keyboard:
			// The keyboard tab uses index 1, which matches case 1 in changeIconShow.
			currFrag = 1;
			if (keyboardFrag == null) {
				keyboardFrag = new KeyboardFrag();
			}
			replaceFragment(keyboardFrag);
			changeIconShow();
			break;
		case R.id.icon_setting:
			currFrag = 3;
			if (settingFrag == null) {
				settingFrag = new SettingFrag();
			}
			replaceFragment(settingFrag);
			changeIconShow();
			break;


		default:
			break;
		}
	}

	void getHightAndWight(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// These are the pixel sizes of the default display when this screen is created, kept in
		// static fields for other classes to read.
		Zksmart.SCREENWIGHT=dm.widthPixels;
		Zksmart.SCREENHIGHT=dm.heightPixels;
	}
	//退出
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action strings must match the ones added in registReg exactly, including the
			// missing dot before "ACTION".
			if (intent.getAction().equals("com.elvavik.atlasACTION_EXIT")
					|| intent.getAction().equals("com.elvavik.atlasACTION_SWITCH_USER")){
				MainActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in registReg, so each instance removes only its
		// own receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
		finish();
	}
}
