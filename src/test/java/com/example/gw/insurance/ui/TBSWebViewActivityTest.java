/*
 * Exercises TBSWebViewActivity, which loads the portal in a web view, through its lifecycle and
 * through the bridge built with activity.new method(), the object the page's JavaScript calls.
 * Each test starts from a freshly reset stub server and, through start(), a signed-in user. It
 * then drives one path: login redirect, portal URL and update dialog, stored location, push
 * binding, sign-out, cache clear, camera upload, notification popup, result-returning screens,
 * dialogs from a looper-less thread, the loading dialog or permission answers. Answers reach the
 * page as javascript: URLs or direct loads, read back through TestSupport.lastUrl.
 */
package com.example.gw.insurance.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.common.FileConfig;
import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.common.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its start, update check, location, push binding and the portal's bridge. */
@RunWith(RobolectricTestRunner.class)
public class TBSWebViewActivityTest {
    /**
     * Server from the latest reset; tests seed and read its device-to-user push bindings and use
     * its port.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset before each test so bindings and uploads from one test cannot leak into the next.
        server = TestSupport.resetServer();
    }

    /**
     * Signs in first, because a signed-out start goes to LoginActivity and finishes, as the first
     * test shows. A null intent is an ordinary launch without a pushed url.
     */
    private TBSWebViewActivity start(Intent intent) {
        TestSupport.signIn("10001", "3702020001");
        return Robolectric.buildActivity(TBSWebViewActivity.class, intent).setup().get();
    }

