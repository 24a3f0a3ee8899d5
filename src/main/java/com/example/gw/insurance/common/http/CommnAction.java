/*
 * Sends POST requests through WebUtil to one of four base URLs from BaseInfo, with the method name
 * appended as the path, and unwraps JSON replies carrying status, msg and data. Each request
 * method returns the response text, or null when the post throws; callers can pass that text to
 * CheckStatus before reading data with getInfo or getInfo2.
 */
package com.example.gw.insurance.common.http;

import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.RequestBody;

public class CommnAction {
    /**
     * Returns true only when the reply parses with status equal to true; a null, empty or {} reply
     * shows the network-error toast, and a false status shows the server's msg, both returning
     * false.
     */
    public static boolean CheckStatus(Object obj) {
        if (obj == null) {
            ToastUtil.showShort("网络异常");
        } else {
            if (!"{}".equals(obj.toString()) && !"".equals(obj.toString())) {
                JsonObject jsonObj = new JsonParser().parse(obj.toString()).getAsJsonObject();
                // getAsString turns a JSON boolean true into the text true, so both a boolean and
                // a string status match.
                String state = jsonObj.get("status").getAsString();
                String msg = jsonObj.get("msg").getAsString();
                if ("true".equals(state)) {
                    return true;
                }
                ToastUtil.showShort(msg);
                return false;
            }
            ToastUtil.showShort("网络异常");
        }
        return false;
    }

    public static String requestNMW(RequestBody requestBody, String method) {
        String result = null;
        String url = BaseInfo.getNMWURL();
        // An empty base URL skips the request and returns null.
        if (!url.equals("")) {
            try {
                result = WebUtil.doPost(url + method, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    public static String requestNotify(RequestBody requestBody, String method) {
        String result = null;
        String url = BaseInfo.getNotifyURL();
        if (!url.equals("")) {
            try {
                result = WebUtil.doPost(url + method, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    public static String requestBX(RequestBody requestBody, String method) {
        String result = null;
        String url = BaseInfo.getInsuranceUrl();
        if (!url.equals("")) {
            try {
                result = WebUtil.doPost(url + method, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    public static String requestVlc(RequestBody requestBody, String method) {
        String result = null;
        String url = BaseInfo.getVlcUrl();
        if (!url.equals("")) {
            try {
                result = WebUtil.doPost(url + method, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    /**
     * Returns the data member re-serialized as JSON array text; Gson throws when data is not an
     * array.
     */
    public static String getInfo(Object obj) {
        return new JsonParser().parse(obj.toString()).getAsJsonObject().get("data").getAsJsonArray().toString();
    }

    /**
     * Same as getInfo, but for a data member that is a JSON object.
     */
    public static String getInfo2(Object obj) {
        return new JsonParser().parse(obj.toString()).getAsJsonObject().get("data").getAsJsonObject().toString();
    }
}
