/*
 * Shows a live camera stream in a LibVLC player and fetches the stream address from a backend task
 * each time the screen resumes. onStart attaches the VLC output to the surface and sets isStarted,
 * and onResume requests the URL. The reply starts playback only while isStarted holds. onStop ends
 * any recording, stops playback and detaches the views, and onDestroy releases the player and
 * LibVLC. The isPlaying and isRecording flags are shared by the click handlers and the player
 * events, and they gate snapshots, recording and the play/pause toggle. Orientation changes are
 * routed through ScreenSwitchUtils, and screenChange resizes the surface and its container to a
 * 16:9 portrait area or to the full landscape screen.
 */
package vlc;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_GetPlayUrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VlcVideoPlay extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener {

    private final static String TAG = "VlcVideoPlay";

    /**
     * Device and channel identifiers are read from the launching Intent and passed unchanged to
     * the URL request. Either is null if its extra is absent.
     */
    private String devId;
    private String channelNo;
    private SurfaceView mVideoSurface = null;
    /**
     * The player is created from this LibVLC instance, so onDestroy releases the player first and
     * this instance after it.
     */
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;

    private RelativeLayout rlVideo;

    private RelativeLayout rlHeader;
    private TextView tvTitle;
    private RelativeLayout rlBack;

    private ImageView ivPlay;
    private ImageView ivFull;
    private ImageView ivReload;

    private Button btnPlay;
    private Button btnFull;
    private Button btnReload;
    private Button btnCapture;
    private Button btnRecord;

    ScreenSwitchUtils instance;

    private ProgressBar progressBar;
    private TextView tvProgress;

    /**
     * Set by the play toggle and by a Buffering event that reaches 100. Cleared by the toggle and
     * by the Stopped event. Snapshot and record-start clicks do nothing while it is false.
     */
    private boolean isPlaying;

    /**
     * True between a record start and a record stop. onStop reads it to end a running recording
     * before stopping the player.
     */
    private boolean isRecording;

    /**
     * True from onStart to onStop, while the VLC output is attached to the surface. A URL reply
     * starts playback only while it is true.
     */
    private boolean isStarted;

    private CameraBean cameraBean;

    /**
     * Holds the stream address from the last successful reply. vlcPlay parses it, so it must be
     * set before vlcPlay runs.
     */
    private String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The screen helper must exist before any listener uses it, and
        // initMediaPlayer must run before initListener because the listeners attach to the player
        // and views it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_video_play);

        instance = ScreenSwitchUtils.init(getApplicationContext());

        devId = getIntent().getStringExtra("devId");
        channelNo = getIntent().getStringExtra("channelNo");

        initValue();

        initMediaPlayer();

        initListener();
    }

    private void initValue() {
        cameraBean = new CameraBean();
        cameraBean.setDevID("asdfasdfasdf");
        cameraBean.setDevName("asdfasdfasfasdf");
    }

    /**
     * Builds the player and sizes the surface and its container to the screen width at 16:9 using
     * integer division, so a width of 1080 gives 1080*9/16 = 607. The VLC window is given the same
     * numbers so the rendering matches the views.
     */
    private void initMediaPlayer() {

        final ArrayList<String> args = new ArrayList<>(10);
        args.add("-vvv"); // verbose VLC logging
        mLibVLC = new LibVLC(this, args);

        mMediaPlayer = new MediaPlayer(mLibVLC);

        rlVideo = findViewById(R.id.rl_video);

        mVideoSurface = findViewById(R.id.surface_view);

        int width = ScreenUtils.getScreenWidth(getApplicationContext());

        //增加Vlc视频配置 16：9
        mMediaPlayer.getVLCVout().setWindowSize(width,width * 9 /16);
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.width  = width;
        lp.height = width * 9 /16;
        mVideoSurface.setLayoutParams(lp);

        lp = rlVideo.getLayoutParams();
        lp.width  = width;
        lp.height = width * 9 /16;
        rlVideo.setLayoutParams(lp);
        mMediaPlayer.setAspectRatio("16:9");
        // A scale of 0 makes VLC fit the picture to its window instead of using a fixed zoom.
        mMediaPlayer.setScale(0);

        rlHeader = findViewById(R.id.rl_header);
        tvTitle = findViewById(R.id.tv_title);
        rlBack = findViewById(R.id.rl_back);

        btnPlay = findViewById(R.id.btn_play);
        btnReload = findViewById(R.id.btn_reload);
        btnCapture = findViewById(R.id.btn_capture);
        btnRecord = findViewById(R.id.btn_record);
        btnFull = findViewById(R.id.btn_full);

        ivPlay = findViewById(R.id.iv_play);
        ivFull = findViewById(R.id.iv_full);
        ivReload = findViewById(R.id.iv_reload);

        progressBar = findViewById(R.id.progressBar);
        tvProgress = findViewById(R.id.tv_progress);

        tvTitle.setText("实时视频");
    }

    private void initListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, back returns to portrait instead of closing, the same as
                // onBackPressed.
                if (!instance.isPortrait()){
                    instance.toggleScreen();
                }else {
                    finish();
                }
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads isPlaying, which player events also change. After the stream
                // stops by itself, the next click therefore calls play rather than pause.
                if (isPlaying) {
                    mMediaPlayer.pause();
                    btnPlay.setText("播放");
                    Glide.with(VlcVideoPlay.this).load(R.drawable.stop).dontAnimate().into(ivPlay);

                    isPlaying = false;
                } else {
                    mMediaPlayer.play();
                    btnPlay.setText("暂停");
                    Glide.with(VlcVideoPlay.this).load(R.drawable.play).dontAnimate().into(ivPlay);
                    isPlaying = true;
                }
            }
        });

        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fresh address. A successful reply replaces the media and restarts
                // playback if the activity is started.
                getPlayUrl();
            }
        });

        // 监听截图
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots are skipped unless isPlaying is set. The file name joins the current
                // millisecond time with the device name, e.g. 1234_name.png, and mkdirs creates
                // the folder tree on first use.
                if (isPlaying) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/189tykdvideo/capture";
                    String fileName = System.currentTimeMillis() + "_"
                            + cameraBean.getDevName() + ".png";
                    File filePath = new File(path);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    String capturePath = path + "/" + fileName;
                    // The snapshot is written to capturePath at 160 by 90 pixels.
                    mMediaPlayer.takeSnapshot(capturePath, 160, 90);
                }
            }
        });

        // 录像
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while recording stops the recording. Starting one requires isPlaying;
                // otherwise the click does nothing and the label stays unchanged.
                if (isRecording) {
                    mMediaPlayer.recordStop();
                    btnRecord.setText("录像");
                    isRecording = false;
                } else {
                    if (isPlaying) {
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/189tykdvideo/records";
                        String fileName = System.currentTimeMillis() + "_"
                                + cameraBean.getDevName();
                        File filePath = new File(path);
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        // The player receives the folder and a base name made of the millisecond
                        // time and device name. No file extension is added here.
                        mMediaPlayer.recordStart(path, fileName);
                        btnRecord.setText("结束");
                        isRecording = true;
                    }
                }
            }
        });

        ivFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.toggleScreen();
            }
        });

        // 播放器监听
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Buffering:
                        float buf = event.getBuffering();
                        Log.e(TAG, "Buffering buffer=" + buf);

                        // The percentage is truncated to an int, so 57.8 shows 57%. Only an exact
                        // 100.0 hides the indicator and marks playback as running.
                        tvProgress.setText((int)buf + "%");
                        progressBar.setVisibility(View.VISIBLE);
                        tvProgress.setVisibility(View.VISIBLE);

                        if(buf == 100.0f){
                            isPlaying = true;
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                        }

                        break;
                    case MediaPlayer.Event.EncounteredError:
                        Log.e(TAG, "EncounteredError");

                        break;
                    case MediaPlayer.Event.EndReached:
                        Log.e(TAG, "EndReached");

                        break;
                    case MediaPlayer.Event.ESAdded:
                        Log.e(TAG, "ESAdded");

                        break;
                    case MediaPlayer.Event.ESDeleted:
                        Log.e(TAG, "ESDeleted");

                        break;
                    case MediaPlayer.Event.ESSelected:
                        Log.e(TAG, "ESSelected");

                        break;
                    case MediaPlayer.Event.MediaChanged:
                        Log.e(TAG, "MediaChanged");

                        break;
                    case MediaPlayer.Event.Opening:
                        Log.e(TAG, "Opening");

                        break;
                    case MediaPlayer.Event.Paused:
                        Log.e(TAG, "Paused");

                        break;
                    case MediaPlayer.Event.Playing:
                        Log.e(TAG, "Playing");

                        break;
                    case MediaPlayer.Event.PausableChanged:
                        Log.e(TAG, "PausableChanged");

                        break;
                    case MediaPlayer.Event.PositionChanged:
                        Log.d(TAG, "PositionChanged");

                        break;
                    case MediaPlayer.Event.SeekableChanged:
                        Log.e(TAG, "SeekableChanged");

                        break;
                    case MediaPlayer.Event.Stopped:
                        Log.e(TAG, "Stopped");
                        // Clearing isPlaying here makes the snapshot and record clicks stop
                        // acting, and it makes the toggle call play next.
                        isPlaying = false;

                        break;
                    case MediaPlayer.Event.TimeChanged:
                        Log.d(TAG, "TimeChanged");

                        break;
                    case MediaPlayer.Event.Vout:
                        Log.e(TAG, "Vout");

                        break;
                    case 287: // recording finished
                        Log.e(TAG, "RecordingFinished");
                        Toast.makeText(getApplicationContext(), "录像结束", Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Binds the VLC output to the surface and registers this activity for layout callbacks. onStop
     * detaches the output, so every onStart has to attach it again before playback can render.
     */
    private void vlcStart() {
        IVLCVout vout = mMediaPlayer.getVLCVout();
        if(mVideoSurface != null) {
            vout.setVideoView(mVideoSurface);
        }
        vout.attachViews(this);
    }

    private void vlcPlay() {
        // Media is built from playUrl, so a reply must have set it first.
        Media media = new Media(mLibVLC, Uri.parse(playUrl));
        // Forces RTSP over TCP and a 1000 ms network cache for the stream.
        media.addOption(":rtsp-tcp");
        media.addOption(":network-caching=1000");
        mMediaPlayer.setMedia(media);
        // The media is released right after setMedia because the player keeps its own reference.
        // isPlaying is not set here; a Buffering event at 100 sets it later.
        media.release();
        mMediaPlayer.play();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released before LibVLC, the instance it was created from.
        mMediaPlayer.release();
        mLibVLC.release();
    }

    @Override
    protected void onStart() {
        super.onStart();

        instance.start(this);
        vlcStart();
        isStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A URL is requested on every resume, so coming back to the screen restarts the stream
        // with a freshly fetched address.
        getPlayUrl();
    }

    /**
     * 获取实时流播放地址
     */
    private void getPlayUrl(){
        // The reply handler treats null as a network error and an empty or {} body as a data
        // error, and it shows a short toast in each case. Otherwise it expects a JSON object with
        // state and msg fields. When state is Y, the string at data.turnPlayUrl becomes playUrl
        // and starts playback.
        Task_GetPlayUrl task = new Task_GetPlayUrl();
        task.devId = devId;
        task.channelNo = channelNo;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (obj == null) {
                    ToastUtil.showShort("网络异常");
                    return;
                } else if ("{}".equals(obj.toString()) || "".equals(obj.toString())) {
                    ToastUtil.showShort("数据异常");
                    return;
                }

                JsonObject jsonObj = new JsonParser().parse(obj.toString()).getAsJsonObject();
                String state = jsonObj.get("state").getAsString();
                String msg = jsonObj.get("msg").getAsString();

                if ("Y".equals(state)) {
                    JsonObject data = jsonObj.get("data").getAsJsonObject();

                    playUrl = data.get("turnPlayUrl").getAsString();

                    // A reply that arrives after onStop plays nothing, since the player is stopped
                    // (or released after onDestroy); onResume asks for the URL again.
                    if (isStarted) {
                        vlcPlay();
                    }
                } else {
                    // Any state other than Y shows the server's msg text to the user.
                    ToastUtil.showShort(msg);
                }
            }
        };
        task.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        instance.stop();
        isStarted = false;
        // A running recording ends with the player, so it is stopped as its button would.
        if (isRecording) {
            btnRecord.callOnClick();
        }

        // Stopping the player and detaching the output here lets vlcStart attach the output
        // cleanly on the next onStart.
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.detachViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Only logs the reported sizes. The surface and container are sized by screenChange and
        // initMediaPlayer.
        Log.e("onNewVideoLayout"," width="+width+" height="+height
                +" visibleWidth="+visibleWidth+" visibleHeight="+visibleHeight
                +" sarNum="+sarNum+" sarDen="+sarDen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the screen helper rather than from newConfig before the
        // views are resized.
        boolean isPortrait = instance.isPortrait();
        screenChange(isPortrait);
    }

    /**
     * Portrait clears full-screen mode, shows the header and restores the same 16:9 layout used at
     * start. Landscape hides the header and stretches the VLC window, the surface and the
     * container to the full screen size.
     */
    private void screenChange(boolean isPortrait){
        Log.e(TAG,"screenChange:"+isPortrait);
        if (isPortrait) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlHeader.setVisibility(View.VISIBLE);

            btnFull.setText("横屏");

            int width = ScreenUtils.getScreenWidth(getApplicationContext());
            Log.e(TAG,"width="+width+" height="+width * 9 /16);
            mMediaPlayer.getVLCVout().setWindowSize(width,width * 9 /16);
            ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
            lp.width  = width;
            lp.height = width * 9/16;
            mVideoSurface.setLayoutParams(lp);

            lp = rlVideo.getLayoutParams();
            lp.width  = width;
            lp.height = width * 9/16;
            rlVideo.setLayoutParams(lp);
            mMediaPlayer.setAspectRatio("16:9");
            mMediaPlayer.setScale(0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlHeader.setVisibility(View.GONE);

            btnFull.setText("竖屏");

            int width = ScreenUtils.getScreenWidth(getApplicationContext());
            int height = ScreenUtils.getScreenHeight(getApplicationContext());
            // In landscape the VLC window and the views take the full screen, e.g. 1920 by 1080.
            Log.e(TAG,"width="+width+" height="+height);
            mMediaPlayer.getVLCVout().setWindowSize(width,height);
            ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
            lp.width  = width;
            lp.height = height;
            mVideoSurface.setLayoutParams(lp);

            lp = rlVideo.getLayoutParams();
            lp.width  = width;
            lp.height = height;
            rlVideo.setLayoutParams(lp);
            // The aspect ratio string is built from the screen size so the picture fills the
            // display; a 2340 by 1080 screen gives 2340:1080.
            mMediaPlayer.setAspectRatio(width+":"+height);
            mMediaPlayer.setScale(0);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only switches to portrait, and a second press in portrait closes the
        // activity.
        if (!instance.isPortrait()){
            instance.toggleScreen();
        }else {
            super.onBackPressed();
        }
    }
}
