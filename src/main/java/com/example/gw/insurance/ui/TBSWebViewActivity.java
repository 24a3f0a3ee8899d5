/*
 * Hosts the app's web portal in an embedded browser view and lets its pages drive native screens
 * and device features through a JavaScript bridge. onCreate sends users without a stored id to
 * login, builds the start URL from the stored user and organization ids, wires page-load callbacks
 * that show and hide one shared loading dialog, and asks for location and media permissions.
 * Bridge calls start other activities with request codes 1001 to 1009, and onActivityResult maps
 * each code back to a JavaScript function on the page, passing results as quoted string arguments.
 * A camera photo goes through a pool thread, the handler, a token request and an upload before the
 * page receives its URL.
 */
package com.example.gw.insurance.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.FileConfig;
import com.example.gw.insurance.common.action.LoginAction;
import com.example.gw.insurance.common.action.UpdateAction;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.AnimatorDialog;
import com.example.gw.insurance.common.utils.AppUtil;
import com.example.gw.insurance.common.utils.DownloadSaveImg;
import com.example.gw.insurance.common.utils.PhotoUtils;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_ClearCache;
import com.example.gw.insurance.task.Task_LoadToken;
import com.example.gw.insurance.task.Task_cancelnotify;
import com.example.gw.insurance.task.Task_registernotify;
import com.example.gw.insurance.webview.X5WebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import vlc.VlcHistoryVideoPlay;
import vlc.VlcVideoPlay;

import zxing.activity.CaptureActivity;

/**
 * Activity state lives in plain fields shared by the bridge object, the view callbacks, the
 * location listeners and the result handler, so any of them may read what another wrote.
 */
public class TBSWebViewActivity extends BaseActivity {

    /**
     * Main portal view; the bridge is attached to it as "method", and every result from another
     * activity is sent back into it.
     */
    @InjectView(R.id.myWebView)
    X5WebView myWebView;
    /**
     * Created anew each time a page opens a window and laid over the main view; the field only
     * keeps the most recent one.
     */
    X5WebView myWebView2;
    String userId;
    /**
     * Base address; onCreate replaces it with the full start URL, and the scan result handler
     * compares scanned links against whatever value it holds then.
     */
    private String zsUrl = "https://portal.example/";
    /**
     * Set when a page starts loading and cleared when it finishes, so the loading dialog is
     * dismissed only after a start was seen; the second flag does the same for the popup view.
     */
    private boolean  isFirstLoad = false;
    private boolean  isFirstLoad2 = false;
    @InjectView(R.id.wrapper)
    RelativeLayout relativeLayout;
    String orgid;

    /**
     * Created by baiduInit; the listener stops it after the first result, and onDestroy stops it
     * again.
     */
    LocationClient mLocClient;
    MyLocationListenner myLocationListenner = new MyLocationListenner();
//    The request codes of permissions
    private static final int All_PERMISSIONS_CODE = 1;
    private static final int LOC_PERMISSIONS_CODE = 2;
    /**
     * requestPermission always asks for this whole array, so a granted answer for this code has
     * exactly three entries.
     */
    private static final String[] All_PERMISSIONS = {
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    };
//    The list of permissions not yet granted
    List<String> mPermissionList = new ArrayList<>();
    /**
     * True only when the activity was started with extras, which onCreate treats as opening from a
     * push message; back() and ExitApp then return RESULT_OK and close on the first press.
     */
    boolean isNotify = false;

