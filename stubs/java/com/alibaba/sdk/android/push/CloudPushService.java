// Stand-in for Aliyun push's CloudPushService: the device id is made once, at random, and kept.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final SharedPreferences preferences;

    public CloudPushService(Context context) {
        preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String deviceId = preferences.getString("deviceId", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
