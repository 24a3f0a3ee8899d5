package com.example.gw.insurance.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_LoadToken;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okio.Okio;

import org.json.JSONObject;

/**
 * Lets the user pick pictures on the device, uploads each one and returns their addresses,
 * comma-separated, as the "filePaths" result.
 */
public class PhotoActivity extends BaseActivity {

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("选择图片");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else {
            uris.add(data.getData());
        }
        showLoading();
        Task_LoadToken task = new Task_LoadToken();
        task.type = "img";
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (CommnAction.CheckStatus(obj)) {
                    token = new JsonParser().parse(obj.toString()).getAsJsonObject()
                            .get("data").getAsJsonObject().get("token").getAsString();
                    upload();
                } else {
                    hideLoading();
                    finish();
                }
            }
        };
        task.start();
    }

    /**
     * Uploads the next picked picture; after the last one the addresses go back to the caller.
     */
    private void upload() {
        if (urls.size() == uris.size()) {
            hideLoading();
            Intent intent = new Intent();
            intent.putExtra("filePaths", TextUtils.join(",", urls));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        byte[] bytes;
        try {
            bytes = Okio.buffer(Okio.source(getContentResolver().openInputStream(uris.get(urls.size())))).readByteArray();
        } catch (IOException e) {
            failed();
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String key = "icon_" + sdf.format(new Date()) + "_" + urls.size() + "_" + Math.round(Math.random() * 1000) + ".jpg";
        new UploadManager(BaseInfo.getQiNiuConfig()).put(bytes, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    urls.add(BaseInfo.getQiNiuUrl(1) + key);
                    upload();
                } else {
                    failed();
                }
            }
        }, null);
    }

    private void failed() {
        hideLoading();
        ToastUtil.showShort("上传失败");
        finish();
    }
}
