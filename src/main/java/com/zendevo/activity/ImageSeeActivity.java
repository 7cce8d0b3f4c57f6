/*
 * Shows the .jpg and .mp4 files of the album folder on external storage as full-screen swipeable
 * pages, newest first. initView lists and sorts the files once and fills imagePath; the pager
 * adapter reads only that list. The first page shown is the "currentImage" extra. Each page is a
 * zoomable PhotoView filled by Glide, and tapping the picture closes the whole viewer.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class ImageSeeActivity extends BaseActivity {
    private ViewPager mViewPager;
    List<String> imagePath;
    final String gwmac = Zksmart.zksmart.getShareVlues("gwMac");
    /**
     * This is the index into the newest-first list, taken from the "currentImage" extra and 0 when
     * absent. The caller must count in the same order.
     */
    private int currentItem;
    File[] files;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.black);
        setContentView(R.layout.activity_imagegallay);
        currentItem=getIntent().getIntExtra("currentImage",0);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        imagePath=new ArrayList<>();

       String filePath = Environment.getExternalStorageDirectory().getPath()+"/screenshot/album/";
        files = new File(filePath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // endsWith is case-sensitive, so "a.JPG" or "b.MP4" are left out.
                if (file.getName().endsWith(".jpg")||file.getName().endsWith(".mp4")){
                    return true;
                }
                return false;
            }
        });
        // the album directory may not exist yet
        if (files == null) {
            files = new File[0];
        }
        // Sorts newest first. For example, with o1 at 2000 ms and o2 at 1000 ms, diff is 1000, so
        // -1 is returned and o1 comes first. Returning the sign instead of casting the long
        // difference to int keeps large gaps from overflowing.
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
            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // imagePath keeps the sorted order, so a pager position is the same as an index into
        // files.
        for (File f:files) {
            imagePath.add(f.getPath());
        }

        mViewPager = findView(R.id.iv_photo);

        mViewPager.setAdapter(new SamplePagerAdapter());
        // ViewPager clamps an index past the end to the last page. With no files the pager is just
        // empty.
        mViewPager.setCurrentItem(currentItem);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Pages are built when the pager needs them and removed when it drops them. The object
     * returned for a page is the PhotoView itself, which is why isViewFromObject compares
     * identity.
     */
    class SamplePagerAdapter extends PagerAdapter {



        @Override
        public int getCount() {
            return imagePath.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each call builds a new view, and Glide loads the file at this position's path into
            // it.
            PhotoView photoView = new PhotoView(context);
            Glide.with(container.getContext())
                    .load(imagePath.get(position))
                    .into(photoView);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // Finishes the activity, not just this page, so any tap on the picture returns
                    // to the previous screen.
                    context.finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
