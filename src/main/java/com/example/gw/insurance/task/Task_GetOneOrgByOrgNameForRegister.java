/*
 * Looks up an organisation by orgName at org/getOneOrgByOrgNameForRegister.do through
 * CommnAction.requestNMW. Set orgName first, because it is read only when execute builds the form.
 */
package com.example.gw.insurance.task;

import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;

import okhttp3.FormBody;

public class Task_GetOneOrgByOrgNameForRegister extends BaseRequestor {
    public String orgName;

    @Override
    public Object execute() {
        FormBody formbody = new FormBody.Builder()
                .add("orgName", orgName)
                .build();
        return CommnAction.requestNMW(formbody, "org/getOneOrgByOrgNameForRegister.do");
    }
}
