/*
 * A fragment that lists a camera's PTZ preset points in a grid, each with a cached JPEG cover
 * image. It moves the camera to a tapped preset, or deletes it while delete mode is on.
 * onCreateView loads the cover files from external storage, then asks the camera for its preset
 * list through MonitorActivity.camera. The success callback rebuilds the shared list and the
 * adapter. The delete button, item taps and an "add_list_data" broadcast all clear the list and
 * request it again. A cover is captured from the video surface the first time a preset without one
 * is visited.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.activity.MonitorActivity;
import com.zendevo.adapter.PresetAdapter;
import com.zendevo.entity.Preset;
import com.dordato.ipclibrary.model.ResetPointList;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

public class PresetControlFrag extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View view;
    private ResetPointList lastPointList;
    private Timer timer;
    private VideoSurfaceView videoview;
    private Handler handler = new Handler();
    /**
     * Read once, when the fragment object is constructed.
     */
    final String gwmac = Zksmart.zksmart.getShareVlues("gwMac");
    /**
     * getPresetList only appends to this list, so every caller clears it first; otherwise entries
     * would repeat on each refresh.
     */
    private List<Preset> list = new ArrayList<>();
    ImageView btn_del;
    /**
     * Kept in step with the static PresetAdapter.isSelecteMode flag by onClick; it decides whether
     * an item tap moves the camera or deletes the preset.
     */
    Boolean isSelect = false;
    private RelativeLayout rl_nopreset_list;
    private TextView tv_preset_name;
    private ImageView iv_checked, img_preset;
    private RelativeLayout rl_prgError;
    /**
     * Snapshot of the cover directory taken once in initEvent and sorted newest first;
     * getPresetList matches presets against this array.
     */
    File[] files;
    PresetAdapter presetAdapter;
    private GridView lvBaseList;
    int result = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_preset_control, container, false);
        // mContext must be set before initEvent, which casts it to MonitorActivity to reach the
        // camera.
        mContext = getActivity();
        initEvent();
        regFilter();
        timer = new Timer();
        return view;
    }

    public void initEvent() {
        // Covers live in a per-camera folder keyed by the camera uid; screenShot writes to the
        // same path.
        String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/" + ((MonitorActivity) mContext).camera.uid + "/" + "presetCover/";
        File fileDIR = new File(path);
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().endsWith(".jpg")) {
                    return true;
                }
                return false;
            }
        };
        try {
            // listFiles gives null when the folder does not exist yet, and the check below turns
            // that into an empty array so later loops can run.
            files = fileDIR.listFiles(filter);
        } catch (Exception e) {

        }
        if (files == null) {
            files = new File[0];
        }

        fileReverse();//文件根据时间倒叙

        btn_del = (ImageView) view.findViewById(R.id.btn_del);
        rl_nopreset_list = (RelativeLayout) view.findViewById(R.id.rl_nopreset_list);
        lvBaseList = (GridView) view.findViewById(R.id.lvBaseList);
        rl_prgError = (RelativeLayout) view.findViewById(R.id.rl_prgError);
        btn_del.setOnClickListener(this);
        btn_del.setOnTouchListener(onTouchListener);
        // The video surface belongs to the hosting activity's layout, so it is looked up there
        // rather than in this fragment's view.
        videoview = (VideoSurfaceView) getActivity().findViewById(R.id.videoview);
        getPresetList();
    }

    public void setGVData() {
        // A new adapter is built on every call and bound to the current list, so the grid shows
        // whatever getPresetList has appended so far.
        presetAdapter = new PresetAdapter(view.getContext(), list);
        lvBaseList.setAdapter(presetAdapter);
        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_preset_name = (TextView) view.findViewById(R.id.tv_preset_name);
                img_preset = (ImageView) view.findViewById(R.id.img_preset);
                iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
                String name = tv_preset_name.getText().toString();
                // The preset name shown in the tapped cell doubles as the cover file name.
                String coverPath = Environment.getExternalStorageDirectory().getPath() + "/screenshot/" + ((MonitorActivity) mContext).camera.uid + "/" + "presetCover/" + name + ".jpg";
                File presetFile = new File(coverPath);
                if (!isSelect) {
                    ((MonitorActivity) mContext).camera.goToPTZPresetPoint(name, null);
                    // A cover is captured only once per preset. The reload that follows still uses
                    // the files array loaded at startup.
                    if (!presetFile.exists()) {
                        screenShot(name);
                        list.clear();
                        getPresetList();
                    }
                } else if (isSelect) {
                    ((MonitorActivity) mContext).camera.deletePTZPreset(name, new ISdkCallback<ResetPointList>() {
                        @Override
                        public void onLoginError(int state) {

                        }

                        @Override
                        public void onError(int error) {
                            list.clear();
                            getPresetList();
                        }

                        @Override
                        public void onSuccess(ResetPointList resetPointList) {
                            list.clear();
                            getPresetList();
                        }
                    });
                    // The cover and the list entry are removed at once, before the camera replies,
                    // so the tapped cell disappears immediately.
                    presetFile.delete();
                    list.remove(position);
                }
                presetAdapter.notifyListDataSetChanged();
            }
        });
    }

    public void getPresetList() {
        ((MonitorActivity) mContext).camera.getPTZPresetList(new ISdkCallback<ResetPointList>() {
            @Override
            public void onLoginError(int state) {

            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onSuccess(ResetPointList resetPointList) {
                // A successful reply hides the loading error overlay.
                rl_prgError.setVisibility(View.GONE);
                lastPointList = resetPointList;
                // With four or fewer points, only the reserved ones exist, so the empty state is
                // shown instead of the grid and delete button.
                if (resetPointList.pointCnt <= 4) {
                    rl_nopreset_list.setVisibility(View.VISIBLE);
                    btn_del.setVisibility(View.GONE);
                    lvBaseList.setVisibility(View.GONE);
                } else if (resetPointList.pointCnt > 4) {//设置预置位列表，前4个是保留的
                    rl_nopreset_list.setVisibility(View.GONE);
                    lvBaseList.setVisibility(View.VISIBLE);
                    btn_del.setVisibility(View.VISIBLE);
                    // For example, pointCnt 6 turns pointName[4] and pointName[5] into two grid
                    // items.
                    for (int i = 4; i < resetPointList.pointCnt; i++) {
                        Preset preset = new Preset();
                        preset.setName(resetPointList.pointName[i]);
                        // Every cover file is checked. Because the array is newest first and later
                        // matches overwrite earlier ones, the oldest file whose name ends in the
                        // preset name plus ".jpg" is kept.
                        for (int j = 0; j < files.length; j++) {
                            if (files[j].getName().endsWith(resetPointList.pointName[i] + ".jpg")) {
                                preset.setFile(files[j]);
                            }
                        } //将缓存的封面和预置位对应并设置进list中
                        list.add(preset);
                        getPreset();
                        // Called inside the loop, so the adapter is rebuilt once per preset added.
                        setGVData();
                        presetAdapter.notifyListDataSetChanged();
                    }
                }
            }
        });
    }

    private void getPreset() {
    }

    //文件夹文件逆序
    public void fileReverse() {
        if (!(files == null && files.length <= 0)) {
            // Sorts in descending lastModified order. For example, files changed at 2000 and 1000
            // give diff 1000 > 0, so -1 puts the newer one first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long diff = o1.lastModified() - o2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });
        }
    }

    public void screenShot(String pointName) {
        // When the surface returns no frame, nothing is written and no folders are made.
        Bitmap bitmap = videoview.snap(false);
        if (bitmap != null) {
            Log.e("PresetControlFrag", "onClick: " + (bitmap == null ? "null" : bitmap.getWidth() + ":" + bitmap.getHeight()));
            String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/";
            String uid_path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/" + ((MonitorActivity) mContext).camera.uid + "/";
            String preset_path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/" + ((MonitorActivity) mContext).camera.uid + "/" + "presetCover/";
            File filepath = new File(path);
            File filepath_uid_path = new File(uid_path);
            File filepath_preset_path = new File(preset_path);
            // mkdir creates one level only, so the screenshot, uid and presetCover folders are
            // made in that order, each parent before its child.
            if (!filepath.exists()) {
                filepath.mkdir();
            }
            if (!filepath_uid_path.exists()) {
                filepath_uid_path.mkdir();
            }
            if (!filepath_preset_path.exists()) {
                filepath_preset_path.mkdir();
            }
            try {
                File pictureTemp = new File(preset_path + pointName + ".jpg");
                // An existing cover is never overwritten, so the first capture for a name stays.
                if (!pictureTemp.exists()) {
                    FileOutputStream byteout = new FileOutputStream(pictureTemp);
                    // JPEG at quality 100 into the presetCover folder, named after the preset so
                    // getPresetList can match it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteout);
                    byteout.flush();
                    byteout.close();
                    Log.e("PresetControlFrag", "已经保存预置位封面图片");
                } else {
                    Log.e("PresetControlFrag", "screenShot:预置位封面图片已存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_del) {
            // Each press flips between normal and delete mode, swapping the button icon and the
            // adapter's static mode flag.
            if (isSelect == false) {
                btn_del.setImageResource(R.drawable.presets_delete_done_nor);
                PresetAdapter.isSelecteMode = true;
                isSelect = true;
            } else if (isSelect == true) {
                btn_del.setImageResource(R.drawable.presets_delete_nor);
                PresetAdapter.isSelecteMode = false;
                isSelect = false;
            }
            // The list is reloaded so the adapter redraws every cell under the new mode.
            list.clear();
            getPresetList();
            if (presetAdapter != null) {
                presetAdapter.notifyListDataSetChanged();
            }
        }
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Another component sends this action after a preset is added, and the grid reloads
            // from the camera.
            if (intent.getAction().equals("add_list_data")) {
                list.clear();
                getPresetList();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_list_data");
        // Registered on each onCreateView and unregistered in onDestroyView, so each registration
        // is paired with one view lifetime.
        getLayoutInflater().getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must use the same context as regFilter.
        getLayoutInflater().getContext().unregisterReceiver(mReceiver);
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
