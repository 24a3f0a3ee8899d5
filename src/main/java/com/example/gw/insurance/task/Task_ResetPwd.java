/*
 * Posts userName, verCode and newPwd to ry/resetPwd.do through CommnAction.requestNMW. All three
 * fields are read in execute, so each must be set beforehand.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_ResetPwd extends BaseRequestor {
    public String userName;
    public String verCode;
    public String newPwd;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userName", userName)
                .add("verCode",verCode)
                .add("newPwd",newPwd)
                .build();
        return CommnAction.requestNMW(formbody, "ry/resetPwd.do");
    }
}
