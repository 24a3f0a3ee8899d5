/*
 * Posts userId, tag, areaCode, deviceType and deviceId to aliPush/bind.do through
 * CommnAction.requestNotify. Four of the values come from public fields that must be set before
 * execute; deviceType is the only fixed value.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_registernotify extends BaseRequestor {
    public String userId;
    public String tag;
    public String areaCode;
    public String deviceId;

    @Override
    public Object execute() {
    	// Held in a local variable, so the value sent is always "1"; callers have no field through
    	// which to change it.
    	String deviceType="1";
        FormBody formbody = new FormBody.Builder()
                .add("userId", userId)
                .add("tag", tag)
                .add("areaCode",areaCode)
                .add("deviceType",deviceType)
                .add("deviceId",deviceId)
                .build();
        return CommnAction.requestNotify(formbody, "aliPush/bind.do");
    }
}
