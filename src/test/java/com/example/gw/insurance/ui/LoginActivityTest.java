/*
 * Each test begins with a fresh StubServer and drives LoginActivity. The cases are typed sign-in,
 * the simple-password prompt, wrong and empty input, sign-in from a "PHONE" extra or from a phone
 * file on external storage, and the privacy link. Success is judged by the next screen started,
 * the user stored through DBManager and, for the full sign-in, the push binding on the server. The
 * last test calls CommnAction.CheckStatus directly.
 */
package com.example.gw.insurance.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.example.gw.insurance.R;
import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.common.http.CommnAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.resetServer();
    }

    /**
     * Builds a new screen, types both fields and taps sign-in. It doesn't wait, so each caller
     * waits for the outcome it expects.
     */
    private LoginActivity typeAndLogin(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.etName.setText(name);
        activity.etPsw.setText(password);
        activity.tvLogin.performClick();
        return activity;
    }

    @Test
    public void passwordSignInStoresUserOpensPortalAndBindsPush() {
        LoginActivity activity = typeAndLogin("zhangsan", "Abc@2024");
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertEquals("10001", DBManager.getInformation("userId"));
        assertEquals("3702020001", DBManager.getInformation("organizationId"));
        // The whole login answer is kept as JSON too, containing the user id.
        assertTrue(DBManager.getInformation("loginResult").contains("\"userId\":\"10001\""));
        assertEquals("zhangsan", activity.getSharedPreferences("share", Context.MODE_PRIVATE).getString("username", ""));
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The push binding and the "BX" tag arrive after the portal is started, so both are waited
        // for.
        TestSupport.waitFor(() -> "10001".equals(server.bindings().get(deviceId)));
        TestSupport.waitFor(() -> "BX".equals(activity.getSharedPreferences("share", Context.MODE_PRIVATE).getString("tag", "")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void simplePasswordAsksForAChangeOfType1() {
        LoginActivity activity = typeAndLogin("lisi", "123456");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The simple password brings a dialog, and no user is stored yet.
        assertEquals("", DBManager.getInformation("userId"));
        ((Button) shadowOf(dialog).getView().findViewById(R.id.positiveButton)).performClick();
        Intent intent = TestSupport.startedActivity(activity);
        assertEquals(ChangePswActivity.class.getName(), intent.getComponent().getClassName());
        // Type "1" with userId and loginName are the same extras AccountScreensTest starts
        // ChangePswActivity with.
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("10002", intent.getStringExtra("userId"));
        assertEquals("lisi", intent.getStringExtra("loginName"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = typeAndLogin("zhangsan", "wrong");
        // The button is enabled again once the request is over, so this wait marks the answer as
        // handled.
        TestSupport.waitFor(() -> activity.tvLogin.isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreToldAndNothingIsSent() {
        LoginActivity activity = typeAndLogin("", "x");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        activity.etName.setText("zhangsan");
        activity.etPsw.setText("");
        activity.tvLogin.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.tvLogin.isEnabled());
    }

    @Test
    public void phoneExtraSignsInWithoutPassword() {
        // The PHONE extra carries a user name, and the screen signs in with it on creation, with
        // nothing typed.
        Intent intent = new Intent().putExtra("PHONE", "zhangsan");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertEquals("10001", DBManager.getInformation("userId"));
    }

    @Test
    public void phoneFileSignsInOnceStorageIsGrantedAndIsDeleted() throws Exception {
        // Marked mounted so the file below can be written and found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "js_user_phone.txt");
        FileWriter writer = new FileWriter(file);
        // The trailing newline must not become part of the name: lisi is signed in as 10002.
        writer.write("lisi\n");
        writer.close();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With storage not yet granted, the screen asks for it during setup with request code
        // 1000.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback directly.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The file is deleted once read, so it signs in only once.
        assertFalse(file.exists());
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertEquals("10002", DBManager.getInformation("userId"));
    }

    @Test
    public void phoneFileSignsInWhenStorageWasGrantedBefore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before the screen is built, so it reads the file during setup without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "js_user_phone.txt");
        FileWriter writer = new FileWriter(file);
        writer.write("lisi\n");
        writer.close();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertFalse(file.exists());
    }

    @Test
    public void privacyLinkOpensTheAgreementPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.tvProtect.performClick();
        Intent intent = TestSupport.startedActivity(activity);
        // The agreement screen is built from the very intent the link started.
        ProtectSecretActivity page = Robolectric.buildActivity(ProtectSecretActivity.class, intent).setup().get();
        // Its web view must have loaded the URL given in "webUrl".
        assertEquals(intent.getStringExtra("webUrl"),
                TestSupport.lastUrl((com.example.gw.insurance.webview.X5WebView) page.findViewById(R.id.webView)));
    }

    @Test
    public void checkStatusTreatsNoAnswerAndEmptyObjectAsNetworkErrors() {
        assertFalse(CommnAction.CheckStatus(null));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees its own toast, not the one just shown.
        ShadowToast.reset();
        assertFalse(CommnAction.CheckStatus("{}"));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // A "status" of "true", given as a string, passes even with an empty msg.
        assertTrue(CommnAction.CheckStatus("{\"status\":\"true\",\"msg\":\"\"}"));
    }
}
