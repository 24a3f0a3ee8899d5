/*
 * Posts the caller's version together with a fixed type of "1" to basis/getupdate.do through
 * CommnAction.requestBX. Only version comes from the caller; type cannot be changed from outside.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_UpdateApp extends BaseRequestor {
    public String version;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("version", version)
                .add("type","1")
                .build();
        return CommnAction.requestBX(formbody, "basis/getupdate.do");
    }
}
