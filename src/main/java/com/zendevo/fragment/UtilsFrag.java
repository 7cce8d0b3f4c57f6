/*
 * Lists .jpg and .mp4 files from the screenshot/album folder on external storage in a grid, newest
 * first, and lets the user select and delete them. onCreateView reads listflag from the arguments
 * and calls onRefresh; the list base class then calls getListAsync, which builds the items with
 * getShots and passes them to onLoadSucceed, while setList wires the adapter. Select mode is
 * entered through the select button or onDataChanged with type 1 and left through the exit button
 * or after a delete; isSelectMode and the select label track that state.
 */
package com.zendevo.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.adapter.ScreenShotImageAdapter;
import com.zendevo.entity.ScreenShotImage;
import com.zendevo.view.ScreenShotImageView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;

public class UtilsFrag extends BaseListFragment<ScreenShotImage, GridView, ScreenShotImageAdapter > implements View.OnClickListener{
    public boolean isSelectMode;
    RelativeLayout rl_screenshot_alldelete;
    ImageView iv_exitselmode;
    TextView tv_selall;
    ImageView btn_del;
    LinearLayout l_no_pictrue;
    /**
     * Last directory listing, reset to an empty array rather than null so that sorting and looping
     * never meet null.
     */
    File[] files;
    /**
     * Chooses the filter in getShots: "phone" lists every .jpg/.mp4 file, "gw" lists only those
     * whose name contains gwmac, and any other value lists nothing.
     */
    private String listflag;
    /**
     * Read once when the fragment is constructed, and matched as a substring of file names in the
     * "gw" filter.
     */
    final String gwmac = Zksmart.zksmart.getShareVlues("gwMac");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_utils);

        if (files == null) {
            files = new File[0];
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            listflag = bundle.getString("listflag");
            Log.e("UtilsFlag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + listflag + "gwmac:" + gwmac);
        }
        initView();
        initData();
        initEvent();
        onRefresh();
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        l_no_pictrue = findView(R.id.l_no_pictrue);
        btn_del = findView(R.id.iv_delete_one);
    }

    @Override
    public void setList(final List<ScreenShotImage> list) {
        // The base class builds the adapter through createAdapter and pushes the new list through
        // refreshAdapter.
        setList(new AdapterCallBack<ScreenShotImageAdapter>() {
            @Override
            public ScreenShotImageAdapter createAdapter() {
                return new ScreenShotImageAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        adapter.notifyListDataSetChanged();

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(final int page) {
        // page is only passed back; every matching file is returned in one load.
        onLoadSucceed(page, getShots());
    }

    @Override
    public void initEvent() {
        super.initEvent();
        rl_screenshot_alldelete = findView(R.id.rl_screenshot_alldelete, this);
        // The touch listener only swaps the delete icon's pressed look; because it returns false,
        // the click still reaches onClick.
        rl_screenshot_alldelete.setOnTouchListener(onTouchListener);
        iv_exitselmode = findView(R.id.iv_exitselmode, this);
        tv_selall = findView(R.id.chat_selall, this);
        hideSelModeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exitselmode:
                hideSelModeView();
                adapter.existSelectMode();
                break;
            case R.id.rl_screenshot_alldelete:
                final List<ScreenShotImage> selectList = new ArrayList<ScreenShotImage>();
                // Only items flagged through the adapter are collected; with none selected, the
                // user gets a toast and no dialog.
                List<ScreenShotImage> allList = this.adapter.getList();
                for (ScreenShotImage screenShotImage : allList) {
                    if (screenShotImage.isSelecte()) {
                        selectList.add(screenShotImage);
                    }
                }
                if (selectList.size() == 0) {
                    showShortToast(R.string.choose_one_at_least);
                    return;
                }
                new MaterialDialog.Builder(context)
                        .title(R.string.confirm_delete)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Items are removed from the adapter's own list before notifying,
                                // so the grid drops them even if a file delete fails; the return
                                // value of delete is not checked.
                                UtilsFrag.this.adapter.getList().removeAll(selectList);
                                for (ScreenShotImage shot : selectList) {
                                    shot.getFile().delete();

                                }
                                adapter.notifyListDataSetChanged();
                                // When the last item is gone, the empty-state view is shown and
                                // every selection control is hidden.
                                if (UtilsFrag.this.adapter.getList().size() == 0){
                                    l_no_pictrue.setVisibility(View.VISIBLE);
                                    tv_selall.setVisibility(View.GONE);
                                    iv_exitselmode.setVisibility(View.GONE);
                                    rl_screenshot_alldelete.setVisibility(View.GONE);
                                }
                                hideSelModeView();
                                adapter.existSelectMode();
                            }
                        })
                        .show();
                break;
            case R.id.chat_selall:
                selectAll();
                break;
        }
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_del.setBackgroundResource(R.drawable.screenshot_delete_press);
                    break;
                case MotionEvent.ACTION_UP:
                    btn_del.setBackgroundResource(R.drawable.screenshot_delete);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The first press only enters select mode; later presses use the label text as state, toggling
     * between selecting all (label becomes cancel-all) and clearing all (label back to
     * select-all).
     */
    private void selectAll() {
        if (!isSelectMode) {
            isSelectMode = !isSelectMode;
            adapter.setSelMode();
            tv_selall.setText(R.string.select_all);
            showSelModeView();
            return;
        }
        String curMode = tv_selall.getText().toString();
        String selectall = getString(R.string.select_all);
        String cancleall = getString(R.string.cancle_all);
        if (curMode.equals(selectall)) {
            tv_selall.setText(R.string.cancle_all);
            adapter.selecteAll();

        } else if (curMode.equals(cancleall)) {
            tv_selall.setText(R.string.select_all);
            adapter.cancelSelectAll();

        }
    }

    public void showSelModeView() {
        isSelectMode = true;
        this.tv_selall.setText(R.string.select_all);
        rl_screenshot_alldelete.setVisibility(View.VISIBLE);
        this.iv_exitselmode.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the label to the plain select text and clears isSelectMode, so the next press of that
     * button enters select mode again.
     */
    public void hideSelModeView() {
        rl_screenshot_alldelete.setVisibility(View.GONE);
        this.iv_exitselmode.setVisibility(View.GONE);
        tv_selall.setText(R.string.select);
        isSelectMode = false;
    }

    private List<ScreenShotImage> getShots() {
        List<ScreenShotImage> shots = new ArrayList<ScreenShotImage>();
        String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/album";
        final File file = new File(path);

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The filter calls equals on listflag, which is set only from the arguments
                // bundle, so it must be non-null by the time the list loads.
                if (listflag.equals("phone")) {
                    if (pathname.getName().endsWith(".jpg")){
                        return true;
                    }else if (pathname.getName().endsWith(".mp4")){
                        return true;
                    }else {
                        return false;
                    }
                }else if (listflag.equals("gw")){
                    if (pathname.getName().contains(gwmac)){
                        if (pathname.getName().endsWith(".jpg")){
                            return true;
                        }else if (pathname.getName().endsWith(".mp4")){
                            return true;
                        }else {
                            return false;
                        }
                    }
                }
                return false;
            }
        };
        try {
            // listFiles returns null when the path is not a readable directory, which the null
            // check below turns into an empty list.
            files = file.listFiles(filter);
        } catch (Exception e) {

        }
        if (files == null) {
            files = new File[0];
        }
        fileReverse();
        for (int i = 0; i < files.length; i++) {
            ScreenShotImage screenShotImage = new ScreenShotImage();
            screenShotImage.setFile(files[i]);
            screenShotImage.setSelecte(false);
            shots.add(screenShotImage);
        }
        // Empty-state and select-button visibility are posted to the UI thread, because this
        // method runs inside the list load.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (shots.size() > 0){
                    l_no_pictrue.setVisibility(View.GONE);
                    tv_selall.setVisibility(View.VISIBLE);
                }else {
                    l_no_pictrue.setVisibility(View.VISIBLE);
                    tv_selall.setVisibility(View.GONE);
                }
            }
        });

        return shots;
    }

    public void fileReverse() {


        if (files != null && files.length > 0) {
            /** 按修改时间从大到小排序 */
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified(); /**if lastModified bigger return -1 */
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
    @Override
    public void onDataChanged(int position, int type) {
        super.onDataChanged(position, type);
        // Type 1 from the adapter switches the fragment and the view class's static flag into
        // select mode together, then redraws the grid.
        if (type == 1) {
            showSelModeView();
            ScreenShotImageView.isSelecteMode = true;
            adapter.notifyListDataSetChanged();
        }
    }
}
