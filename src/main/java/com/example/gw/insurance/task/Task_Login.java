/*
 * Password login: posts userName and pwd to ry/login.do through CommnAction.requestNMW and returns
 * that call's result. Both fields are read only inside execute, so they must be set before it is
 * called.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_Login extends BaseRequestor {
    public String userName;
    public String pwd;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userName", userName)
                .add("pwd",pwd)
                .build();
        return CommnAction.requestNMW(formbody, "ry/login.do");
    }
}
