/*
 * Captures a handwritten signature and hands its uploaded URL back to the calling activity. A
 * click on save, when the pad reports it was drawn on, writes the drawing to a fixed file on a
 * background thread and then posts a message to the handler, which requests an upload token. The
 * token callback uploads that same file to Qiniu storage and, on success, returns the image URL as
 * the imgUrl result extra and finishes. The file path field is shared by the writer and the
 * uploader, so the upload reads the bytes the save step just wrote.
 */
package com.example.gw.insurance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.component.LinePathView;
import com.example.gw.insurance.common.component.WaitDialog;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.AppUtil;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_LoadToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AddSignActivity extends Activity implements View.OnClickListener {
    /**
     * A fixed location, so each save overwrites the previous signature; both the background save
     * and uploadFile read this field.
     */
    private String path = AppUtil.getStoragePath() + "/sign.png";
    private WaitDialog progressDialog;

    @InjectView(R.id.view)
    LinePathView pathView;
    @InjectView(R.id.clear)
    TextView mClear;
    @InjectView(R.id.save)
    TextView mSave;
    @InjectView(R.id.ivBack)
    ImageView ivBack;

    /**
     * Set only after a successful upload: the base URL from getQiNiuUrl(1) followed by the
     * generated object key.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_write);
        ButterKnife.inject(this);
        initView();
    }


    private void initView() {
        mClear.setOnClickListener(this);
        mSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSave) {
            // Only a pad whose getTouched reports true is saved; otherwise a toast asks for a
            // signature and nothing is written.
            if (pathView.getTouched()) {

                // The image is written on the camera thread pool, off the UI thread; the handler
                // message then moves the token request back to the handler's thread.
                CameraThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If this throws IOException the trace is printed and no message is
                            // sent, so no upload starts and the screen stays open.
                            pathView.save(path, false, 10);
                            // Sent only once the file is written, so no stale or missing file is uploaded.
                            handler.sendEmptyMessage(0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ToastUtil.showShort("您没有签名~");
            }
        } else if (v == mClear) {
            pathView.clear();
        } else if (v == ivBack) {
            finish();
        }
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper; message 0 is
     * the only one handled and starts the token request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadToken();
                    break;
            }
        }
    };

    private void loadToken() {
        Task_LoadToken task = new Task_LoadToken();
        task.type = "img";
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // Only a response that CheckStatus accepts is parsed, with the token read from
                // data.token; any other response ends the flow without a message.
                if (CommnAction.CheckStatus(obj)) {
                    JsonObject o = new JsonParser().parse(obj.toString()).getAsJsonObject();
                    String token = o.get("data").getAsJsonObject().get("token").getAsString();
                    uploadFile(token);
                }
            }
        };
        task.start();
    }

    private void uploadFile(String token) {
        showLoading();
        //上传图片到七牛服务器
        UploadManager uploadManager = new UploadManager(BaseInfo.getQiNiuConfig());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The key is icon_, a 17-digit timestamp down to milliseconds, an underscore, a random
        // number and .jpg; Math.round over 0 to under 1000 gives 0 to 1000, e.g. 0.4567 * 1000 =
        // 456.7 rounds to 457.
        final String key = "icon_" + sdf.format(new Date()) + "_" + Math.round(Math.random() * 1000) + ".jpg";
        uploadManager.put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The dialog is hidden on every completion; a failed upload leaves the activity
                // open with the drawing still on the pad.
                hideLoading();
                if (info.isOK()) {
                    imgPath = BaseInfo.getQiNiuUrl(1) + key;
                    pathView.clear();
                    Intent intent=new Intent();
                    intent.putExtra("imgUrl",imgPath);
                    // The caller receives RESULT_OK with the full image URL under the imgUrl
                    // extra.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, null);
    }

    public void showLoading() {
        try {
            // A new dialog is made only when none is showing, so repeated calls do not stack
            // dialogs; any exception from creating or showing it is ignored.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new WaitDialog(this, R.style.DialogStyle);
                progressDialog.show();
            }
        } catch (Exception ex) {
        }

    }


    public void hideLoading() {
        try {
            // Dismisses only a dialog that is showing; with no dialog yet the call does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

}
