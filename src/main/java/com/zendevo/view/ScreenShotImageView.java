/*
 * Shows one screenshot or recording as a list cell and handles taps on it. bindView shows a play
 * badge for .mp4 names and loads the file with Glide. In selection mode it also shows a checked or
 * unchecked mark. A tap in selection mode toggles the mark. Outside selection mode, a tap opens a
 * .jpg in ImageSeeActivity by position or an .mp4 in an outside video player. A long press outside
 * selection mode marks the item and reports it to onDataChangedListener.
 */
package com.zendevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendevo.activity.ImageSeeActivity;
import com.zendevo.entity.ScreenShotImage;
import com.elvavik.atlas.R;

import java.io.File;

import zuo.biao.library.base.BaseView;

public class ScreenShotImageView extends BaseView<ScreenShotImage> {

    /**
     * Static, so one flag governs every cell and is read at each bind and click.
     */
    public static boolean isSelecteMode = false;//是否为选择模式

    //UI显示区
    private ImageView img;
    private ImageView iv_checked;
    private ImageView iv_mp4;

    public ScreenShotImageView(Activity context, ViewGroup parent) {
        super(context, R.layout.list_imgbrowser_item, parent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        img = findView(R.id.img);
        iv_checked = findView(R.id.iv_checked);
        iv_mp4 = (ImageView) findViewById(R.id.iv_mp4);
        return super.createView();
    }


    @Override
    public void bindView(ScreenShotImage item) {
        super.bindView(item == null ? new ScreenShotImage() : item);
        // A name ending in neither .mp4 nor .jpg leaves the badge visibility as this view last had
        // it.
        if (data.getFile().getName().endsWith(".mp4")) {
            iv_mp4.setVisibility(View.VISIBLE);
        } else if (data.getFile().getName().endsWith(".jpg")) {
            iv_mp4.setVisibility(View.GONE);
        }
        Glide.with(context).load(data.getFile()).into(img);

        if (isSelecteMode) {
            iv_checked.setVisibility(View.VISIBLE);
            if (data.isSelecte())
                iv_checked.setImageResource(R.drawable.chatimgchecked);
            else
                iv_checked.setImageResource(R.drawable.chatimgnotchecked);
        } else {
            iv_checked.setVisibility(View.GONE);
        }


        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data.getFile().getName().endsWith(".jpg")) {
                    if (isSelecteMode) {
                        // Toggling and then rebinding redraws the check mark at once; the rebind
                        // sets the listeners again.
                        data.setSelecte(!data.isSelecte());
                        bindView(data);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ImageSeeActivity.class);
                        // Only the list position is passed, as currentImage, not the file.
                        intent.putExtra("currentImage", position);
                        context.startActivity(intent);
                    }
                } else if (data.getFile().getName().endsWith(".mp4")) {
                    if (isSelecteMode) {
                        data.setSelecte(!data.isSelecte());
                        bindView(data);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File video = new File(String.valueOf(data.getFile()));
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context, "com.elvavik.atlas.fileProvider", video);
                        } else {
                            uri = Uri.fromFile(video);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);


                    }
                }
            }
        });


        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isSelecteMode) {
                    data.setSelecte(true);
                    // The change is reported with the position and 1.
                    onDataChangedListener.onDataChanged(position, 1);
                }
                // Returning true consumes the long press.
                return true;
            }
        });

    }
}