    /**
     * One dialog is shared by both views, so a load in either one shows it and the matching finish
     * hides it.
     */
    private AnimatorDialog animatorDialog;

    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread;
     * message 0 comes from the photo pool thread so that loadToken and the upload start on the
     * main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadToken();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.tbs_webview_activity);
        getNbBar().hide();
        animatorDialog=new AnimatorDialog(TBSWebViewActivity.this);
        //检查更新
        UpdateAction.updateAction(TBSWebViewActivity.this, false);
        userId = DBManager.getInformation("userId");
        orgid = DBManager.getInformation("organizationId");
        // finish() only schedules the close, so the rest of onCreate still runs, with an empty
        // userId in the URL, before the activity goes away.
        if (TextUtils.isEmpty(userId)) {
            Intent mintent = new Intent(getActivity(), LoginActivity.class);
            startActivity(mintent);
            finish();
        }
        // With extras the pushed url gets userid, orgid and a message route; for url "X" the
        // result is "X?userid=<id>&orgid=<org>#/message?isPush=1". The two branches spell the
        // query keys differently (userid/orgid against userId/orgId).
        Bundle mbunder = getIntent().getExtras();
        if (mbunder != null) {
            zsUrl = mbunder.getString("url") + "?userid=" + userId + "&orgid=" + orgid + "#/message?isPush=1";
            isNotify = true;
        } else {
            // A random uuId makes each launch's start URL distinct.
            zsUrl = zsUrl + "?userId=" + userId + "&orgId=" + orgid+"&uuId="+UUID.randomUUID().toString();
        }
        myWebView.loadUrl(zsUrl);
        // Exposes a method instance to page scripts as window.method; each public annotated member
        // of it becomes callable from JavaScript.
        myWebView.addJavascriptInterface(new method(), "method");
        WebSettings webSettings = myWebView.getSettings();

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        //设置显示缩放按钮
        webSettings.setDisplayZoomControls(true);

        // Returning false lets the view load every link itself instead of handing it to another
        // app.
        myWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish without a matching start leaves the dialog as it is.
                if(isFirstLoad==true){
                    animatorDialog.dismiss();
                    isFirstLoad=false;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including redirects and in-page navigations that
                // trigger it, so the dialog may be shown several times before one finish hides it.
                animatorDialog.show();
                isFirstLoad=true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Cancelling the handler stops any page whose certificate fails, so such pages never
            // load in this view.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Called when page script opens a new window, which
        // setJavaScriptCanOpenWindowsAutomatically allows without a user gesture.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A null message means there is nothing to hand the new view to, so false declines
                // the window.
                if (resultMsg != null) {
                    // The popup view gets its own bridge instance, so pages loaded in it can call
                    // the same native methods and results still go to the main view.
                    myWebView2 = new X5WebView(getActivity());
                    myWebView2.addJavascriptInterface(new method(), "method");

                    WebSettings webSettings2 = myWebView2.getSettings();
                    webSettings2.setLoadWithOverviewMode(true);
                    webSettings2.setDomStorageEnabled(true);
                    webSettings2.setJavaScriptEnabled(true);
                    webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings2.setAppCacheEnabled(false);
                    webSettings2.setSupportMultipleWindows(true);
                    webSettings2.setAllowContentAccess(true);
                    RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    myWebView2.setLayoutParams(vlp);
                    // Added after the main view in the same layout with full-size params, so it
                    // covers the main view until it is removed.
                    relativeLayout.addView(myWebView2);

                    myWebView2.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onCloseWindow(WebView window) {
                            super.onCloseWindow(window);
                            if (myWebView2 != null) {
                                relativeLayout.removeView(myWebView2);
                            }
                        }
                    });
                    myWebView2.setWebViewClient(new WebViewClient() {
                        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (isFirstLoad2 == true) {
                                animatorDialog.dismiss();
                                isFirstLoad2 = false;
                            }
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            animatorDialog.show();
                            isFirstLoad2 = true;
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }

                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });
                    // The transport in the message carries the new view back to the engine;
                    // sending the message completes the hand-off, and true reports that a window
                    // was created.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(myWebView2);
                    resultMsg.sendToTarget();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // On API 23 and up location is asked for first; only when it is already granted does this
        // start location and ask for the media permissions here, otherwise both happen in
        // onRequestPermissionsResult after the user answers. Below 23 permissions come with
        // installation, so only location is started.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOC_PERMISSIONS_CODE);
            } else {
                baiduInit();
                requestPermission();
            }
        } else {
            baiduInit();
        }
        evaluateDeviceID() ;
    }

    /**
     * Compares the push device id stored after the last successful registration with the push
     * service's current one and re-registers when they differ; with nothing stored it does
     * nothing.
     */
    private void evaluateDeviceID () {
        SharedPreferences sharedPreferences = this.getSharedPreferences("share", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("aliDeviceId", "");
        if(!TextUtils.isEmpty(deviceId)) {
            String appDeviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            if(!appDeviceId.equals(deviceId)) {
                registerNotify(appDeviceId);
            }
        }
    }

    /**
     * Sends the stored tag and area code (empty when absent), the user id and the given device id;
     * only a response that passes CheckStatus stores the id, so the next launch finds them equal
     * and skips the call.
     */
    public void registerNotify (final String deviceId) {
        Task_registernotify task = new Task_registernotify() ;
        task.tag = this.getSharedPreferences("share", Context.MODE_PRIVATE).getString("tag", "");
        task.userId = userId;
        task.areaCode = this.getSharedPreferences("share", Context.MODE_PRIVATE).getString("areaCode", "");
        task.deviceId = deviceId;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if(CommnAction.CheckStatus(obj)) {
                    SharedPreferences sharedPreferences = TBSWebViewActivity.this.getSharedPreferences("share", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("aliDeviceId", deviceId);
                    editor.apply();
                }
            }
        };
        task.start();
    }

    //注册百度地图
    private void baiduInit() {

        mLocClient = new LocationClient(this);//声明LocationClient类
        mLocClient.registerLocationListener(myLocationListenner);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式

        // The listener stops the client on its first non-null result, so the one-second scan span
        // normally yields a single stored address.
        option.setCoorType("bd09ll");

        option.setScanSpan(1000);

        //获取地址描述信息
        option.setIsNeedAddress(true);

        mLocClient.setLocOption(option);

        mLocClient.start();
    }
