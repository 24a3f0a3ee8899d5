/*
 * Stores a login reply and later clears it, keeping the user id, the current organization id and
 * the raw data object in DBManager's key-value store under fixed keys.
 */
package com.example.gw.insurance.common.action;

import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.model.OrgInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginAction {
    /**
     * Expects obj's text to be a JSON object whose data member holds userId and an orgs array;
     * malformed input throws from Gson instead of returning false, so any normal return is true.
     */
    public static boolean setUserInfo(Object obj) {
        JsonObject root = new JsonParser().parse(obj.toString()).getAsJsonObject();
        JsonObject data = root.get("data").getAsJsonObject();
        String userId = data.get("userId").getAsString();
        JsonArray orgArray = data.get("orgs").getAsJsonArray();
        String orgs = orgArray.toString();
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds OrgInfoModel items.
        Type listType = new TypeToken<ArrayList<OrgInfoModel>>() {
        }.getType();
        List<OrgInfoModel> list = new Gson().fromJson(orgs, listType);
        // With an empty orgs array the stored organizationId keeps its old value rather than being
        // cleared.
        if (list.size() > 0) {
            // the first organization becomes the current one
            OrgInfoModel orgInfoModel = list.get(0);
            DBManager.setInformation("organizationId", orgInfoModel.organizationId);
        }
        DBManager.setInformation("userId", userId);
        DBManager.setInformation("loginResult", data.toString());
        return true;
    }

    /**
     * Writes empty strings rather than deleting rows, so later reads through getInformation see an
     * empty value.
     */
    public static void clearUserInfo() {
        DBManager.setInformation("userId", "");
        DBManager.setInformation("organizationId", "");
        DBManager.setInformation("loginResult", "");
    }
}
