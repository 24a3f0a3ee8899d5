/*
 * Posts userName as a form to ry/login1.do through CommnAction.requestNMW; Task_Login1 sends the
 * same field to the same path.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_ClearCache extends BaseRequestor {
    /**
     * Read only inside execute, so it must be assigned before that call.
     */
    public String userName;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("userName", userName)
                .build();
        return CommnAction.requestNMW(formbody, "ry/login1.do");
    }
}
