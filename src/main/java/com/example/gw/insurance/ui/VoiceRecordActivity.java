/*
 * Records a voice clip in a dialog-sized window and returns the uploaded clip's URL to the caller.
 * A one-second Timer posts codes to a main-thread handler: three countdown ticks, then the MP3
 * recorder starts, then up to 60 recording ticks that update the clock and a volume icon. At the
 * limit, or earlier through confirm, recording stops and a Qiniu token is fetched. The local file
 * is then uploaded under a timestamped key, and the resulting URL comes back as "voiceUrl" with
 * RESULT_OK.
 */
package com.example.gw.insurance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.AppUtil;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_LoadToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VoiceRecordActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.tvTitle1)
    TextView tvTitle1;
    @InjectView(R.id.tvTitle2)
    TextView tvTitle2;
    @InjectView(R.id.ivVoice)
    ImageView ivVoice;
    @InjectView(R.id.ibCancle)
    ImageButton ibCancle;
    @InjectView(R.id.ibConfirm)
    ImageButton ibConfirm;
    @InjectView(R.id.tvVoice)
    TextView tvVoice;

    private int count;
    private int time = 0;
    private int volume;
    private String voiceUrl;

    private Timer timer;
    private TimerTask task;

    /**
     * uploadVoice reads this same fixed path back, so the two must change together.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(AppUtil.getStoragePath() + "/voice/myvoice.mp3"));

    /**
     * Created on the main thread, so UI and recorder calls run there, while the Timer thread only
     * posts what codes: 1 for countdown, 2 for a recording tick, 3 for the time limit.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // With count starting at 0, the ticks show 3, 2 and 1 and leave count at 3, so
                    // the third tick also starts the recorder.
                    tvTitle2.setText(3 - count + "秒后开始录音");
                    count++;
                    if (count > 2) {
                        try {
                            mRecorder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            timer.cancel();
                            task.cancel();
                            finish();
                            ToastUtil.showShort("请打开录音权限");
                        }
                    }
                    break;
                case 2:
                    // time is incremented before it is displayed, so the first recording tick
                    // shows 00:01.
                    time++;
                    tvTitle1.setText("开始录音");
                    tvTitle2.setText("00:" + String.format("%02d", time));
                    volume = mRecorder.getVolume();
                    // From the fourth recording tick on, confirm can end the recording early.
                    if (time > 3)
                        ibConfirm.setEnabled(true);
                    // The icon changes in steps of 500; for example, 1200 falls between 1000 and
                    // 1499 and shows voice3, while 1500 or more shows voice4.
                    if (volume < 500)
                        Glide.with(getActivity()).load(R.drawable.voice1).dontAnimate().into(ivVoice);
                    else if (volume >= 500 && volume < 1000)
                        Glide.with(getActivity()).load(R.drawable.voice2).dontAnimate().into(ivVoice);
                    else if (volume >= 1000 && volume < 1500)
                        Glide.with(getActivity()).load(R.drawable.voice3).dontAnimate().into(ivVoice);
                    else
                        Glide.with(getActivity()).load(R.drawable.voice4).dontAnimate().into(ivVoice);
                    break;
                case 3:
                    // Ticks stop and the recorder is stopped before its file is uploaded, the same
                    // steps confirm takes.
                    timer.cancel();
                    task.cancel();
                    mRecorder.stop();
                    loadToken();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.voice_record_activity);
        getNbBar().hide();
        initUI();
        voiceTime();
    }

    private void initUI() {
        String strVoice = getIntent().getStringExtra("strVoice");
        tvVoice.setText(strVoice);
        //设置窗口大小
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080 by 1920 display gives a window 864 wide and 1152 high.
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = (int) (display.getWidth() * 0.8);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        ibCancle.setOnClickListener(this);
        ibConfirm.setOnClickListener(this);
        ibConfirm.setEnabled(false);
    }

    private void voiceTime() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // Countdown runs until count reaches 3, then recording until time reaches 60, then
                // the stop code.
                if (count < 3)
                    message.what = 1;
                else if (time < 60)
                    message.what = 2;
                else
                    message.what = 3;
                // onDestroy may null the handler while this tick runs on the Timer thread.
                Handler current = handler;
                if (current != null)
                    current.sendMessage(message);
            }
        };
        // With no initial delay, the first countdown step shows at once.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handler, so the window is left through its buttons or
        // the recording flow.
        return keyCode == KeyEvent.KEYCODE_BACK ? false
                : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends further ticks, and clearing and nulling the handler keeps in-flight
        // ticks away from a destroyed activity.
        if (timer != null)
            timer.cancel();
        if (task != null)
            task.cancel();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mRecorder.stop();
    }

    @Override
    public void onClick(View v) {
        if (v == ibCancle)
            finish();
        else if (v == ibConfirm) {
            timer.cancel();
            task.cancel();
            mRecorder.stop();
            loadToken();
        }
    }

    /**
     * 获取七牛token
     */
    private void loadToken() {
        // This local shadows the TimerTask field, which stays unchanged.
        Task_LoadToken task = new Task_LoadToken();
        task.type = "round";
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // Only a response that passes CheckStatus is parsed for data.token; otherwise
                // nothing further happens and the window stays open.
                if (CommnAction.CheckStatus(obj)) {
                    JsonObject jsonObject = new JsonParser().parse(obj.toString()).getAsJsonObject();
                    String token = jsonObject.get("data").getAsJsonObject().get("token").getAsString();
                    uploadVoice(token);
                }
            }
        };
        task.start();
    }

    /**
     * 上传本地录音到七牛云服务器
     *
     * @param token 七牛token
     */
    private void uploadVoice(String token) {
        showLoading();
        UploadManager uploadManager = new UploadManager(BaseInfo.getQiNiuConfig());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The key is voice_, a 17-digit millisecond timestamp, an underscore and a number from 0
        // to 1000, so uploads made at different moments get different names.
        String key = "voice_" + sdf.format(new Date()) + "_" + Math.round(Math.random() * 1000) + ".mp3";
        uploadManager.put(AppUtil.getStoragePath() + "/voice/myvoice.mp3", key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Loading is hidden either way; a failed upload leaves the window open
                        // with no result set.
                        hideLoading();
                        if (info.isOK()) {
                            voiceUrl = BaseInfo.getQiNiuUrl(2) + key;
                            Intent intent = new Intent();
                            intent.putExtra("voiceUrl", voiceUrl);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, null);
    }
}
