/*
 * Request object for a password change: the caller sets userId, oldpwd and pwd, then calls
 * execute. It posts them as a form to ry/updatepwd.do through CommnAction.requestNMW and returns
 * that call's result unchanged.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_ChangePsw extends BaseRequestor {
    public String oldpwd;
    public String pwd;
    public String userId;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userId", userId)
                .add("pwd",pwd)
                .add("oldpwd",oldpwd)
                .build();
        return CommnAction.requestNMW(formbody, "ry/updatepwd.do");
    }
}
