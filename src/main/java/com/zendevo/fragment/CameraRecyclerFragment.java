/*
 * Lists cameras in a pull-to-refresh recycler, fetched page by page through HttpRequest together
 * with the phone's MAC. The "listflag" argument picks the gateway: the one stored in shared
 * values, or an empty one in phone mode. The parent fragment drives later updates through
 * refreshList and changeList. Each non-empty loaded list is also stored in the FList singleton,
 * and deletions remove the item there too. A broadcast receiver, registered on create and
 * unregistered on destroy, reloads the current page when camera info changes.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.adapter.CameraAdapter;
import com.zendevo.entity.Camera;
import com.zendevo.util.FList;
import com.zendevo.util.HttpRequest;
import com.zendevo.view.CameraView;
import com.elvavik.atlas.Zksmart;

import java.util.List;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.JSON;

public class CameraRecyclerFragment extends BaseHttpRecyclerFragment<Camera, CameraView, CameraAdapter> {
    Camera camera = new Camera();
    /**
     * Read once, when the fragment instance is constructed.
     */
    String phonemac = Zksmart.zksmart.getPhoneMac();
    String listflag;
    String gwmac;

    public static CameraRecyclerFragment createInstance() {
        return new CameraRecyclerFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            listflag = bundle.getString("listflag");
        }

        // If listflag is missing or holds any other value, gwmac stays null.
        if ("gw".equals(listflag)) {
            gwmac = Zksmart.zksmart.getShareVlues("gwMac");
        } else if ("phone".equals(listflag)) {
            gwmac = "";
        }
        Log.e("CameraREcyclerFragment", "onCreateView: +++++++++++++++++++++++++++" + gwmac);
        initView();
        initData();
        initEvent();

        regFilter();

        srlBaseHttpRecycler.autoRefresh();//第一次进入触发自动刷新

        return view;
    }

    /**
     * 刷新数据源
     *
     * @param type
     */
    public void refreshList(String type) {
        // "auto" fetches again through the refresh animation. "dataChange" only redraws what the
        // adapter already holds. Any other value does nothing.
        if ("auto".equals(type)) {
            srlBaseHttpRecycler.autoRefresh();
        } else if ("dataChange".equals(type)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除指定位置的条目
     *
     * @param position
     */
    public void onItemDelete(int position) {
        super.onItemDelete(position);
        // The item is read from the adapter before it is removed from the list. After removal, the
        // same position would point at the next item.
        FList.getInstance().delete(adapter.getItem(position), position);
        adapter.getList().remove(position);
        adapter.notifyItemRemoved(position);
        if (position != adapter.getItemCount()) {
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }
    }

    @Override
    public void initView() {//必须调用
        super.initView();
    }

    @Override
    public void initData() {//必须调用
        super.initData();
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
    }


    @Override
    public void setList(List<Camera> list) {//必须调用
        // A null or empty result leaves FList holding its previous list.
        if (list != null && !list.isEmpty()) {


            FList.getInstance().setLists(list);
        }

        setList(new AdapterCallBack<CameraAdapter>() {


            @Override
            public CameraAdapter createAdapter() {
                return new CameraAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

        });
    }

    @Override
    public void getListAsync(int page) {//必须调用
        // Asks for 10 items per page. The page number is passed both as given and negated, and
        // this fragment is passed as the response callback.
        HttpRequest.getZendevoCameraList(gwmac, page, 10, -page, phonemac, this);
    }

    @Override
    public List<Camera> parseArray(String json) {//必须调用
        return JSON.parseArray(json, Camera.class);
    }

    @Override
    public void changeList(List<Camera> list) {//必须调用
        // Swaps in a list supplied from outside without any fetch, for example FList's contents
        // from the parent.
        adapter.refresh(list);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {

                // Reloads the page the list is currently on, not page 0.
                getListAsync(getPage());
            }
        }

    };

    public void regFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        localIntentFilter.addAction("camera_destroy");
        context.registerReceiver(mReceiver, localIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Other receivers are told this list is going away before its own receiver is
        // unregistered.
        Intent intent = new Intent("camera_destroy");
        context.sendBroadcast(intent);
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
