/*
 * Requests video/getPlayUrl.do through CommnAction.requestVlc with devId and channelNo. Those are
 * the same two fields Task_GetHistoryVideoUrl sends, here without fileName or clientType.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_GetPlayUrl extends BaseRequestor {
    public String channelNo;
    public String devId;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("devId", devId)
                .add("channelNo",channelNo)
                .build();
        return CommnAction.requestVlc(formbody, "video/getPlayUrl.do");
    }
}
