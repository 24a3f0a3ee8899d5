/*
 * Posts deviceId to aliPush/unBind.do through CommnAction.requestNotify. It uses the same
 * requestNotify entry point that Task_registernotify uses for aliPush/bind.do.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_cancelnotify extends BaseRequestor {
    public String deviceId;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("deviceId", deviceId)
                .build();
        return CommnAction.requestNotify(formbody, "aliPush/unBind.do");
    }
}
