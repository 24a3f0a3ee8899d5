/*
 * Requests dic/getAreasByParAreaCode.do through CommnAction.requestNMW with the single form field
 * areaCode. Because execute reads areaCode, it must be assigned before execute runs.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_GetAreasByParAreaCode extends BaseRequestor {
    public String areaCode;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("areaCode", areaCode)
                .build();
        return CommnAction.requestNMW(formbody, "dic/getAreasByParAreaCode.do");
    }
}