//    For android6.0 require permission
    private void requestPermission() {
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //进行权限请求
            mPermissionList.clear();
            // Collects only the permissions not yet granted; the list is used just to decide
            // whether to ask at all.
            for (int i = 0; i < All_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this, All_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(All_PERMISSIONS[i]);
                }
            }
            if (mPermissionList.size() > 0) {
                // Asks for the full array rather than the missing subset, which keeps the answer
                // at three entries for the length check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, All_PERMISSIONS, All_PERMISSIONS_CODE);
            }
        }
    }
//    处理权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case All_PERMISSIONS_CODE:
                // On the first denied entry it shows the settings dialog and a toast once and
                // leaves the loop; initFolders still runs afterwards. For answers granted, denied,
                // granted: one dialog, one toast, then initFolders.
                if(grantResults.length == All_PERMISSIONS.length) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            showDialog();
                            ToastUtil.showShort("请求权限被拒绝");
                            break;
                        }
                    }
                    FileConfig.initFolders();
                }
                break;
            case LOC_PERMISSIONS_CODE:
                // Location starts only on a grant; either way requestPermission follows, so the
                // media prompt always comes after the location answer, and control then drops into
                // the empty default.
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    baiduInit();
                }else{
                    showDialog();
                    ToastUtil.showShort("请求权限被拒绝");
                }
                requestPermission();
            default:
        }
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons; the positive one opens this
     * app's details screen in system settings.
     */
    private void showDialog(){
        new AlertDialog.Builder(this)
                .setMessage("处理案件需要定位、相机、录音和读写权限，是否去设置？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        goToAppSetting();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name selects its own details screen.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Bridge object; page code calls these as method.name(...). login and toPoint post their work
     * to the view, and takePhoto shows its dialog through runOnUiThread.
     */
    public class method {
        @JavascriptInterface
        public void back() {
            // On a push launch the caller gets RESULT_OK before the close; the flag is cleared so
            // it is set only once.
            if (isNotify == true) {
                setResult(RESULT_OK);
                isNotify = false;
            }
            finish();
        }
        @JavascriptInterface
        public void choosePic() {
            // Code 1001; onActivityResult passes the returned filePaths string to the page's
            // takePhotos function.
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            startActivityForResult(intent, 1001);
        }
        @JavascriptInterface
        public void login() {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    //清空用户信息
                    LoginAction.clearUserInfo();
                    myWebView.clearCache(true);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    cancelNotify();
                    finish();
                }
            });
        }
        @JavascriptInterface
        public void changePsw(String userId, String type) {
            Intent intent = new Intent(getActivity(), ChangePswActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
        @JavascriptInterface
        public void quickMark() {
            // The scanner opens in the same call, before any answer to the camera request arrives;
            // its result comes back under code 1002.
            if (ContextCompat.checkSelfPermission(TBSWebViewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TBSWebViewActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
            Intent intent = new Intent(TBSWebViewActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 1002);
        }
        @JavascriptInterface
        public void getLoc() {
            // Code 1003; the map screen's address, latitude and longitude go to the page's
            // getLocation function.
            Intent intent = new Intent(getActivity(), MapActivity.class);
            startActivityForResult(intent, 1003);
        }
        @JavascriptInterface
        public void sign() {
            Intent intent = new Intent(getActivity(), AddSignActivity.class);
            startActivityForResult(intent, 1004);
        }
        @JavascriptInterface
        public void frontCard() {
            Intent intent = new Intent(getActivity(), IDCardActivity.class);
            intent.putExtra("flag", "1");
            startActivityForResult(intent, 1005);
        }
        @JavascriptInterface
        public void backCard() {
            Intent intent = new Intent(getActivity(), IDCardActivity.class);
            intent.putExtra("flag", "2");
            startActivityForResult(intent, 1006);
        }
        @JavascriptInterface
        public void bankCard() {
            Intent intent = new Intent(getActivity(), IDCardActivity.class);
            intent.putExtra("flag", "3");
            startActivityForResult(intent, 1007);
        }
        @JavascriptInterface
        public void toVoice(String strVoice) {
            // Code 1008; the returned voice URL is handed to addVoice through evaluateJavascript.
            Intent intent = new Intent(getActivity(), VoiceRecordActivity.class);
            intent.putExtra("strVoice", strVoice);
            startActivityForResult(intent, 1008);
        }
        @JavascriptInterface
        public void takePhoto() {
            // Proceeds only when storage is granted and no rationale is pending; otherwise the
            // user gets a dialog pointing to the app settings.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The name is "icon_" plus a 17-digit timestamp down to milliseconds; it is also
                // written to the key-value store, and onActivityResult reads it back from there to
                // rebuild the same path.
                cameraFileName = "icon_" + timeStampFormat.format(new Date())  + ".jpg";
                DBManager.setInformation("cameraFileName", cameraFileName);
                File file = new File(AppUtil.getStoragePath() + "/photo/" + cameraFileName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // From API 24 a file URI passed to another app throws, so a content URI from the
                // FileProvider with read and write grants replaces the file URI put into the same
                // extra just above.
                if(Build.VERSION.SDK_INT >= 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),"com.example.gw.insurance.provider",file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, 1009);
            } else {
                // Bridge calls are not assumed to be on the main thread, so the dialog is built
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("需要开启权限才能使用此功能")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                });
            }
        }
        @JavascriptInterface
        public void saveImg(String imgUrl) {
            DownloadSaveImg.downLoadImg(getActivity(), imgUrl);
        }
        @JavascriptInterface
        public String getVersion() {
            return UpdateAction.getAppVersion();
        }
        @JavascriptInterface
        public String getAddress() {
            // Returns whatever address the location listener last stored under this key.
            return DBManager.getInformation("LocationAddress");
        }
        @JavascriptInterface
        public void playVlc(String devId, String channelNo) {
            Intent intent = new Intent(getActivity(), VlcVideoPlay.class);
            intent.putExtra("devId", devId);
            intent.putExtra("channelNo", channelNo);
            startActivity(intent);
        }
        @JavascriptInterface
        public void playHistoryVlc(String devId, String channelNo, String fileName, int flag) {
            Intent intent = new Intent(getActivity(), VlcHistoryVideoPlay.class);
            intent.putExtra("devId", devId);
            intent.putExtra("channelNo", channelNo);
            intent.putExtra("fileName", fileName);
            intent.putExtra("flag", flag);
            startActivity(intent);
        }
        @JavascriptInterface
        public void playHistoryVlcUrl(String playUrl, int flag) {
            Intent intent = new Intent(getActivity(), VlcHistoryVideoPlay.class);
            intent.putExtra("playUrl", playUrl);
            intent.putExtra("flag", flag);
            startActivity(intent);
        }
        @JavascriptInterface
        public void toInsuarnce(String webUrl) {
            Intent intent = new Intent(getActivity(), InsuranceWebActivity.class);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
        @JavascriptInterface
        public void toPoint() {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    requestLocationPermission();
                }
            });
        }
        @JavascriptInterface
        public String getDBManager(String key) {
            return DBManager.getInformation(key);
        }
        @JavascriptInterface
        public void setDBManager(String key, String values) {
            DBManager.setInformation(key, values);
        }
        @JavascriptInterface
        public void delDBManager(String key) {
            DBManager.delInformation(key);
        }
        @JavascriptInterface
        public void printer(String url) {
            Intent intent = new Intent(TBSWebViewActivity.this, BloothActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void clearCache() {
            realClearCache () ;
        }
    }

    /**
     * With a stored username it asks the server for fresh user data; if setUserInfo accepts the
     * response a new instance of this activity is started and this one closes. The loading view is
     * hidden on both paths.
     */
    private void realClearCache () {
        showLoading() ;
        Task_ClearCache task = new Task_ClearCache() ;
        String username = this.getSharedPreferences("share", Context.MODE_PRIVATE).getString("username", "");
        if(!TextUtils.isEmpty(username)) {
            task.userName = username;
            task.refreshHandler = new BaseRequestor.RefreshHandler() {
                @Override
                public void refresh(Object obj) {
                    hideLoading() ;
                    if(LoginAction.setUserInfo(obj)) {
                        Intent mintent = new Intent(getActivity(), TBSWebViewActivity.class);
                        startActivity(mintent);
                        finish();
                    }
                }
            };
            task.start();
        } else {
            hideLoading() ;
        }
    }
    /**
     * Only runs when a push device id is stored; the server response is checked but nothing
     * follows either way.
     */
    private void cancelNotify () {
        SharedPreferences sharedPreferences = this.getSharedPreferences("share", Context.MODE_PRIVATE);
        final String appDeviceId = sharedPreferences.getString("aliDeviceId", "");
        if(!TextUtils.isEmpty(appDeviceId)) {
            Task_cancelnotify task = new Task_cancelnotify();
            task.deviceId = appDeviceId;
            task.refreshHandler = new BaseRequestor.RefreshHandler() {
                @Override
                public void refresh(Object obj) {
                    if(CommnAction.CheckStatus(obj)) {

                    }
                }
            };
            task.start();
        }
    }

    private String cameraFileName;  //拍照的照片名
    private String photoUrl;        //上传后的照片地址
    /**
     * Written on the pool thread by compressPath and read by uploadFile on the main thread after
     * the handler message.
     */
    private String uploadPath;
	private String filePath;		//图片本地路径

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // The returned string is placed as-is inside a single-quoted JavaScript literal,
                // as are the values in the other branches below.
                String filePaths = data.getStringExtra("filePaths");
                myWebView.loadUrl("javascript:takePhotos('" + filePaths+ "')");
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                // Only the portal's own pages are opened here, since this view carries the bridge.
                Uri scanned = Uri.parse(result), portal = Uri.parse(zsUrl);
                if (portal.getScheme().equals(scanned.getScheme()) && portal.getAuthority().equals(scanned.getAuthority())) {
                    myWebView.loadUrl(result);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("address");
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                // Same page function that getAddresses calls, so both the map screen and the
                // direct location lookup report through getLocation.
                myWebView.loadUrl("javascript:getLocation('" + address + "','" + latitude + "','" + longitude + "')");
            }
        } else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                String imgUrl = data.getStringExtra("imgUrl");
                myWebView.loadUrl("javascript:getSign('" + imgUrl + "')");
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                String sfzId = data.getStringExtra("sfzId");
                String picUrl = data.getStringExtra("picUrl");
                myWebView.loadUrl("javascript:getFrontCardInfo('" + name + "','" + sfzId + "','" + picUrl + "')");
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                String picUrl = data.getStringExtra("picUrl");
                myWebView.loadUrl("javascript:getBackCardInfo('" + picUrl + "')");
            }
        } else if (requestCode == 1007) {
            if (resultCode == RESULT_OK) {
                String bankCardNumber = data.getStringExtra("bankCardNumber");
                String picUrl = data.getStringExtra("picUrl");
                myWebView.loadUrl("javascript:getBankCardInfo('" + bankCardNumber + "','" + picUrl + "')");
            }
        } else if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                String voiceUrl = data.getStringExtra("voiceUrl");
                // The callback ignores the script's return value.
                myWebView.evaluateJavascript("javascript:addVoice('" + voiceUrl + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                // The name is read back from the store rather than from the field, then joined to
                // the same photo folder that takePhoto used.
                cameraFileName = DBManager.getInformation("cameraFileName");
                filePath = AppUtil.getStoragePath() + "/photo/" + cameraFileName;
                // Media scan, rotation and compression run on the camera pool thread; after a 500
                // ms pause message 0 reaches the handler, which starts the token request and
                // upload on the main thread.
                CameraThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PhotoUtils.scanImage(getContext(), filePath, null);
                            PhotoUtils.rotateImage(filePath);
                            uploadPath = compressPath(filePath);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // onDestroy may null the handler while this runs on the pool's thread.
                        Handler current = handler;
                        if (current != null) {
                            current.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }
    }
    /**
     * Writes a smaller JPEG copy of the picture for upload (longest side at most 1280 pixels) and
     * returns its path.
     */
    private String compressPath(String path) {
        // Bounds are read first without decoding pixels, then the sample size doubles until the
        // longest side fits. For 4000x3000: 4000 > 1280 gives 2, 2000 > 1280 gives 4, 1000 stops,
        // so a 1000x750 bitmap is decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The copy sits next to the original with a "compress_" prefix; if writing fails the
        // original path is returned instead.
        File file = new File(new File(path).getParent(), "compress_" + new File(path).getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }

    /**
     * 加载上传token
     */
    private void loadToken() {
        // Requests an upload token of type "img"; a response passing CheckStatus is expected to
        // look like {"data":{"token":"..."}}, and that token starts the upload of uploadPath.
        Task_LoadToken task = new Task_LoadToken();
        task.type = "img";
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if(CommnAction.CheckStatus(obj)) {
                    JsonObject jsonObject = new JsonParser().parse(obj.toString()).getAsJsonObject();
                    String token = jsonObject.get("data").getAsJsonObject().get("token").getAsString();
                    uploadFile(token);
                }
            }
        };
        task.start();
    }

    /**
     * 上传图片
     */
    private void uploadFile(String token) {
        // The loading view shown here is hidden in the completion callback whether or not the
        // upload succeeded.
        showLoading();
        UploadManager uploadManager = new UploadManager(BaseInfo.getQiNiuConfig());
        //文件名：年月日时分秒毫秒、随机数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Key is "icon_", the 17-digit timestamp, an underscore and a random number;
        // Math.round(Math.random() * 1000) gives 0 to 1000 inclusive, so names only collide within
        // the same millisecond and number.
        String key = "icon_" + sdf.format(new Date()) + "_" + Math.round(Math.random() * 1000) + ".jpg";
        uploadManager.put(uploadPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                hideLoading();
                if (info.isOK()) {
                    // The public URL is the configured base plus the key, passed to the same
                    // takePhotos function used for picked photos.
                    photoUrl = BaseInfo.getQiNiuUrl(1) + key;
                    myWebView.loadUrl("javascript:takePhotos('" + photoUrl + "')");
                }
            }
        }, null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the page is asked to route back through routerBack() instead of the view
        // stepping back itself; without it ExitApp decides. Every key returns false and super is
        // not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.canGoBack()) {
                myWebView.loadUrl("javascript:routerBack()");
            } else {
                ExitApp();
            }
        }
        return false;
    }

    private long exitTime = 0;
    /**
     * A push launch closes at once with RESULT_OK. Otherwise two presses within 2000 ms are
     * needed: a press at 10000 shows the toast, one at 11500 (1500 apart) closes, one at 12500
     * (2500 apart) shows the toast again. exitTime starts at 0, so the first press always toasts.
     */
    public void ExitApp() {
        if (isNotify == true) {
            setResult(RESULT_OK);
            isNotify = false;
            finish();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    /**
     * 定位监听，保存当前地址
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results are ignored; the first non-null one stores the address and stops the
            // client, ending the periodic scan.
            if (location != null) {
                DBManager.setInformation("LocationAddress", location.getAddrStr());
                if (mLocClient != null) {
                    mLocClient.stop();
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Separate client for page-requested lookups, created anew by each getAddresses call.
     */
    private LocationClient locClient = null;

    /**
     * True when either the GPS or the network provider is enabled in system settings.
     */
    public boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Checks only whether a location provider is switched on and requests no runtime permission;
     * when neither is on, a dialog offers the location settings.
     */
    private void requestLocationPermission() {
        if (isLocServiceEnable(this)) {
            getAddresses();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("手机未开启位置服务")
                    .setMessage("请在 设置-位置信息 (将位置服务打开)")
                    .setNegativeButton("取消", null) // 取消按钮
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置为新任务
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // If no app handles the location settings screen, the same intent
                                // is reused with the general settings action.
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * A 100 ms scan span with a stop on the first result sends one location to the page; unlike
     * the main listener, this one does not write the address to the store.
     */
    private void getAddresses() {
        locClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(100);
        option.setIsNeedAddress(true);
        locClient.setLocOption(option);

        // 注册位置监听器
        locClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String addr = location.getAddrStr();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // Latitude and longitude are doubles turned into decimal text inside the quoted
                // arguments.
                myWebView.loadUrl("javascript:getLocation('" + addr + "','" + latitude + "','" + longitude + "')");

                // After stopping, the field is cleared so the next toPoint call builds a fresh
                // client.
                if (locClient.isStarted()) {
                    locClient.stop();
                    locClient=null;
                }

            }
        });

        locClient.start();
    }

    @Override
    protected void onDestroy() {
        // The main view is destroyed and its cache cleared; the popup view is not touched here.
        if (myWebView != null) {
            myWebView.destroy();
            myWebView.clearCache(true);
        }
        if (null != handler) {
            if (null != mLocClient) {
                mLocClient.stop();
            }
            // Pending messages are dropped and the field nulled; the photo pool thread reads the
            // field before sending, so a late photo job sends nothing after this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
