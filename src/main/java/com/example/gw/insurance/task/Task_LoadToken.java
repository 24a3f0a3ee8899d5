/*
 * Posts a single type field to basis/loadToken.do through CommnAction.requestBX. Task_UpdateApp
 * uses the same requestBX entry point; most other tasks here go through requestNMW instead.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_LoadToken extends BaseRequestor {
    public String type;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("type", type)
                .build();
        return CommnAction.requestBX(formbody, "basis/loadToken.do");
    }
}
