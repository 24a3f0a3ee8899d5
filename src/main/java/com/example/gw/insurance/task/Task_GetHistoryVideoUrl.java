/*
 * Requests video/getHistoryVideoUrl.do through CommnAction.requestVlc, not requestNMW, with devId,
 * channelNo and fileName taken from the public fields.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_GetHistoryVideoUrl extends BaseRequestor {
    public String channelNo;
    public String devId;
    public String fileName;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("devId", devId)
                .add("channelNo",channelNo)
                .add("fileName",fileName)
                .add("clientType", "1")
                .build();
        return CommnAction.requestVlc(formbody, "video/getHistoryVideoUrl.do");
    }
}
