package com.example.gw.insurance;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.litepal.LitePal;

/**
 * Creates what the static helpers need: the context for ToastUtil and UpdateAction, the database
 * behind DBManager, and the push service.
 */
public class InsuranceApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
        PushServiceFactory.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
