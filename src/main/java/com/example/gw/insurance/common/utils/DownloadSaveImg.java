/*
 * Downloads an image from a URL on a background thread, saves it as a JPEG in the attach folder
 * under the app storage path, asks the media scanner to index it, and reports the outcome as a
 * toast. downLoadImg stores the context and URL in static fields that the worker Runnable reads;
 * the Runnable decodes the stream, calls saveFile, records a result message and posts to the
 * static Handler, which logs and shows it. Because all state is static, a second call before the
 * first finishes overwrites the shared context, URL, bitmap and message.
 */
package com.example.gw.insurance.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadSaveImg {

    private static final String TAG = "PictureActivity";
    private static Context context;
    private static String filePath;
    private static String mSaveMessage = "失败";
    private static Bitmap mBitmap;

    public static void downLoadImg(Context context, String filePath){
        DownloadSaveImg.context = context;
        DownloadSaveImg.filePath = filePath;
        Thread thread = new Thread(saveFileRunnable);
        thread.start();
    }




    /**
     * 保存图片
     *
     * @param bm
     * @throws IOException
     */
    public static void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            throw new IOException("not an image");
        }
        File dirFile = new File(AppUtil.getStoragePath()+"/attach");

        if(!dirFile.exists()){              //如果不存在，那就建立这个文件夹
            dirFile.mkdir();
        }
        // The pattern yields 17 digits down to milliseconds, so two saves in the same millisecond
        // produce the same file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // 获取系统时间
        String filename = "icon_" + sdf.format(new Date())+".jpg";
        File myCaptureFile = new File(AppUtil.getStoragePath()+"/attach"+"/" + filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        //读写文件
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        // Recycling comes only after compress has written the pixels into the stream.
        if(bm!=null){
            if(!bm.isRecycled()){
                bm.recycle();
            }
        }
        bos.flush();
        bos.close();
        //保存到相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        // Uses the static context set by downLoadImg, so calling saveFile on its own needs that
        // call first.
        context.sendBroadcast(intent);
    }
    /**
     * 保存图片线程
     */
    private static Runnable saveFileRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    URL picUrl = new URL(filePath);
                    InputStream in = picUrl.openStream();
                    mBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
                saveFile(mBitmap);
                mSaveMessage = "图片保存成功！";

            } catch (IOException e) {

                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }

    };

    /**
     * Created during class initialization with no explicit looper, it attaches to the looper of
     * the thread that first loads this class, so the toast is shown there rather than on the
     * worker thread.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, mSaveMessage);
            ToastUtil.showShort(mSaveMessage);
        }

    };
}
