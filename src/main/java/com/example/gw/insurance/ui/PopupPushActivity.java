/*
 * Handles a tap on a pop-up push notification: PopupNotifyClick gets the launch intent and calls
 * back onSysNoticeOpened. With no stored userId, the user is sent to LoginActivity and this screen
 * closes. Otherwise TBSWebViewActivity opens on a fixed portal address under request code 1024.
 * When that returns RESULT_OK, another TBSWebViewActivity opens without extras and this screen
 * finishes; any other result leaves it open.
 */
package com.example.gw.insurance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;
import com.example.gw.insurance.common.db.DBManager;

import java.util.Map;

public class PopupPushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在当前的activity中注册PopupNotifyClickListener，然后调用new PopupNotifyClick(popupNotifyClickListener).onCreate(this, getIntent())。
        PopupNotifyClickListener popupNotifyClickListener = new PopupNotifyClickListener() {
            /**
             * 点击弹窗通知：未登录时打开登录页，已登录时打开网页
             */
            @Override
            public void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
                // A null or empty stored userId counts as logged out.
                String userId = DBManager.getInformation("userId");
                if (TextUtils.isEmpty(userId)) {
                    Intent mintent = new Intent(PopupPushActivity.this,LoginActivity.class);
                    startActivity(mintent);
                    finish();
                }else {
                    Intent intent  = new Intent(PopupPushActivity.this, TBSWebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url","https://portal.example/");
                    intent.putExtras(bundle);
                    // finish is not called here, so this activity stays below the web view to
                    // receive its result.
                    startActivityForResult(intent,1024);
                }
            }
        };
        new PopupNotifyClick(popupNotifyClickListener).onCreate(this, getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1024):
                // Other result codes for 1024, and all other request codes, are ignored.
                if (resultCode == RESULT_OK) {
                    Intent mintent = new Intent(this, TBSWebViewActivity.class);
                    startActivity(mintent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
