/*
 * Posts only userName to ry/login1.do through CommnAction.requestNMW; unlike Task_Login, it sends
 * no pwd field.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_Login1 extends BaseRequestor {
    public String userName;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userName", userName)
                .build();
        return CommnAction.requestNMW(formbody, "ry/login1.do");
    }
}