    /**
     * Class name of the activity this one last started, used to tell which screen a call opened.
     */
    private static String startedClass(android.app.Activity activity) {
        return TestSupport.startedActivity(activity).getComponent().getClassName();
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        TBSWebViewActivity activity = Robolectric.buildActivity(TBSWebViewActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void portalUrlCarriesUserAndOrgAndTheUpdateIsOffered() {
        TBSWebViewActivity activity = start(null);
        // On an ordinary launch, userId and orgId come from the sign-in, followed by a uuId whose
        // value varies, so only the prefix is compared.
        assertTrue(TestSupport.lastUrl(activity.myWebView).startsWith("https://portal.example/?userId=10001&orgId=3702020001&uuId="));
        // The update check answers asynchronously, so the test waits for the dialog before reading
        // its release notes.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1.修复已知问题\n2.优化视频播放",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A launch carrying a url extra uses lower-case userid and orgid and opens the message
        // route with isPush=1.
        TBSWebViewActivity pushed = start(new Intent().putExtra("url", "https://portal.example/"));
        assertEquals("https://portal.example/?userid=10001&orgid=3702020001#/message?isPush=1",
                TestSupport.lastUrl(pushed.myWebView));
    }

    @Test
    @Config(shadows = TestSupport.Places.class)
    public void locationIsStoredAndToPointHandsItToThePage() {
        // With fine location granted and GPS enabled with a last known fix, the activity can
        // locate on start without a prompt; the Places shadow turns that fix into the one address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.07);
        location.setLongitude(120.38);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "山东省青岛市市南区香港中路1号");
        address.setLatitude(36.07);
        address.setLongitude(120.38);
        TestSupport.Places.places.clear();
        TestSupport.Places.places.add(address);
        TBSWebViewActivity activity = start(null);
        // The test waits until the address is stored under LocationAddress, then expects
        // getAddress to return the same line.
        TestSupport.waitFor(() -> !DBManager.getInformation("LocationAddress").isEmpty());
        assertEquals("山东省青岛市市南区香港中路1号", activity.new method().getAddress());
        // toPoint answers through the page rather than a return value, so the test waits for the
        // getLocation call. Coordinates arrive as quoted text, e.g. 36.07 as '36.07'.
        activity.new method().toPoint();
        TestSupport.waitFor(() -> TestSupport.lastUrl(activity.myWebView).startsWith("javascript:getLocation"));
        assertEquals("javascript:getLocation('山东省青岛市市南区香港中路1号','36.07','120.38')",
                TestSupport.lastUrl(activity.myWebView));
    }

    @Test
    public void changedDeviceIdIsBoundAgain() {
        // The stored aliDeviceId differs from the push service's current id, and tag and areaCode
        // are present, which is the case that must trigger a new binding.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putString("aliDeviceId", "old-device").putString("tag", "BX").putString("areaCode", "370202").apply();
        TBSWebViewActivity activity = start(null);
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // Binding and saving happen asynchronously, so each is awaited: first the server maps the
        // current device id to user 10001, then the preference holds that id.
        TestSupport.waitFor(() -> "10001".equals(server.bindings().get(deviceId)));
        TestSupport.waitFor(() -> deviceId.equals(activity.getSharedPreferences("share", Context.MODE_PRIVATE)
                .getString("aliDeviceId", "")));
    }

    @Test
    public void bridgeKeepsValuesAndOpensScreens() {
        TBSWebViewActivity activity = start(null);
        TBSWebViewActivity.method bridge = activity.new method();
        assertEquals("1.0.0", bridge.getVersion());
        // Values set through the bridge are read back through it; after delDBManager the getter
        // gives an empty string, not null.
        bridge.setDBManager("caseNo", "A-17");
        assertEquals("A-17", bridge.getDBManager("caseNo"));
        bridge.delDBManager("caseNo");
        assertEquals("", bridge.getDBManager("caseNo"));
        // changePsw opens ChangePswActivity with type "2".
        bridge.changePsw("10001", "1");
        Intent change = TestSupport.startedActivity(activity);
        assertEquals(ChangePswActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("2", change.getStringExtra("type"));
        bridge.toInsuarnce("http://portal.example/insurance.html");
        Intent insurance = TestSupport.startedActivity(activity);
        // The insurance screen is built from the started intent to check that the url reaches its
        // X5WebView unchanged.
        InsuranceWebActivity page = Robolectric.buildActivity(InsuranceWebActivity.class, insurance).setup().get();
        assertEquals("http://portal.example/insurance.html", TestSupport.lastUrl(
                (com.example.gw.insurance.webview.X5WebView) page.findViewById(com.example.gw.insurance.R.id.webView)));
        // back() finishes the portal screen.
        bridge.back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signOutClearsUserUnbindsAndOpensLogin() {
        // The saved id matches the current one and the server already binds it to 10001, so
        // sign-out has an existing binding to remove.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("aliDeviceId", deviceId).apply();
        server.bindings().put(deviceId, "10001");
        TBSWebViewActivity activity = start(null);
        // login() from the page signs out: it opens LoginActivity at once and empties userId,
        // while the unbinding completes asynchronously, hence the wait.
        activity.new method().login();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertEquals("", DBManager.getInformation("userId"));
        TestSupport.waitFor(() -> !server.bindings().containsKey(deviceId));
    }

    @Test
    public void clearCacheSignsInAgainFromTheSavedName() {
        // With a saved username, clearCache signs in again; the stub server answers for lisi with
        // userId 10002, and the screen then starts itself anew.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("username", "lisi").apply();
        TBSWebViewActivity activity = start(null);
        activity.new method().clearCache();
        TestSupport.waitFor(() -> "10002".equals(DBManager.getInformation("userId")));
        assertEquals(TBSWebViewActivity.class.getName(), startedClass(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takenPhotoIsUploadedAndCanBeSavedBack() throws Exception {
        // Write permission and the created folders let the photo and its saved copy be written
        // under AppUtil.getStoragePath().
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileConfig.initFolders();
        TBSWebViewActivity activity = start(null);
        // A first back press only shows a warning toast, so the activity stays up for the rest of
        // the test.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        activity.new method().takePhoto();
        Intent camera = TestSupport.startedForResult(activity).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the capture itself to the photo-folder file named by cameraFileName,
        // then answers the capture with RESULT_OK and no data.
        File photo = new File(AppUtil.getStoragePath() + "/photo/" + DBManager.getInformation("cameraFileName"));
        FileOutputStream out = new FileOutputStream(photo);
        // Native graphics mode on this test lets compress produce real JPEG bytes for the upload.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> TestSupport.lastUrl(activity.myWebView).startsWith("javascript:takePhotos"));
        // Strips the javascript:takePhotos('…') wrapper, keeping only the uploaded URL.
        String url = TestSupport.lastUrl(activity.myWebView).replaceAll("javascript:takePhotos\\('(.*)'\\)", "$1");
        assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/icon_"));
        InputStream in = new URL(url).openStream();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded file is still a JPEG.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        activity.new method().saveImg(url);
        // Saving reports by toast after finishing in the background; exactly one file in attach
        // shows that the image was written once.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存"));
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(AppUtil.getStoragePath(), "attach").list().length);
    }

    @Test
    public void openedNotificationFollowsTheSignInState() {
        Intent notice = new Intent().putExtra("title", "新案件").putExtra("summary", "有新的报案")
                .putExtra("extraMap", "{\"caseNo\":\"A-17\"}");
        // Signed out, the popup sends the user to login instead of the portal.
        PopupPushActivity signedOut = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(signedOut));
        TestSupport.signIn("10001", "3702020001");
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        // Signed in, the popup starts the portal for a result with the portal's base url.
        Intent portal = TestSupport.startedForResult(popup).intent;
        assertEquals("https://portal.example/", portal.getStringExtra("url"));
        shadowOf(popup).receiveResult(portal, android.app.Activity.RESULT_OK, null);
        // When that portal returns, the popup starts a fresh TBSWebViewActivity with no extras, so
        // the push route is not opened again, and finishes itself.
        Intent fresh = TestSupport.startedActivity(popup);
        assertEquals(TBSWebViewActivity.class.getName(), fresh.getComponent().getClassName());
        assertNull(fresh.getExtras());
        assertTrue(popup.isFinishing());
    }

    /** Checks the screen the bridge started for a result, then hands it the screen's answer. */
    private static void answer(TBSWebViewActivity activity, Class<?> screen, int requestCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = TestSupport.startedForResult(activity);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Each bridge call below has its own request code, from 1001 to 1008, so a mismatched code
        // would route the answer to the wrong page function.
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, data);
    }

    @Test
    public void bridgeScreensHandTheirResultsToThePage() {
        TBSWebViewActivity activity = start(null);
        TBSWebViewActivity.method bridge = activity.new method();
        bridge.choosePic();
        // Each screen's result reaches the page as a JavaScript call named for that screen, with
        // the extras passed as quoted arguments in a fixed order.
        answer(activity, PhotoActivity.class, 1001, new Intent().putExtra("filePaths", "http://h/a.jpg,http://h/b.jpg"));
        assertEquals("javascript:takePhotos('http://h/a.jpg,http://h/b.jpg')", TestSupport.lastUrl(activity.myWebView));
        bridge.quickMark();
        answer(activity, zxing.activity.CaptureActivity.class, 1002, new Intent().putExtra("result", "https://portal.example/case?id=7"));
        assertEquals("https://portal.example/case?id=7", TestSupport.lastUrl(activity.myWebView));
        // Only https URLs on the portal host are loaded. Plain http, another host and a
        // javascript: URL each leave the last loaded URL unchanged.
        for (String other : new String[]{"http://portal.example/case?id=8", "https://h/case?id=7", "javascript:back()"}) {
            bridge.quickMark();
            answer(activity, zxing.activity.CaptureActivity.class, 1002, new Intent().putExtra("result", other));
            assertEquals("https://portal.example/case?id=7", TestSupport.lastUrl(activity.myWebView));
        }
        bridge.sign();
        answer(activity, AddSignActivity.class, 1004, new Intent().putExtra("imgUrl", "http://h/s.png"));
        assertEquals("javascript:getSign('http://h/s.png')", TestSupport.lastUrl(activity.myWebView));
        bridge.frontCard();
        answer(activity, IDCardActivity.class, 1005, new Intent().putExtra("name", "张三")
                .putExtra("sfzId", "11010519491231002X").putExtra("picUrl", "http://h/f.jpg"));
        assertEquals("javascript:getFrontCardInfo('张三','11010519491231002X','http://h/f.jpg')",
                TestSupport.lastUrl(activity.myWebView));
        bridge.backCard();
        answer(activity, IDCardActivity.class, 1006, new Intent().putExtra("picUrl", "http://h/b.jpg"));
        assertEquals("javascript:getBackCardInfo('http://h/b.jpg')", TestSupport.lastUrl(activity.myWebView));
        bridge.bankCard();
        answer(activity, IDCardActivity.class, 1007, new Intent().putExtra("bankCardNumber", "6222021234567890128")
                .putExtra("picUrl", "http://h/k.jpg"));
        assertEquals("javascript:getBankCardInfo('6222021234567890128','http://h/k.jpg')",
                TestSupport.lastUrl(activity.myWebView));
        bridge.toVoice("请说明现场情况");
        answer(activity, VoiceRecordActivity.class, 1008, new Intent().putExtra("voiceUrl", "http://h/v.mp3"));
        assertEquals("javascript:addVoice('http://h/v.mp3')", TestSupport.lastJs(activity.myWebView));
        // playHistoryVlcUrl and printer start plain activities, not for a result; flag 2 is read
        // with a default of 1, so a missing extra would fail the check.
        bridge.playHistoryVlcUrl("http://h/rec.mp4", 2);
        Intent history = TestSupport.startedActivity(activity);
        assertEquals("http://h/rec.mp4", history.getStringExtra("playUrl"));
        assertEquals(2, history.getIntExtra("flag", 1));
        bridge.printer("http://h/policy.txt");
        assertEquals("http://h/policy.txt", TestSupport.startedActivity(activity).getStringExtra("url"));
    }

    @Test
    public void bridgeDialogsOpenFromTheJavaScriptThread() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, toPoint asks to turn location on; takePhoto without camera
        // permission asks for permissions.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TBSWebViewActivity activity = start(null);
        TBSWebViewActivity.method bridge = activity.new method();
        Runnable[] calls = {bridge::takePhoto, bridge::toPoint};
        String[] messages = {"需要开启权限才能使用此功能", "请在 设置-位置信息 (将位置服务打开)"};
        for (int i = 0; i < calls.length; i++) {
            String message = messages[i];
            // The page's calls come on the web view's JavaScript thread, which has no looper.
            Thread js = new Thread(calls[i]);
            js.start();
            // join waits only for the call itself, because the dialog is shown later on the main
            // thread, so the test looks among all shown dialogs for an AlertDialog with the
            // expected message.
            js.join();
            TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                    d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage().toString())));
        }
    }

    @Test
    public void loadingDialogShowsWhileAPageLoads() {
        TBSWebViewActivity activity = start(null);
        // The X5WebView is backed here by a platform WebView, whose client is called directly to
        // walk through one page load.
        android.webkit.WebView view = (android.webkit.WebView) activity.myWebView.getView();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://portal.example/", null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // onPageStarted shows an AnimatorDialog, and onPageFinished dismisses that same instance.
        assertTrue(dialog instanceof com.example.gw.insurance.common.utils.AnimatorDialog);
        assertTrue(dialog.isShowing());
        client.onPageFinished(view, "https://portal.example/");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionAnswersMakeTheFoldersOrAskForSettings() {
        TBSWebViewActivity activity = start(null);
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with all three permissions granted (0 is PERMISSION_GRANTED) creates the
        // storage folders, voice among them.
        activity.onRequestPermissionsResult(1, all, new int[]{0, 0, 0});
        assertTrue(new File(AppUtil.getStoragePath(), "voice").isDirectory());
        // A single denial (-1 is PERMISSION_DENIED), here for RECORD_AUDIO, gives a toast and a
        // dialog offering the settings screen.
        activity.onRequestPermissionsResult(1, all, new int[]{0, -1, 0});
        assertEquals("请求权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals("处理案件需要定位、相机、录音和读写权限，是否去设置？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
