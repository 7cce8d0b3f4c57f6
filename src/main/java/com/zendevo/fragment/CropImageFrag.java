/*
 * Lets the user draw a motion-detection area as a rectangle over a camera snapshot, and converts
 * that rectangle to and from a 10 by 10 cell grid held in a DevMotionDetect. onCreateView reads
 * the Camera from the arguments, builds the view, then posts message 0 so the handler fetches the
 * device's current config. On success, setArea decodes the row values in areaHisi into the crop
 * frame. The confirm button runs getArea, which encodes the current frame back into areaHisi, and
 * then setAreaInfo sends that same shared devMotionDetect object to the device, so the two must
 * run in that order.
 */
package com.zendevo.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zendevo.activity.MainControlActivity;
import com.zendevo.entity.Camera;
import com.zendevo.view.CropImageView;
import com.dordato.ipclibrary.model.DevMotionDetect;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.view.LoadingDialog;

import java.io.File;
import java.util.Arrays;

import zuo.biao.library.base.BaseFragment;

/**
 * 移动侦测区域的裁剪设置界面
 */
public class CropImageFrag extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = "CropImageFrag";

    /**
     * Cells per side of the detection grid. areaHisi carries one value per row, and the low ten
     * bits of each value flag the ten columns, bit j for column j.
     */
    private static final int HISI_BASE_NUM = 10;

    CropImageView photoCropView;
    Button confirm_area;
    Button all_area;
    private String uid; //联系人UUID
    private LoadingDialog dialog;
    /**
     * Replaced by the Serializable argument in onCreateView when arguments are present; its uid
     * names the cached snapshot file.
     */
    Camera contact = new Camera();
    /**
     * Shared by fetch, decode, encode and send. onSuccess swaps in the device's object, and
     * getArea writes into its areaHisi array in place.
     */
    DevMotionDetect devMotionDetect = new DevMotionDetect();
    private int result;

    private String area_0="0000000000"; //无区域信息的二进制状态

    /**
     * Runs on the thread whose Looper the handler was created with. Message 0 starts loading the
     * config, and message 1 reports a failed device login raised from the SDK callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getAreaInfo();
                    break;
                case 1:
                    Toast.makeText(context, R.string.login_failed_device_info, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void initView() {
        photoCropView = (CropImageView) findViewById(R.id.photocrop_view);
        confirm_area = (Button) findViewById(R.id.confirm_area);
        all_area = (Button) findViewById(R.id.all_area);
        photoCropView.setHandleColor(R.color.orangebg);
        photoCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        // 设置图像显示区域为整个，不留空白
        photoCropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);


        //判断之前是否获取过图像，保存在本地，如果是则获取
        if(new File(Environment.getExternalStorageDirectory().getPath()+"/screenshot/tempHead/"+uid+".jpg").exists()){
            //获取sd卡根目录下的图片，
            BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/screenshot/tempHead/"+uid+".jpg");
            // The cached snapshot for this uid under external storage is used as the backdrop when
            // the file exists; otherwise a bundled drawable is shown under the frame.
            photoCropView.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/screenshot/tempHead/"+uid+".jpg"));
        }else{
            // 设置输入图片
            photoCropView.setImageDrawable(getResources().getDrawable(R.drawable.header_icon));
        }

        // Encoding and sending happen only when the current config has an areaHisi array; when it
        // is null a toast is shown and nothing is sent.
        confirm_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有区域信息时提示，否则写入区域信息
                if (devMotionDetect.areaHisi == null) {
                    Toast.makeText(context, R.string.login_failed_device_info, Toast.LENGTH_SHORT).show();
                } else {
                    // getArea must run first, because it overwrites areaHisi in the shared object
                    // that setAreaInfo then sends.
                    getArea();
                    setAreaInfo();//设置区域信息
                }
            }
        });
        // Only moves the frame on screen; nothing reaches the device until confirm is pressed.
        all_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //裁剪所有可见区域
                photoCropView.setFullFrame();
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(com.elvavik.atlas.R.layout.activity_photo_crop);
        mContext = getActivity();
        dialog = new LoadingDialog(context);
        Bundle args = getArguments();
        // Without arguments, contact stays the default Camera and uid stays null.
        if (null != args) {
            contact = (Camera) args.getSerializable("contact");
            uid = contact.getUid();
            Log.e(TAG, "onCreateView: +++++++++++++++++++++++++++++++++++++++++"+contact.getUid()+"/"+contact.getAccount() );
        }
        // initView needs uid for the snapshot path, so the arguments are read first. The fetch is
        // posted after the views exist because its success path moves the crop frame.
        initView();
        handler.sendEmptyMessage(0);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置防区状态,将获取的矩形信息转为对应的列表状态
     */
    private int[] getArea() {
        //获取小格子的尺寸
        int cell_width = photoCropView.getWidth()/HISI_BASE_NUM;
        int cell_height = photoCropView.getHeight()/HISI_BASE_NUM;

        RectF frame = photoCropView.getFrameRect();

        //起始地址加上矩阵尺寸，然后除以小格子的尺寸，就是结束位置所处的格子ID，然后用二进制表示，即是对应的数值
        int top = (int) (frame.top/cell_height);
        int left = (int) (frame.left/cell_width);

        float frameWidth = frame.right-frame.left;
        float frameHeight = frame.bottom-frame.top;

        int cell_cols = (int) (frameWidth/cell_width);
        int cell_rows = (int) (frameHeight/cell_height);


        Log.e(TAG, "getArea:矩形信息为 "+frame.left+"/"+frame.top+"/"+frame.right+"/"+frame.bottom );

        int[][] area_1 = new int[HISI_BASE_NUM][HISI_BASE_NUM];
        for (int i = 0; i < HISI_BASE_NUM; i++) {
            for (int j = 0; j < HISI_BASE_NUM; j++) {
                // Both bounds are inclusive. With left 2 and cell_cols 5, columns 2 to 7 are
                // marked. Indices past 9 are cut off by the loop limits.
                if(i >=top && i <= top+cell_rows &&j>=left&&j<=left+cell_cols){
                    area_1[i][j] =1;
                }else{
                    area_1[i][j] =0;
                }
            }
        }
        int[] arr=new int[HISI_BASE_NUM];
        // Each row is written from column 9 down to column 0, so column j becomes bit j. In the
        // example, columns 2 to 7 give binary 0011111100 = 252, and the empty rows give 0.
        for (int i = 0; i < area_1.length; i++) {
            StringBuilder str = new StringBuilder();//每行每行转
            for (int j=area_1[0].length-1;j>=0;j--){
                str.append(area_1[i][j]);
            }
            arr[i]=Integer.valueOf(str.toString(),2);//二进制转十进制
        }
        Log.e(TAG,"getArea:hhhhhhhhhhhhhhhhhhhhhh "+arr[0]+"/"+arr[1]+"/"+arr[2]+"/"+arr[3]+"/"+arr[4]+"/"+arr[5]+"/"+arr[6]+"/"+arr[7]+"/"+arr[8]+"/"+arr[9]);
        // Writes into the existing areaHisi array of the shared object, so that array must hold at
        // least ten entries; it is the array setAreaInfo sends.
        devMotionDetect.areaHisi[0] = arr[0];
        devMotionDetect.areaHisi[1] = arr[1];
        devMotionDetect.areaHisi[2] = arr[2];
        devMotionDetect.areaHisi[3] = arr[3];
        devMotionDetect.areaHisi[4] = arr[4];
        devMotionDetect.areaHisi[5] = arr[5];
        devMotionDetect.areaHisi[6] = arr[6];
        devMotionDetect.areaHisi[7] = arr[7];
        devMotionDetect.areaHisi[8] = arr[8];
        devMotionDetect.areaHisi[9] = arr[9];

        return arr;
    }



    /**
     * 设置防区状态
     */
    private void setArea() {
        //获取小格子的尺寸
        int cell_width = photoCropView.getWidth() / HISI_BASE_NUM;
        int cell_height = photoCropView.getHeight() / HISI_BASE_NUM;
        int view_width = photoCropView.getWidth();
        int view_height = photoCropView.getHeight();

        RectF frame = new RectF();

        String[] dwords = new String[HISI_BASE_NUM];
        String[] area_col = new String[HISI_BASE_NUM];
        int full_num = 0;
        int true_num = 0;
        for (int i = 0; i < devMotionDetect.areaHisi.length; i++) {
            // 1023, the value with all ten column bits set, marks a fully covered row.
            if (devMotionDetect.areaHisi[i] == (long) (Math.pow(2, HISI_BASE_NUM) - 1)) {
                //判断是否是十位的全有状态
                full_num++;
            }

            //获取有效区域的个数,有效区域的判断标准是，sdk给到的二进制只要有一个为‘1’都算有效，再换算起始位置和尺寸。
            if (devMotionDetect.areaHisi[i] != 0) {
                true_num++;
            }
        }

        // If all ten rows are full, or none is set, the whole view is selected and no bit decoding
        // is needed.
        if (full_num != HISI_BASE_NUM && true_num != 0) {
            //判断是否都为1，不需要间隔计算
            //location为0-HISI_BASE_NUM-1，表示十个防区
            String[] dwords0 = new String[HISI_BASE_NUM];
            // Each row value is narrowed to int, turned into binary and left-padded to ten
            // characters, so 252 becomes 0011111100.
            dwords0[0] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[0]));
            dwords0[1] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[1]));
            dwords0[2] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[2]));
            dwords0[3] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[3]));
            dwords0[4] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[4]));
            dwords0[5] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[5]));
            dwords0[6] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[6]));
            dwords0[7] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[7]));
            dwords0[8] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[8]));
            dwords0[9] =padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[9]));

            //从内置根据写入防区的矩阵有无标识获取对应的宽，高信息
            //求高：如果当前行不为0000000000，即是则是区域，距离顶部的高度即是y坐标值。
            //同时把第一行有区域的二进制信息逐位拆开，用于求宽
            dwords = dwords0;
            // Only the first non-empty row is decoded. Its index gives the top, and the count of
            // all non-empty rows gives the height, so the set rows are taken as consecutive. With
            // rows 2 to 7 set and 40-pixel cells, top is 80 and bottom is 80 + 6*40 - 40 = 280.
            for (int i = 0; i < dwords.length; i++) {
               if(dwords[i].equals(area_0)) {
                   continue;
               }else {
                   frame.top = cell_height * i;
                   frame.bottom = frame.top + cell_height * true_num - cell_height;
                   Log.e(TAG, "setArea: 获取边框高度" + i + "/" + dwords[i]);
                   // String index j holds bit 9 - j, which is column 9 - j.
                   for (int j = 0; j <dwords[i].length(); j++) {
                       area_col[9 - j]=dwords[i].substring(j,j+1);
                   }
                   break;
               }
            }
            //求宽:
            // 1.求出十份区域中有分布的个数
            // 2.第一次出现区域的位置换算起始位置
            int width_num=0; //每一行中含有区域的格子个数
            // Width also comes only from the first non-empty row: the count of its set columns
            // gives the span, and the first set column gives the left edge. For 252 with 50-pixel
            // cells, six columns from column 2 give left 100 and right 100 + 300 - 50 = 350. This
            // is the same frame getArea encoded in its example.
            for (int i = 0; i <area_col.length; i++) {
                if (!area_col[i].equals("0")){
                    //计算有分区的个数
                    width_num++;
                }
            }
            for (int i = 0; i <area_col.length; i++) {
                if (!area_col[i].equals("0")){
                    //通过有分区的个数，以及出现的位置，获取尺寸，计算值
                    frame.left=cell_width*i;
                    frame.right=frame.left+cell_width*width_num-cell_width;
                    Log.e(TAG, "setArea: 获取边框宽度" + i);
                    break;
                }
            }

            Log.e(TAG, "setArea: 获取边框宽度"+area_col[0]+"/"+
                    area_col[1]+"/"+
                    area_col[2]+"/"+
                    area_col[3]+"/"+
                    area_col[4]+"/"+
                    area_col[5]+"/"+
                    area_col[6]+"/"+
                    area_col[7]+"/"+
                    area_col[8]+"/"+
                    area_col[9]
            );

            Log.e(TAG,"setArea:转化为二进制为11111111111111111111111111 "+dwords0[0]+"/"+dwords0[1]+"/"+dwords0[2]+"/"+dwords0[3]+"/"+dwords0[4]+"/"+dwords0[5]+"/"+dwords0[6]+"/"+dwords0[7]+"/"+dwords0[8]+"/"+dwords0[9]);
            Log.e(TAG,"setArea:矩形信息为 "+frame.left+"/"+frame.top+"/"+frame.right+"/"+frame.bottom );

            photoCropView.setFrameRect(frame);
        } else {
            photoCropView.setFullFrame();
        }
    }

    /**
     * 获取防区信息
     */
    private void getAreaInfo() {
        ((MainControlActivity) mContext).ivyCamera.getMotionDetectConfig(new ISdkCallback<DevMotionDetect>() {
            @Override
            public void onSuccess(DevMotionDetect deviceMotionDetectInfo) {
                // The whole object is replaced, not merged, so later edits and sends work on what
                // the device returned. The cast in getAreaInfo requires the host activity to be a
                // MainControlActivity. Errors leave the frame unchanged; a failed login is told.
                devMotionDetect = deviceMotionDetectInfo;
                // A camera that keeps its area as rectangles (areaAmba) has no grid to draw.
                if (devMotionDetect.areaHisi != null) {
                    setArea();
                }
                Log.e(TAG, "onSuccess:11111111111111111111111111 /"+Arrays.toString(devMotionDetect.areaHisi));

            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onLoginError(int errorCode) {
                // Posted to the handler instead of shown here, so the toast runs on the handler's
                // thread rather than the SDK callback's.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Sends the whole devMotionDetect object, including fields the device returned that this
     * screen never touches. All three results are ignored, so the user sees neither confirmation
     * nor error.
     */
    private void setAreaInfo(){
        ((MainControlActivity) mContext).ivyCamera.setMotionDetectConfig( devMotionDetect, new ISdkCallback<DevMotionDetect>() {
            @Override
            public void onSuccess(DevMotionDetect lDevMotionDetect) {
            }
            @Override
            public void onError(int lReturn) {
            }
            @Override
            public void onLoginError(int i) {
            }
        });
    }

    /**
     * Prefixes zeros until the string is HISI_BASE_NUM characters long, so 101 becomes 0000000101.
     * A string of ten or more characters is returned unchanged.
     */
    private String padLeft(String str) {
        int size = HISI_BASE_NUM;
        String sRet = "";
        if(str.length() < size) {
            for(int i = str.length(); i< size; i++) {
                sRet = "0"+sRet;
            }

        }
        sRet += str;

        return sRet;
    }


}
