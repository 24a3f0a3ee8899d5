/*
 * Posts phone, vercode and userName to ry/smsLogin.do through CommnAction.requestNMW and returns
 * that call's result.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_SmsLogin extends BaseRequestor {
    public String phone;
    public String vercode;
    public String userName;

    @Override
    public Object execute() {
        // Form keys go out exactly as written, so this request uses lower-case "vercode" while
        // Task_ResetPwd sends "verCode".
        FormBody formbody = new FormBody.Builder()
                .add("phone", phone)
                .add("vercode",vercode)
                .add("userName",userName)
                .build();
        return CommnAction.requestNMW(formbody, "ry/smsLogin.do");
    }
}
