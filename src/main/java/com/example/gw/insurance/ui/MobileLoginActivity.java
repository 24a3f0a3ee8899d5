/*
 * Lets a user log in with an SMS verification code. One button requests a code for the entered
 * user name and phone number, and the other submits the name, phone and code. Both paths check
 * their input in onClick, then run a task whose RefreshHandler handles the reply. A successful
 * code request greys the request button and starts a two-minute countdown that keeps it
 * unclickable. A successful login saves the user name in the "share" preferences, opens
 * TBSWebViewActivity, registers the device for push and closes this screen; the registration saves
 * the device id, tag and area code once the server accepts it.
 */
package com.example.gw.insurance.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.gw.insurance.task.Task_RegistSendVercode;
import com.example.gw.insurance.task.Task_SmsLogin;
import com.example.gw.insurance.task.Task_registernotify;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.etMobile)
    EditText etMobile;

    @InjectView(R.id.etYzm)
    EditText etYzm;

    @InjectView(R.id.etUserName)
    EditText etUserName;

    @InjectView(R.id.btnReceiveYzm)
    Button btnReceiveYzm;

    @InjectView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Countdown that locks the request button after a code is sent; it is created in onCreate and
     * cancelled in onDestroy.
     */
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_mobile_login);
        getNbBar().setNBTitle("短信验证码登陆");
        // 120000 ms in steps of 1000 ms gives one tick per second for two minutes; it is only
        // started after the server accepts a code request.
        time = new TimeCount(120000, 1000);//构造CountDownTimer对象
        btnReceiveYzm.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only these two buttons are handled and any other view
        // does nothing.
        if (v == btnReceiveYzm) {
            // Checks run in order and stop at the first failure with a toast; the user name is
            // trimmed, but the phone number is checked and sent as typed.
            String userName = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShort("请输入用户名");
                return;
            }
            String mobile = etMobile.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showShort("请输入手机号码");
                return;
            }
            if (!CheckUtil.checkPhoneNumber(mobile)) {
                ToastUtil.showShort("请输入正确的手机号码");
                return;
            }
            sendVercode(userName,mobile);
        } else if (v == btnSubmit) {
            // Same checks as a code request, plus a non-empty code; userName is final because the
            // login callback stores it.
            final String userName = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShort("请输入用户名");
                return;
            }
            final String mobile = etMobile.getText().toString();
            String yzm = etYzm.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showShort("请输入手机号码");
                return;
            }
            if (!CheckUtil.checkPhoneNumber(mobile)) {
                ToastUtil.showShort("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(yzm)) {
                ToastUtil.showShort("请输入验证码");
                return;
            }
            smsLogin(userName,mobile, yzm);
        }
    }

    private void smsLogin(String userName,String mobile, String yzm) {
        showLoading();
        Task_SmsLogin task = new Task_SmsLogin();
        task.phone = mobile;
        task.vercode = yzm;
        task.userName = userName;
        // The loading indicator is hidden whatever the outcome; nothing else happens unless both
        // the status check and LoginAction.setUserInfo succeed.
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                if (CommnAction.CheckStatus(obj)) {
                    if (LoginAction.setUserInfo(obj)) {
                        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("username", userName);
                        editor.apply();
                        // The user name is saved, the web view is started and push registration is
                        // begun before finish removes this screen.
                        Intent mintent = new Intent(getActivity(), TBSWebViewActivity.class);
                        startActivity(mintent);
                        registerNotify(obj);
                        finish();
                    }
                }
            }
        };
        task.start();
    }

    /**
     * Reads data.userId and the first entry of data.orgs from the login response; with no entry, or
     * an entry without areaCode or type, the device is bound with an empty area code and tag.
     */
    public void registerNotify(Object obj) {
        JsonObject jsonObject = new JsonParser().parse(obj.toString()).getAsJsonObject();
        JsonObject jsonObjectData = jsonObject.get("data").getAsJsonObject();
        final String userId = jsonObjectData.get("userId").getAsString();
        Task_registernotify task = new Task_registernotify();
        JsonArray orgs = jsonObjectData.get("orgs").getAsJsonArray();
        OrgInfoModel org = orgs.size() > 0 ? new Gson().fromJson(orgs.get(0), OrgInfoModel.class) : new OrgInfoModel();
        final String areaCode = org.areaCode == null ? "" : org.areaCode;
        final String type = org.type;
        String tag ="";
        // Type "0" maps to tag "BX" and "1" to "SY"; any other value, including null, leaves the
        // tag empty, since equals is called on the literal.
        if("0".equals(type)){
            tag = "BX" ;
        }else if("1".equals(type)){
            tag = "SY";
        }
        task.tag = tag;
        task.userId = userId;
        task.areaCode = areaCode;
        // The cloud push service's device id is sent together with userId, tag and areaCode.
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        task.deviceId = deviceId;
        // The copy is needed because tag is reassigned above, and the anonymous handler can only
        // capture effectively final locals.
        final String finalTag = tag;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // Values are stored only when the server accepts the registration, so a failure
                // keeps whatever was stored before.
                if (CommnAction.CheckStatus(obj)) {
                    SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("aliDeviceId", deviceId);
                    editor.putString("tag", finalTag);
                    editor.putString("areaCode", areaCode);
                    editor.apply();
                }
            }
        };
        task.start();
    }


    private void sendVercode(String userName,String phone) {
        showLoading();
        Task_RegistSendVercode task = new Task_RegistSendVercode();
        task.userName = userName;
        task.phone = phone;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                // The button only turns grey on success, and the countdown then disables it; a
                // failed request leaves it as it was for another try.
                if (CommnAction.CheckStatus(obj)) {
                    btnReceiveYzm.setBackgroundResource(R.drawable.textview_gray_bg);
                    time.start();
                }
            }
        };
        task.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from changing the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // After two minutes the button shows a resend label, turns blue again and accepts
            // clicks.
            btnReceiveYzm.setText("重新发送");
            btnReceiveYzm.setBackgroundResource(R.drawable.textview_blue_bg);
            btnReceiveYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is switched off on every tick, not when the timer starts. The label
            // shows whole seconds left, e.g. 45300 ms remaining displays 45.
            btnReceiveYzm.setClickable(false);
            btnReceiveYzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
