package com.example.gw.insurance.common.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.gw.insurance.InsuranceApplication;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.model.UpdateModel;
import com.example.gw.insurance.task.Task_UpdateApp;
import com.google.gson.Gson;

/**
 * Asks the server for the latest version; a newer one is offered with its notes and download link.
 */
public class UpdateAction {
    /**
     * showLatest decides only whether "already the latest" is said when no update is found.
     */
    public static void updateAction(final Context context, final boolean showLatest) {
        Task_UpdateApp task = new Task_UpdateApp();
        task.version = getAppVersion();
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (CommnAction.CheckStatus(obj)) {
                    final UpdateModel model = new Gson().fromJson(CommnAction.getInfo2(obj), UpdateModel.class);
                    if (compareVersion(model.newversion, getAppVersion()) > 0) {
                        new AlertDialog.Builder(context)
                                .setTitle("发现新版本" + model.newversion)
                                .setMessage(model.updateinfo)
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.updateurl)));
                                    }
                                })
                                .setNegativeButton("以后再说", null)
                                .show();
                    } else if (showLatest) {
                        ToastUtil.showShort("当前已是最新版本");
                    }
                }
            }
        };
        task.start();
    }

    /**
     * The manifest's versionName.
     */
    public static String getAppVersion() {
        Context context = InsuranceApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted version numbers part by part, so 1.10 is newer than 1.9.
     */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
