/*
 * Resets a forgotten password in two steps that share the user name field. The send button
 * validates the user name and phone number, requests a verification code, and on success greys the
 * button and starts a 60-second countdown that keeps it unclickable and shows the remaining
 * seconds until it is restored. The submit button validates user name, phone, code, password
 * length and confirmation, then sends user name, code and new password and finishes on success;
 * the reset request carries no phone number. The timer is cancelled in onDestroy.
 */
package com.example.gw.insurance.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.CheckUtil;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_ResetPwd;
import com.example.gw.insurance.task.Task_SendVercode;

//找回密码的界面
public class FindPswActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.btnSubmit)
    Button btnSubmit;
    @InjectView(R.id.btnReceiveYzm)
    Button btnReceiveYzm;
    @InjectView(R.id.etMobile)
    EditText etMobile;
    @InjectView(R.id.etUserName)
    EditText etUserName;
    @InjectView(R.id.etPsw)
    EditText etPsw;
    @InjectView(R.id.etPsw2)
    EditText etPsw2;
    @InjectView(R.id.etYzm)
    EditText etYzm;

    private TimeCount time;//计时器
    String YzmGuid = "";//验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("找回密码");
        setLayout(R.layout.activity_findpsw);
        // 60000 ms counted in 1000 ms ticks; onTick shows whole seconds by integer division, e.g.
        // 59500 ms left shows 59秒.
        time = new TimeCount(60000, 1000);//时间计时器
        btnReceiveYzm.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnReceiveYzm) {
            String userName = etUserName.getText().toString().trim();
            // The send path checks user name, then an empty phone, then the phone format via
            // CheckUtil; both values go into the code request.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShort("请输入用户名");
            } else {
                String mobile = etMobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("请输入手机号码");
                } else if (!CheckUtil.checkPhoneNumber(mobile)) {
                    ToastUtil.showShort("请输入正确的手机号码");
                } else {
                    sendVercode(userName, mobile);
                }
            }
        } else if (v == btnSubmit) {
            String userName = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShort("请输入用户名");
            } else {
                // Unlike the send path, submitting does not run the phone format check.
                String mobile = etMobile.getText().toString();//手机号码
                String yzm = etYzm.getText().toString();//验证码
                // The passwords are not trimmed, unlike the user name, so spaces count as
                // characters.
                String psw = etPsw.getText().toString();//密码
                String psw2 = etPsw2.getText().toString();//密码确认
                // Checks stop at the first failure in this order: phone, code, password of at
                // least 6 as CheckUtil judges etPsw, then a match with the confirmation.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("请输入手机号码");
                } else if (TextUtils.isEmpty(yzm)) {
                    ToastUtil.showShort("请输入验证码");
                } else if (!CheckUtil.checkPswLength(etPsw, 6)) {
                    ToastUtil.showShort("请输入新密码至少6位");
                } else if (psw.equals(psw2)) {
                    resetPwd(userName, yzm, psw);
                }else {
                    ToastUtil.showShort("两次密码输入不一致");
                }
            }
        }
    }


    //找回密码网络请求
    private void resetPwd(String userName, String yzm, String psw) {
        showLoading();
        Task_ResetPwd task = new Task_ResetPwd();
        task.userName = userName;
        task.verCode = yzm;
        task.newPwd = psw;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                if (CommnAction.CheckStatus(obj)) {
                    ToastUtil.showShort("重置密码成功");
                    finish();
                }
            }
        };
        task.start();
    }


    //发送手机验证码的网络请求
    private void sendVercode(String userName, String mobile) {
        showLoading();
        Task_SendVercode task = new Task_SendVercode();
        task.userName = userName;
        task.phone = mobile;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                if (CommnAction.CheckStatus(obj)) {
                    // The button is greyed and the countdown started only after the server accepts
                    // the request, so a failed send leaves it clickable.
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
        // Cancelling stops later onTick and onFinish calls from touching the button after the
        // screen is gone.
        if(time!=null){
            time.cancel();
        }
    }

    //获取到验证码提醒计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the send button when the countdown ends: new text, blue background and
            // clicks enabled again.
            btnReceiveYzm.setText("重新发送");
            btnReceiveYzm.setBackgroundResource(R.drawable.textview_blue_bg);
            btnReceiveYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick, so the button stays disabled for the whole
            // countdown.
            btnReceiveYzm.setClickable(false);
            btnReceiveYzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
