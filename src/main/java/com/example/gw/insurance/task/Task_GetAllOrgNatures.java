/*
 * Calls dic/getAllOrgNatures.do through CommnAction.requestNMW; it takes no inputs.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_GetAllOrgNatures extends BaseRequestor {

    @Override
    public Object execute() {
        // Built with no add calls, so the request still has a form body, but that body holds no
        // fields.
        FormBody formbody = new FormBody.Builder()
                .build();
        return CommnAction.requestNMW(formbody, "dic/getAllOrgNatures.do");
    }
}
