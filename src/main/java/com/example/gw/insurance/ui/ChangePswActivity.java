/*
 * Changes a user's password and, when opened with type "1", signs in again with the new password
 * and opens the web view screen. A click validates the three fields, then ChangePsw sends the old
 * and new password for the userId passed in the intent. On success with type "1", login reuses the
 * stored newPsw with the intent's loginName. After a successful login, registerNotify binds the
 * Alibaba Cloud push device id to the user with a tag and area code taken from the first
 * organisation in the login response, and stores all three in the share preferences.
 */
package com.example.gw.insurance.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.action.LoginAction;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.CheckUtil;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.model.OrgInfoModel;
import com.example.gw.insurance.task.Task_ChangePsw;
import com.example.gw.insurance.task.Task_Login;
import com.example.gw.insurance.task.Task_registernotify;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.etOldPsw)
    EditText etOldPsw;
    @InjectView(R.id.etNewPsw)
    EditText etNewPsw;
    @InjectView(R.id.etNewPsw2)
    EditText etNewPsw2;
    @InjectView(R.id.btnEdit)
    Button btnEdit;

    private String userId;
    /**
     * Set on each click and read later by ChangePsw and login, so both requests use the same
     * trimmed value.
     */
    private String newPsw;
    private String loginName;
    private String type;//1修改密码成功后，进入主页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.changepsw_activity);
        getNbBar().setNBTitle("修改密码");
        userId = getIntent().getStringExtra("userId");
        loginName=getIntent().getStringExtra("loginName");
        type=getIntent().getStringExtra("type");
        btnEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            // The old password is not trimmed while both new ones are, so surrounding spaces count
            // only in the old password.
            String oldPsw = etOldPsw.getText().toString();//获取输入的密码
            newPsw = etNewPsw.getText().toString().trim();//获取输入的新密码
            String newPsw2 = etNewPsw2.getText().toString().trim();  //再次输入的新密码
            // Checks stop at the first failure in this order: empty old password, new password
            // under 6 as CheckUtil judges etNewPsw, exactly 123456, then a mismatch with the
            // confirmation.
            if (TextUtils.isEmpty(oldPsw)) {
                ToastUtil.showShort("请输入旧密码");
            } else if (!CheckUtil.checkPswLength(etNewPsw, 6)) {
                ToastUtil.showShort("请输入新密码至少6位");
            } else if("123456".equals(newPsw)){
                ToastUtil.showShort("新密码过于简单，请重新输入");
            } else if (newPsw.equals(newPsw2)) {
                ChangePsw(oldPsw);
            }else {
                ToastUtil.showShort("两次密码输入不一致");
            }
        }
    }



    //发起网络请求修改密码
    private void ChangePsw(String oldpwd) {
        showLoading();
        Task_ChangePsw task = new Task_ChangePsw();
        task.userId = userId;
        task.pwd = newPsw;
        task.oldpwd=oldpwd;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                if (CommnAction.CheckStatus(obj)) {
                    ToastUtil.showShort("修改成功");
                    // Any other type, including a missing extra (null), only shows the toast and
                    // stays on this screen.
                    if(("1").equals(type)){
                        login();
                    }
                }
            }
        };
        task.start();
    }


    //登陆
    private void login() {
        showLoading();
        Task_Login task = new Task_Login();
        task.userName = loginName;
        task.pwd = newPsw;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                // Continues only when the status is accepted and setUserInfo reports success;
                // otherwise the dialog is hidden and the screen stays open.
                if (CommnAction.CheckStatus(obj) && LoginAction.setUserInfo(obj)) {
                    Intent mintent = new Intent(getActivity(), TBSWebViewActivity.class);
                    startActivity(mintent);
                    //注册通知类型
                    registerNotify(obj);
                    // finish is called right after the registration request is started, so its
                    // callback may write preferences after this screen has closed.
                    finish();
                }
            }
        };
        task.start();
    }


    //注册通知类型
    public void registerNotify(Object obj) {
        // Reads data.userId and data.orgs from the same login response that setUserInfo accepted.
        JsonObject o = new JsonParser().parse(obj.toString()).getAsJsonObject();
        JsonObject data = o.get("data").getAsJsonObject();
        String userId = data.get("userId").getAsString();
        final Task_registernotify registernotify = new Task_registernotify();
        JsonArray orgs = data.get("orgs").getAsJsonArray();
        // Only the first org is used. An account with no organisation, or an organisation without
        // these fields, binds with an empty area code and tag.
        OrgInfoModel org = orgs.size() > 0 ? new Gson().fromJson(orgs.get(0), OrgInfoModel.class) : new OrgInfoModel();
        final String areaCode = org.areaCode == null ? "" : org.areaCode;
        String type = org.type;
        // The org type picks the tag: "0" gives BX, "1" gives SY, and any other or missing type
        // leaves it empty.
        String tag = "";
        if ("0".equals(type)) {
            tag = "BX";
        } else if ("1".equals(type)) {
            tag = "SY";
        }
        registernotify.tag = tag;
        registernotify.userId = userId;
        registernotify.areaCode = areaCode;

        //获取阿里云推送的deviceid
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        registernotify.deviceId = deviceId;

        // Copied to a final local so the callback can read it, since tag itself is reassigned
        // above.
        final String finalTag = tag;
        registernotify.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (CommnAction.CheckStatus(obj)) {
                    //存储deviceId、标签和地区代码
                    SharedPreferences mSharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putString("aliDeviceId", deviceId);
                    edit.putString("tag", finalTag);
                    edit.putString("areaCode", areaCode);
                    edit.apply();
                }
            }
        };
        registernotify.start();
    }
}
