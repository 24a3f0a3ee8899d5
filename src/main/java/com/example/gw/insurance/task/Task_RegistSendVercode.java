/*
 * Posts phone and userName to regist/sendVercode.do through CommnAction.requestNMW.
 * Task_SendVercode sends the same two fields to ry/sendVercode.do instead.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_RegistSendVercode extends BaseRequestor {
    public String userName;
    public String phone;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("phone", phone)
                .add("userName",userName)
                .build();
        return CommnAction.requestNMW(formbody, "regist/sendVercode.do");
    }
}
