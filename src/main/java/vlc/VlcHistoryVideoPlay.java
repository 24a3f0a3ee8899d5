/*
 * Plays a recorded camera video or a given stream URL through LibVLC inside a 16:9 player area
 * that can switch to full screen. The intent's flag picks the source: with flag 1 the play URL is
 * fetched from the server using the device, channel and file name, otherwise the playUrl extra is
 * played directly. onStart attaches the VLC output to the surface and onResume starts loading,
 * while onStop stops playback and detaches it. Player events drive the shared isPlaying and
 * isFinish flags, which decide what the play button does and whether the seek bar and time labels
 * update.
 */
package vlc;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_GetHistoryVideoUrl;
import com.example.gw.insurance.task.Task_GetPlayUrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VlcHistoryVideoPlay extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener{

    private static final String TAG = "VlcHistoryVideoPlay";
    /**
     * URL handed to VLC; either taken from the intent or replaced by the relay URL from each
     * successful server reply.
     */
    private String playUrl;
    private SurfaceView mVideoSurface = null;
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    private RelativeLayout rlVideo;
    /**
     * 1 means a recorded file identified by devId, channelNo and fileName whose URL must be
     * fetched; any other value means playUrl came with the intent.
     */
    private int flag;
    private CameraBean cameraBean;
    private ImageView ivPlay;
    private ImageView ivFull;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private ImageView ivReload;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private RelativeLayout rlHeader;
    private SeekBar seekBar;
    private TextView tvTotalTime;
    private TextView tvSeekText;
    private String channelNo;
    private String devId;
    private String fileName;
    /**
     * True once buffering reaches 100% or the user resumes, false after a pause or a Stopped
     * event; gates the seek bar and time label updates.
     */
    private boolean isPlaying;
    /**
     * Set by the Stopped event, so the next play tap reloads the stream instead of calling play()
     * on a player with nothing to resume.
     */
    private boolean isFinish;
    private boolean isRecording;
    /**
     * True between onStart and onStop; network replies only start playback while this holds.
     */
    private boolean isStarted;
    /**
     * Used both to switch orientation and to read the current one for the back button, the
     * full-screen button and layout changes.
     */
    ScreenSwitchUtils instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_history_video_play);
        instance = ScreenSwitchUtils.init(getApplicationContext());
        // A missing extra defaults to 1, so the activity then expects devId, channelNo and
        // fileName.
        flag = getIntent().getIntExtra("flag",1);
        if (flag == 1){
            devId = getIntent().getStringExtra("devId");
            channelNo = getIntent().getStringExtra("channelNo");
            fileName = getIntent().getStringExtra("fileName");
        }else {
            playUrl = getIntent().getStringExtra("playUrl");
        }
        // initMediaPlayer must run before initListener, because the listeners use the views it
        // looks up and the player it creates.
        initValue();
        initMediaPlayer();
        initListener();
    }

    private void initValue(){
        cameraBean = new CameraBean();
        cameraBean.setDevID("asdfasdfasdf");
        cameraBean.setDevName("asdfasdfasfasdf");
    }

    private void initMediaPlayer(){
        final ArrayList<String> args = new ArrayList<>(10);
        // Verbose libvlc logging.
        args.add("-vvv");
        mLibVLC = new LibVLC(this,args);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        rlVideo = findViewById(R.id.rl_video);
        mVideoSurface = findViewById(R.id.surface_view);

        //VLC Video Size
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        // The player area is always 16:9 of the screen width, e.g. 1080 wide gives 607 high.
        int height = width * 9/16;
        // VLC renders into a window of this size, so it is kept equal to the surface view's layout
        // size set below.
        mMediaPlayer.getVLCVout().setWindowSize(width,height);
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mVideoSurface.setLayoutParams(lp);
        lp = rlVideo.getLayoutParams();
        lp.width = width;
        lp.height = height;
        rlVideo.setLayoutParams(lp);
        mMediaPlayer.setAspectRatio("16:9");
        // A scale of 0 lets VLC fit the video to the window instead of a fixed zoom factor.
        mMediaPlayer.setScale(0);

        rlHeader = findViewById(R.id.rl_header);
        tvTitle = findViewById(R.id.tv_title);
        rlBack = findViewById(R.id.rl_back);
        ivPlay = findViewById(R.id.iv_play);
        ivFull = findViewById(R.id.iv_full);
        ivReload = findViewById(R.id.iv_reload);
        progressBar = findViewById(R.id.progressBar);
        tvProgress = findViewById(R.id.tv_progress);
        tvTitle.setText("历史视频");
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvSeekText = findViewById(R.id.tvSeekText);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because the bar's max is set from getLength() in
                // the PositionChanged handler.
                int process = seekBar.getProgress();
                // A drag made while paused or stopped is not applied to the player.
                if (mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
                    mMediaPlayer.setTime(process);
                }
            }
        });
    }

    private void initListener(){
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back button first returns to portrait; only in portrait does it
                // close the screen.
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
                // Three cases: pause while playing, reload the stream after a stop, or resume
                // after a pause.
                if(isPlaying){
                    mMediaPlayer.pause();
                    Glide.with(VlcHistoryVideoPlay.this).load(R.drawable.stop).dontAnimate().into(ivPlay);
                    isPlaying = false;
                }else {
                    if (isFinish){
                        Glide.with(VlcHistoryVideoPlay.this).load(R.drawable.play).dontAnimate().into(ivPlay);
                        if (flag == 1){
                            // Flag 1 needs a fresh URL from the server, which starts playback in
                            // its reply.
                            getHistoryVideoUrl();
                        }else {
                            vlcPlay();
                        }
                    }else {
                        mMediaPlayer.play();
                        Glide.with(VlcHistoryVideoPlay.this).load(R.drawable.play).dontAnimate().into(ivPlay);
                        isPlaying = true;
                    }
                }
            }
        });
        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload always rebuilds the media, whatever the current play state, and shows the
                // play icon right away.
                Glide.with(VlcHistoryVideoPlay.this).load(R.drawable.play).dontAnimate().into(ivPlay);
                if (flag == 1){
                    getHistoryVideoUrl();
                }else {
                    vlcPlay();
                }
            }
        });
        ivFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the orientation is switched here; the views are resized in
                // onConfigurationChanged through screenChange.
                instance.toggleScreen();
            }
        });

        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Opening:
                        Log.e(TAG,"Opening");
                        break;
                    case MediaPlayer.Event.Buffering:
                        float buffer = event.getBuffering();
                        Log.e(TAG,"Buffering buffer="+buffer);
                        // Buffering is a float percentage truncated for display, e.g. 37.5 shows
                        // "37%".
                        tvProgress.setText((int)buffer+"%");
                        progressBar.setVisibility(View.VISIBLE);
                        tvProgress.setVisibility(View.VISIBLE);
                        // Only an exact 100 counts as ready; it is the one place that sets
                        // isPlaying to true on load and clears isFinish.
                        if (buffer == 100){
                            isPlaying = true;
                            isFinish = false;
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                        }
                        break;
                    case MediaPlayer.Event.Playing:
                        Log.e(TAG,"Playing");
                        break;
                    case MediaPlayer.Event.Paused:
                        Log.e(TAG,"Paused");
                        break;
                    case MediaPlayer.Event.Stopped:
                        Log.e(TAG,"Stopped");
                        // Marks playback as finished so a play tap reloads; onStop's stop() also
                        // leads here.
                        isPlaying = false;
                        isFinish = true;
                        Glide.with(VlcHistoryVideoPlay.this).load(R.drawable.stop).dontAnimate().into(ivPlay);
                        break;
                    case MediaPlayer.Event.EndReached:
                        Log.e(TAG,"EndReached");
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        Log.e(TAG,"EncounteredError");
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        Log.d(TAG,"TimeChanged");
                        break;
                    case MediaPlayer.Event.PositionChanged:
                        Log.d(TAG,"PositionChanged");
                        // Labels and the seek bar update only while isPlaying, so a value dragged
                        // while paused is not overwritten.
                        if (isPlaying){
                            tvTotalTime.setText(getTimeFormat(mMediaPlayer.getLength()));
                            tvSeekText.setText(getTimeFormat(mMediaPlayer.getTime()));
                            // Max and progress are both in milliseconds, matching the setTime call
                            // in onStopTrackingTouch.
                            seekBar.setMax((int)mMediaPlayer.getLength());
                            seekBar.setProgress((int)mMediaPlayer.getTime());
                        }
                        break;
                    case MediaPlayer.Event.Vout:
                        Log.e(TAG,"Vout");
                        break;
                    case MediaPlayer.Event.ESAdded:
                        Log.e(TAG,"ESAdded");
                        break;
                    case MediaPlayer.Event.ESDeleted:
                        Log.e(TAG,"ESDeleted");
                        break;
                    case MediaPlayer.Event.PausableChanged:
                        Log.e(TAG,"PausableChanged");
                        break;
                    case MediaPlayer.Event.SeekableChanged:
                        Log.e(TAG,"SeekableChanged");
                        break;
                    case MediaPlayer.Event.MediaChanged:
                        Log.e(TAG,"MediaChanged");
                        break;
                    case MediaPlayer.Event.ESSelected:
                        Log.e(TAG,"ESSelected");
                        break;
                    // recording finished
                    case 287:
                        Log.e(TAG,"RecordingFinished");
                        Toast.makeText(getApplicationContext(),"录像结束",Toast.LENGTH_SHORT).show();
                        break;
                    default:

                        break;
                }
            }
        });
    }

    private String getTimeFormat(long time){
        // Formats the value as a duration in UTC: 0 ms gives "00:00", and an hour or more shows
        // the hours too, e.g. 3,725,000 ms gives "1:02:05".
        SimpleDateFormat format  = new SimpleDateFormat(time >= 3600000 ? "H:mm:ss" : "mm:ss");
        // Without UTC the device's zone offset would be added to the hours, and half-hour zones
        // would shift the minutes too.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Binds the player's video output to the surface and registers this activity for video layout
     * callbacks; onStop undoes it with detachViews.
     */
    private void vlcStart() {
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        if (mVideoSurface != null) {
            vlcVout.setVideoView(mVideoSurface);
        }
        vlcVout.attachViews(this);
    }

    private void vlcPlay(){
        // Uri.parse rejects a null string, so when flag is not 1 the intent must carry playUrl.
        final Media media = new Media(mLibVLC, Uri.parse(playUrl));
        // Sends RTSP over TCP, and the next option keeps 1000 ms of network cache before playback.
        media.addOption(":rtsp-tcp");
        media.addOption(":network-caching=1000");
        mMediaPlayer.setMedia(media);
        // setMedia keeps its own reference, so the local Media can be released right away; each
        // call builds a new Media from the current playUrl.
        media.release();
        mMediaPlayer.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the LibVLC instance it was created from.
        mMediaPlayer.release();
        mLibVLC.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with instance.stop() in onStop.
        instance.start(this);
        // Views are attached before onResume starts playback, since onStart always runs first.
        vlcStart();
        isStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts anew on every resume, so returning from the background refetches or
        // reopens the stream.
        if (flag == 1){
            getHistoryVideoUrl();
        }else {
            vlcPlay();
        }
    }

    /**
     * Asks the server asynchronously for the recorded file's play URL; the reply arrives in
     * refresh.
     */
    private void getHistoryVideoUrl(){
        Task_GetHistoryVideoUrl task = new Task_GetHistoryVideoUrl();
        task.devId = devId;
        task.channelNo = channelNo;
        task.fileName = fileName;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // Null means the request failed, while an empty body or "{}" holds no fields, so
                // both stop before parsing.
                if (obj == null) {
                    ToastUtil.showShort("网络异常");
                    return;
                } else if ("{}".equals(obj.toString()) || "".equals(obj.toString())) {
                    ToastUtil.showShort("数据异常");
                    return;
                }
                JsonObject jsonObj = new JsonParser().parse(
                        obj.toString()).getAsJsonObject();
                // Expects an object with a state string, a msg string and, when state is "Y", a
                // data object holding relayPlayUrl.
                String state = jsonObj.get("state").getAsString();
                String msg = jsonObj.get("msg").getAsString();
                if ("Y".equals(state)) {
                    JsonObject data = jsonObj.get("data").getAsJsonObject();
                    playUrl = data.get("relayPlayUrl").getAsString();
                    // A reply after onStop plays nothing; onResume asks for the URL again.
                    if (isStarted) {
                        vlcPlay();
                    }
                } else {
                    // On any other state the server's msg is shown and the current playUrl is
                    // kept.
                    ToastUtil.showShort(msg);
                }
            }
        };
        task.start();
    }

    /**
     * Same request flow as getHistoryVideoUrl, but takes turnPlayUrl from the reply and sends no
     * file name.
     */
    private void getPlayUrl(){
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
                JsonObject jsonObj = new JsonParser().parse(
                        obj.toString()).getAsJsonObject();
                // Same reply shape as the history request: state, msg and a data object when state
                // is "Y".
                String state = jsonObj.get("state").getAsString();
                String msg = jsonObj.get("msg").getAsString();
                if ("Y".equals(state)) {
                    JsonObject data = jsonObj.get("data").getAsJsonObject();
                    playUrl = data.get("turnPlayUrl").getAsString();
                    if (isStarted) {
                        vlcPlay();
                    }
                } else {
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
        // Cleared before stopping, so replies arriving while stopped do not start playback.
        isStarted = false;
        mMediaPlayer.stop();
        // Detaching here mirrors attachViews in vlcStart, so each onStart can attach again.
        mMediaPlayer.getVLCVout().detachViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Only logs the layout VLC reports; the view sizes are managed by screenChange instead.
        Log.e("onNewVideoLayout", " width=" + width
                + " height=" + height
                + " visibleWidth=" + visibleWidth
                + " visibleHeight=" + visibleHeight
                + " sarNum=" + sarNum
                + " sarDen=" + sarDen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout follows instance.isPortrait() rather than newConfig's orientation.
        screenChange(instance.isPortrait());
    }

    private void screenChange(boolean isPortrait){
        Log.e(TAG,"screenChange:"+isPortrait);
        // Portrait restores the status bar and header and goes back to the 16:9 area.
        if (isPortrait){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlHeader.setVisibility(View.VISIBLE);

            //VLC Video Size
            int width = ScreenUtils.getScreenWidth(getApplicationContext());
            // E.g. a 720 px wide screen gives a 405 px high player.
            int height = width * 9/16;
            Log.e(TAG,"width="+width+" height="+height);
            mMediaPlayer.getVLCVout().setWindowSize(width,height);
            ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mVideoSurface.setLayoutParams(lp);
            lp = rlVideo.getLayoutParams();
            lp.width = width;
            lp.height = height;
            rlVideo.setLayoutParams(lp);
            mMediaPlayer.setAspectRatio("16:9");
            mMediaPlayer.setScale(0);
        }else {
            // Landscape hides the status bar and header so the player can fill the screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlHeader.setVisibility(View.GONE);

            //VLC Video Size
            int width = ScreenUtils.getScreenWidth(getApplicationContext());
            // The views and the VLC window take the full screen, e.g. 1920x1080. The aspect
            // ratio is set to the screen's own width:height.
            int height = ScreenUtils.getScreenHeight(getApplicationContext());
            Log.e(TAG,"width="+width+" height="+height);
            mMediaPlayer.getVLCVout().setWindowSize(width,height);
            ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mVideoSurface.setLayoutParams(lp);
            lp = rlVideo.getLayoutParams();
            lp.width = width;
            lp.height = height;
            rlVideo.setLayoutParams(lp);
            // The ratio is the screen's own size, e.g. "1920:1080", so the video is stretched to
            // fill it.
            mMediaPlayer.setAspectRatio(width+":"+height);
            mMediaPlayer.setScale(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Like the back button in the header, the system back key leaves landscape before leaving
        // the screen.
        if (!instance.isPortrait()){
            instance.toggleScreen();
        }else {
            super.onBackPressed();
        }
    }


}
