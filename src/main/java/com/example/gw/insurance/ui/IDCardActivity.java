package com.example.gw.insurance.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.ocr.sdk.OCR;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseInfo;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.AppUtil;
import com.example.gw.insurance.common.utils.PhotoUtils;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.task.Task_LoadToken;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Takes a picture of a card and reads it: flag "1" the front of an ID card (name, sfzId), "2" its
 * back, "3" a bank card (bankCardNumber). The picture is uploaded and returned as picUrl.
 */
public class IDCardActivity extends BaseActivity {

    private final String path = AppUtil.getStoragePath() + "/idcard.jpg";
    private final Intent result = new Intent();
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
        getNbBar().setNBTitle("1".equals(flag) ? "身份证正面" : "2".equals(flag) ? "身份证反面" : "银行卡");
        PhotoUtils.takePicture(this, path, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        showLoading();
        if ("2".equals(flag)) {
            loadToken();
            return;
        }
        OCR.OnResultListener listener = new OCR.OnResultListener() {
            @Override
            public void onResult(OCR.Result r) {
                if ("1".equals(flag) && r.name != null && r.idNumber != null) {
                    result.putExtra("name", r.name).putExtra("sfzId", r.idNumber);
                    loadToken();
                } else if ("3".equals(flag) && r.bankCardNumber != null) {
                    result.putExtra("bankCardNumber", r.bankCardNumber);
                    loadToken();
                } else {
                    failed("未识别到卡片信息，请重新拍摄");
                }
            }

            @Override
            public void onError(String error) {
                failed("识别失败");
            }
        };
        if ("1".equals(flag)) {
            OCR.getInstance(this).recognizeIDCard(new File(path), listener);
        } else {
            OCR.getInstance(this).recognizeBankCard(new File(path), listener);
        }
    }

    private void loadToken() {
        Task_LoadToken task = new Task_LoadToken();
        task.type = "img";
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (CommnAction.CheckStatus(obj)) {
                    uploadFile(new JsonParser().parse(obj.toString()).getAsJsonObject()
                            .get("data").getAsJsonObject().get("token").getAsString());
                } else {
                    hideLoading();
                    finish();
                }
            }
        };
        task.start();
    }

    private void uploadFile(String token) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String key = "icon_" + sdf.format(new Date()) + "_" + Math.round(Math.random() * 1000) + ".jpg";
        new UploadManager(BaseInfo.getQiNiuConfig()).put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    hideLoading();
                    setResult(RESULT_OK, result.putExtra("picUrl", BaseInfo.getQiNiuUrl(1) + key));
                    finish();
                } else {
                    failed("上传失败");
                }
            }
        }, null);
    }

    private void failed(String msg) {
        hideLoading();
        ToastUtil.showShort(msg);
        finish();
    }
}
