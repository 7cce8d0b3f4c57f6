/*
 * Hosts the camera list screen. It inflates the contact layout, embeds a CameraRecyclerFragment as
 * a child with the same "listflag" argument, and wires the add and back buttons. In phone mode it
 * stores the host flag in shared values, and only a host may open the add-camera flow. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroy, turns refresh broadcasts
 * into either a network refresh of the child list or a redraw from the FList singleton. onResume
 * and onPause toggle MainThread's open flag, and a failed add (result code 2) offers a retry
 * dialog.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.AddCameraHintActivity;
import com.zendevo.entity.Camera;
import com.zendevo.util.FList;
import com.zendevo.util.MainThread;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.utils.RemainTools;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;

public class ContactFrag extends BaseFragment implements View.OnClickListener {

    private TextView text_local_device_count;
    private ImageView back_btn;
    private RelativeLayout local_device_bar_top;
    private CameraRecyclerFragment cameraRecyclerFragment;
    /**
     * Lives on the fragment instance, so a later onCreateView on the same instance skips the block
     * it guards.
     */
    private boolean isFirstRefresh = true;
    private Camera next_contact;
    private Camera camera;
    private Handler handler;

    private int enterType;
    private final int ENTER_SET = 0;
    private final int ENTER_PLAYBACK = 1;

    private String listflag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout must be set before initView, whose findView calls look up views in it.
        setContentView(R.layout.fragment_contact);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listflag = bundle.getString("listflag");
            if (listflag.equals("phone")) {
                // "1" is the value onClick checks before allowing the add flow.
                Zksmart.zksmart.editShare("isHost", "1");
                Log.e("ContactFlag", "onCreateView:isHost +++++++++++++++++++++++++++++++++++++++++" + Zksmart.zksmart.getShareVlues("isHost"));
            }
            Log.e("ContactFlag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + listflag);
        }
        // listflag is read before initView, because initView copies it into the child's arguments.
        initView();
        initData();
        initEvent();
        // The receiver is registered after initView, so cameraRecyclerFragment is already assigned
        // when a broadcast arrives.
        registReg();
        if (isFirstRefresh) {
            isFirstRefresh = false;
            // The result is discarded; the call only obtains the singleton before the child list
            // uses it.
            FList.getInstance();
        }
        return view;
    }

    private void registReg() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.atlasrefresh.contants");
        intentFilter.addAction("com.elvavik.atlasLOCAL_DEVICE_SEARCH_END");
        intentFilter.addAction("com.elvavik.atlasGET_FRIENDS_STATE");
        intentFilter.addAction("com.elvavik.atlasRET_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.elvavik.atlasENTER_DEVICE_SETTING");
        intentFilter.addAction("com.elvavik.atlasACK_RET_CHECK_PASSWORD");
        intentFilter.addAction("com.elvavik.atlasENTER_DEVICE_PLAY_BACK");
        intentFilter.addAction("com.elvavik.atlasACTION_EXIT");
        context.registerReceiver(receiver, intentFilter);
    }

    List<Camera> list = new ArrayList<Camera>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.atlasrefresh.contants")) {
                // Only "auto" triggers a network refresh. Any other type, including a missing
                // extra, pushes FList's current list into the adapter and then redraws it.
                String type = intent.getStringExtra("type");
                if ("auto".equals(type)) {
                    cameraRecyclerFragment.refreshList("auto");
                } else {
                    FList fList = FList.getInstance();
                    List<Camera> list = fList.list();

                    cameraRecyclerFragment.changeList(list);
                    cameraRecyclerFragment.refreshList("dataChange");
                }

            }
        }
    };

    @Override
    public void initView() {//必须调用
        text_local_device_count = findView(R.id.text_local_device_count);
        // A restored fragment gets its child list back from the child fragment manager.
        cameraRecyclerFragment = (CameraRecyclerFragment) getChildFragmentManager().findFragmentById(R.id.flCameraFragment);
        // A child is created and added only when none is attached yet. Its bundle carries listflag
        // so it picks the same gateway mode.
        if (cameraRecyclerFragment == null) {
            cameraRecyclerFragment = CameraRecyclerFragment.createInstance();
            Bundle bundle = new Bundle();
            bundle.putString("listflag", listflag);
            cameraRecyclerFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.flCameraFragment,
                    cameraRecyclerFragment).show(
                    cameraRecyclerFragment).commit();
        }
    }


    @Override
    public void initData() {//必须调用
        handler = new Handler();
    }

    @Override
    public void initEvent() {//必须调用
        // Both buttons pass this fragment as their listener, so clicks reach onClick below.
        findView(R.id.button_add, this);
        findView(R.id.back_btn, this);
    }

    /**
     * 按钮点击事件需要的方法写这里
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                // A user without the host flag gets a permission-denied toast instead.
                if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))){
                Intent intent = new Intent(context, AddCameraHintActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("listflag", listflag);
                intent.putExtras(bundle);
                // Request code 1. The result returns to onActivityResult, which acts only on
                // result code 2.
                startActivityForResult(intent, 1);
                }else {
                    RemainTools.showToast(context,getString(R.string.Permission_denied_add), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.back_btn:
                // Leaving is announced by broadcast rather than handled here; this fragment's own
                // filter also includes that action.
                Intent backintent = new Intent("com.elvavik.atlasACTION_EXIT");
                context.sendBroadcast(backintent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            final MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.conn_fail).customView(R.layout.dialg_connect_fail, false)
                    .show();
            View customView = dialog.getCustomView();

            TextView tx_try_again = (TextView) customView.findViewById(R.id.tx_try_again);
            TextView tx_try_wire = (TextView) customView.findViewById(R.id.tx_try_wire);
            // The wired-connection option is hidden, so the dialog offers only a retry.
            tx_try_wire.setVisibility(View.INVISIBLE);

            tx_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Retry replays the add button click, so the host check runs again.
                    findView(R.id.button_add).performClick();
                }
            });

        }
    }

    /**
     * When run, it closes any progress dialog and shows a timeout toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
            showShortToast(R.string.time_out);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays true only while the fragment is resumed; onPause clears it before calling
        // super.
        MainThread.setOpenThread(true);
    }

    @Override
    public void onPause() {
        MainThread.setOpenThread(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in registReg during onCreateView.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
