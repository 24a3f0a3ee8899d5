/*
 * Posts userName and phone to ry/sendVercode.do through CommnAction.requestNMW.
 * Task_RegistSendVercode sends the same fields to regist/sendVercode.do.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_SendVercode extends BaseRequestor {
    public String userName;
    public String phone;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userName", userName)
                .add("phone",phone)	 
                .build();
        return CommnAction.requestNMW(formbody, "ry/sendVercode.do");
    }
}
