/*
 * Each screen test drives an activity through its public fields, typing text and clicking buttons.
 * It checks toasts, started screens and stored data against a StubServer that is rebuilt before
 * every test. The lookup test instead runs server tasks directly through run and parses their
 * answers with Gson. Codes texted by the sign-in and find-password screens are read back from the
 * server with lastSms.
 */
package com.example.gw.insurance.ui;

import android.content.Intent;

import com.example.gw.insurance.TestSupport;
import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.model.AreaModel;
import com.example.gw.insurance.model.OrgInfoModel;
import com.example.gw.insurance.model.OrgNatureModel;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.task.Task_GetAllOrgNatures;
import com.example.gw.insurance.task.Task_GetAreasByParAreaCode;
import com.example.gw.insurance.task.Task_GetOneOrgByOrgNameForRegister;
import com.example.gw.insurance.task.Task_Login;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** SMS sign-in, find password, change password, and the register-time lookups. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test, so a password changed in one test never reaches another.
        server = TestSupport.resetServer();
    }

    /**
     * Replaces the task's refreshHandler with one that keeps whatever it is handed, starts the
     * task and runs the main looper until that value is set. A task that never answers, or answers
     * null, therefore fails after the 20-second wait.
     */
    private static Object run(BaseRequestor task) {
        final AtomicReference<Object> result = new AtomicReference<>();
        task.refreshHandler = result::set;
        task.start();
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void smsSignInSendsACodeCountsDownAndOpensThePortal() {
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        activity.etUserName.setText("zhangsan");
        // Ten digits, one short: the button only answers with a toast.
        activity.etMobile.setText("1380013800");
        activity.btnReceiveYzm.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        activity.etMobile.setText("13800138000");
        activity.btnReceiveYzm.performClick();
        // The code request runs in the background. The button text ending in the countdown suffix
        // shows the request went out, and the button stays unclickable meanwhile.
        TestSupport.waitFor(() -> activity.btnReceiveYzm.getText().toString().endsWith("秒"));
        assertFalse(activity.btnReceiveYzm.isClickable());
        // The code the screen had the server send, read back from the server's record for this
        // number.
        activity.etYzm.setText(server.lastSms("13800138000"));
        activity.btnSubmit.performClick();
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertEquals("10001", DBManager.getInformation("userId"));

        // An account with no organisation signs in too, bound for push with no area.
        MobileLoginActivity other = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        other.etUserName.setText("wangwu");
        other.etMobile.setText("13700137000");
        other.btnReceiveYzm.performClick();
        // Here the wait is on the server's record itself, since this screen's countdown isn't
        // checked.
        TestSupport.waitFor(() -> server.lastSms("13700137000") != null);
        other.etYzm.setText(server.lastSms("13700137000"));
        other.btnSubmit.performClick();
        String deviceId = com.alibaba.sdk.android.push.noonesdk.PushServiceFactory.getCloudPushService().getDeviceId();
        // The push binding is asynchronous: wait until the server maps this device's id to user
        // 10003.
        TestSupport.waitFor(() -> "10003".equals(server.bindings().get(deviceId)));
        assertTrue(other.isFinishing());
    }

    @Test
    public void findPasswordResetsItWithTheTextedCode() {
        FindPswActivity activity = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        activity.etUserName.setText("zhangsan");
        activity.etMobile.setText("13800138000");
        activity.btnReceiveYzm.performClick();
        TestSupport.waitFor(() -> server.lastSms("13800138000") != null);
        activity.etYzm.setText(server.lastSms("13800138000"));
        activity.etPsw.setText("Newpass1");
        activity.etPsw2.setText("Newpass2");
        activity.btnSubmit.performClick();
        // Differing passwords get a toast, and the same screen is then used for the second try.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        activity.etPsw2.setText("Newpass1");
        activity.btnSubmit.performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The new password is checked on the server itself, by a plain login task rather than
        // through a screen.
        Task_Login login = new Task_Login();
        login.userName = "zhangsan";
        login.pwd = "Newpass1";
        assertTrue(CommnAction.CheckStatus(run(login)));
    }

    @Test
    public void changePasswordOfType1SignsInAgain() {
        Intent intent = new Intent().putExtra("userId", "10002").putExtra("loginName", "lisi").putExtra("type", "1");
        ChangePswActivity activity = Robolectric.buildActivity(ChangePswActivity.class, intent).setup().get();
        activity.etOldPsw.setText("123456");
        activity.etNewPsw.setText("123456");
        activity.btnEdit.performClick();
        // A new password equal to the old one, 123456, is refused with a toast.
        assertEquals("新密码过于简单，请重新输入", ShadowToast.getTextOfLatestToast());
        activity.etNewPsw.setText("Lisi@2025");
        activity.etNewPsw2.setText("Lisi@2025");
        activity.btnEdit.performClick();
        // With type "1", a successful change goes on to sign in: the portal opens and user 10002
        // is stored.
        assertEquals(TBSWebViewActivity.class.getName(), TestSupport.startedActivity(activity).getComponent().getClassName());
        assertEquals("10002", DBManager.getInformation("userId"));
    }

    @Test
    public void registerLookupsReturnTheServersData() {
        Gson gson = new Gson();
        // CommnAction.getInfo unwraps the raw task result into a JSON array of models.
        OrgNatureModel[] natures = gson.fromJson(CommnAction.getInfo(run(new Task_GetAllOrgNatures())), OrgNatureModel[].class);
        assertEquals("保险公司", natures[0].orgNatureName);
        Task_GetAreasByParAreaCode areas = new Task_GetAreasByParAreaCode();
        areas.areaCode = "370200";
        // Area 370200 has two child areas in the server's data.
        AreaModel[] children = gson.fromJson(CommnAction.getInfo(run(areas)), AreaModel[].class);
        assertEquals(2, children.length);
        assertEquals("市南区", children[0].areaName);
        Task_GetOneOrgByOrgNameForRegister org = new Task_GetOneOrgByOrgNameForRegister();
        org.orgName = "青岛市南区农业保险服务站";
        // A single organisation, found by its exact name, is unwrapped with getInfo2.
        OrgInfoModel found = gson.fromJson(CommnAction.getInfo2(run(org)), OrgInfoModel.class);
        assertNotNull(found);
        assertEquals("3702020001", found.organizationId);
    }
}
