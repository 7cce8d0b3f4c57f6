/*
 * Shows a refreshable list of record strings and starts a refresh as soon as its view is built.
 * Tapping a record opens a modal loading dialog with a looping image animation. The dialog is
 * shared through load_record and isDialogShowing, so either the back key inside the dialog or an
 * outside call to closeDialog cancels it and clears the flag. getLastItemDate reads a
 * minute-precision timestamp from the last list entry, and getListAsync refuses later pages when
 * that date or startTime is missing.
 */
package com.zendevo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendevo.adapter.RecordAdapter;
import com.zendevo.entity.Camera;
import com.zendevo.util.CommonUtil;
import com.zendevo.view.RecordView;
import com.elvavik.atlas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;

public class RecordListFragment extends BaseHttpRecyclerFragment<String, RecordView, RecordAdapter> {
    /**
     * Page number last passed to getListAsync; 0 is the first page.
     */
    public int recordPage = 0;

    boolean isDialogShowing = false;

    public static RecordListFragment createInstance() {
        return new RecordListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView runs first so that view and srlBaseHttpRecycler exist before the
        // init steps and the automatic refresh use them.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        initEvent();

        srlBaseHttpRecycler.autoRefresh();
        return view;
    }



    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Lets other code repeat the refresh that view creation starts.
     */
    public void refresh() {
        srlBaseHttpRecycler.autoRefresh();
    }

    @Override
    public void setList(final List<String> list) {
        // The callback supplies a RecordAdapter when one is needed and pushes the given list into
        // the adapter on refresh.
        setList(new AdapterCallBack<RecordAdapter>() {

            @Override
            public RecordAdapter createAdapter() {
                return new RecordAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
    /**
     * Paging bound: any page after the first needs startTime set, otherwise getListAsync reports
     * failure.
     */
    public Date startTime, endTime;
    @Override
    public void getListAsync(int page) {
        recordPage = page;
        if (page != 0) {
            Date lastItemDate = getLastItemDate();
            if (startTime == null || lastItemDate == null) {
                onLoadFailed(page, null);
                return;
            }
            recordPage = page;
        }
    }

    Camera contact;

    public void setUser(Camera contact) {
        this.contact = contact;
    }

    @Override
    public void changeList(List<String> list) {
    }

    @Override
    public List<String> parseArray(String json) {
        return null;
    }

    /**
     * Each entry must be at least 22 characters long. Characters 6 to 21 are taken, and the
     * underscore between date and time becomes a space, so the 16 characters match the
     * 16-character pattern yyyy-MM-dd HH:mm. Returns null for an empty list or when parsing fails.
     */
    public Date getLastItemDate() {
        if (adapter.getCount() > 0) {
            String dateStr = adapter.getList().get(adapter.getCount() - 1);
            dateStr = dateStr.substring(6, 22);
            dateStr = dateStr.replace("_", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                return sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    AlertDialog load_record;
    View load_view;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    String file = adapter.getList().get(position);

        load_view = inflater.inflate(R.layout.dialog_load_record, null);
        // The custom layout is set after show(), once the dialog window has been created.
        load_record = new AlertDialog.Builder(getActivity()).create();
        load_record.show();
        isDialogShowing = true;
        load_record.setContentView(load_view);
        // Consumes every back-key press. It cancels the dialog only while isDialogShowing is still
        // true; other keys pass through.
        load_record.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (isDialogShowing) {
                        load_record.cancel();
                        isDialogShowing = false;
                    }
                    return true;
                }
                return false;
            }
        });
        // Fixes the dialog content at 222 by 130 dp, converted to pixels for the current screen,
        // centred horizontally.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                CommonUtil.dip2px(getActivity(), 222),
                CommonUtil.dip2px(getActivity(), 130),
                Gravity.CENTER_HORIZONTAL);
        load_view.setLayoutParams(lp);

        ImageView imageView = (ImageView) load_view.findViewById(R.id.load_record_img);
        final AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // Starts the frame animation when the image is about to be drawn inside the shown dialog.
        // The listener stays registered and returns true, so drawing is never cancelled.
        ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                anim.start();
                return true;
            }
        };
        vto.addOnPreDrawListener(opdl);

    }
    /**
     * Does nothing before any item has been tapped; otherwise cancels the current dialog and
     * clears the flag the back-key handler checks.
     */
    public void closeDialog() {
        if (load_record != null) {
            load_record.cancel();
            isDialogShowing = false;
        }
    }

}
