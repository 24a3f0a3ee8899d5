/*
 * Runs the login screen, which signs a user in either with a typed name and password through
 * Task_Login, or automatically by name alone through Task_Login1. The automatic name comes from a
 * PHONE intent extra or, once write-storage permission is held, from the first line of a hand-off
 * text file in external storage, which is deleted after use. onStart repeats this check every time
 * the activity starts. A successful typed login stores user info, saves the name, opens the web
 * view screen and binds the device for push; typing the default password opens a change-password
 * prompt instead.
 */
package com.example.gw.insurance.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.action.LoginAction;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.common.base.BaseRequestor;
import com.example.gw.insurance.common.http.CommnAction;
import com.example.gw.insurance.common.utils.ToastUtil;
import com.example.gw.insurance.model.OrgInfoModel;
import com.example.gw.insurance.task.Task_Login;
import com.example.gw.insurance.task.Task_Login1;
import com.example.gw.insurance.task.Task_registernotify;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.user_name)
    EditText etName;
    @InjectView(R.id.password)
    EditText etPsw;
    @InjectView(R.id.tv_login)
    TextView tvLogin;
    @InjectView(R.id.tv_find_psw)
    TextView tvFindPsw;
    @InjectView(R.id.tvProtect)
    TextView tvProtect;
    @InjectView(R.id.tvMLogin)
    TextView tvMLogin;


    /**
     * loginName is shared by both login paths and by the change-password dialog; password is set
     * only from the typed field.
     */
    private String loginName, password;
    /**
     * Hand-off file in the external storage root: read by Read, checked by hasFile and removed by
     * Delete.
     */
    private static final String FileName = "js_user_phone.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_login);
        getNbBar().hide();
        initUI();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onStart, through getAppData, reads the new extras
        // instead of those that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens or from the settings page, so
        // the auto-login check is repeated each time.
        getAppData();
    }

    private void initUI() {
        // All four views share onClick, which tells them apart by reference.
        tvLogin.setOnClickListener(this);
        tvFindPsw.setOnClickListener(this);
        tvProtect.setOnClickListener(this);
        tvMLogin.setOnClickListener(this);
    }

    private void getAppData() {
        // Any extras bundle selects the phone path; if PHONE is absent, loginName becomes null and
        // login1 is still called.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
                 loginName = bundle.getString("PHONE");
            etName.setText(loginName);
                 // The password field gets the same fixed value that login treats as needing a
                 // change; login1 itself sends only the name.
                 etPsw.setText("123456");
                 login1();

        }else {
            // Without extras the name can only come from the hand-off file, which needs the
            // storage permission first.
            ApplyPermission();
        }

    }

    private  void ApplyPermission(){
        // Below API 23 permissions are granted at install, so the check is skipped and control
        // falls through to the granted path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//大于6.0的要动态权限请求
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1000 must match the case in onRequestPermissionsResult; the answer
                // arrives there later, so this call returns here.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return;
            }
        }
        // Already granted: go on as the request's answer would.
        onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1000 is handled; other codes just reach the superclass.
        switch (requestCode) {
            case 1000:
                // An empty grantResults array counts as refusal and opens the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意请求权限
                    // If the file is missing, nothing happens and the form stays as it is. The
                    // file is deleted right after login1 starts; the name is already in loginName,
                    // so it is used once.
                    if (hasFile()){
                        loginName = Read();
                        etName.setText(loginName);
                        etPsw.setText("123456");
                        login1();
                        Delete();
                    }

                } else {
                    showDialog();
                    ToastUtil.showShort("请求权限被拒绝");
                }
                break;
        }
    }


    private void showDialog() {
        // setCancelable(false) blocks back and outside taps, so only yes (open app settings) or no
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage("处理案件需要读写权限，是否去设置？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        goToAppSetting();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        }).setCancelable(false).show();
    }

    /**
     * 前往权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's name opens its own details page in system settings; coming
        // back triggers onStart and the check again.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private String Read() {
        //判断内存卡是否可用，可以的话进行读取
        String mString="";
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            mString = "";
        } else {
            File filesDir = Environment.getExternalStorageDirectory();
            File file = new File(filesDir, FileName);
            FileInputStream fis = null;
            try {
                // Because of the existence check, FileNotFoundException is reached only if the
                // file can't be opened after passing it.
                if (file.exists()){
                    fis = new FileInputStream(file);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fis!=null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                try {
                    mString = reader.readLine();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mString;
    }

    private void Delete(){
        String state = Environment.getExternalStorageState();
        // Unmounted storage only shows a toast; the path check below still runs.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            ToastUtil.showShort("手机无sd卡");
        }
        File filesDir = Environment.getExternalStorageDirectory();
        File file1 = new File(filesDir, FileName);
        if (file1.exists()){
            file1.delete();
        }
    }

    private boolean hasFile() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state) ) {
            ToastUtil.showShort("手机无sd卡");
        }
        File filesDir = Environment.getExternalStorageDirectory();
        File file = new File(filesDir, FileName);
        // Answers only whether the file exists, not whether it can be read; as in Delete, the
        // mount check only shows a toast.
        return file.exists();
    }
    private void login1() {
        // The loading indicator is hidden in the callback whatever the result.
        showLoading();
        Task_Login1 task = new Task_Login1();
        task.userName = loginName;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                // On a failed status or a false setUserInfo, nothing further happens here and the
                // screen stays open.
                if (CommnAction.CheckStatus(obj)) {
                    if (LoginAction.setUserInfo(obj)) {
                        Intent mintent = new Intent(getActivity(), TBSWebViewActivity.class);
                        // If a TBSWebViewActivity is already in the task, CLEAR_TOP brings it
                        // forward and closes the activities above it; finish then removes this
                        // screen.
                        mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mintent);
                        finish();
                    }
                }
            }
        };
        task.start();
    }

    @Override
    public void onClick(View v) {
        if (v == tvLogin) {
            loginName = etName.getText().toString();
            password = etPsw.getText().toString();
            if (TextUtils.isEmpty(loginName)) {
                ToastUtil.showShort("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShort("请输入密码");
                return;
            }
            // The button stays disabled until login's callback re-enables it, so repeated taps
            // can't start parallel requests.
            tvLogin.setEnabled(false);
            login();

        } else if (v == tvFindPsw) {
            Intent intent = new Intent(this, FindPswActivity.class);
            startActivity(intent);
        } else if (v == tvProtect) {
            Intent intent = new Intent(this, ProtectSecretActivity.class);
            // The agreement page address is handed over as the webUrl extra.
            intent.putExtra("webUrl", "https://portal.example/WebAgreement/iosHarmless.html");
            startActivity(intent);
        } else if (v == tvMLogin) {
            Intent intent = new Intent(this, MobileLoginActivity.class);
            startActivity(intent);
        }
    }

    private void login() {
        showLoading();
        Task_Login task = new Task_Login();
        task.userName = loginName;
        task.pwd = password;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // The indicator and the button are restored before the status check, so both
                // recover on failure too.
                hideLoading();
                tvLogin.setEnabled(true);
                if (CommnAction.CheckStatus(obj)) {
                    // A typed password equal to the fixed default does not sign in. userId is read
                    // from the response's data object and the change-password dialog opens; user
                    // info is not stored on this path.
                    if ("123456".equals(password)) {
                        JsonParser parser = new JsonParser();
                        JsonObject o = parser.parse(obj.toString()).getAsJsonObject();
                        String userId = o.get("data").getAsJsonObject().get("userId").getAsString();
                        showdialog(userId);

                    } else {
                        // Only when setUserInfo succeeds is the name saved under username in the
                        // share preferences. The web view then opens, push registration is sent
                        // and the screen finishes; apply writes in the background.
                        if (LoginAction.setUserInfo(obj)) {
                            SharedPreferences pre = getSharedPreferences("share", MODE_PRIVATE);
                            SharedPreferences.Editor edit = pre.edit();
                            edit.putString("username", loginName);
                            edit.apply();
                            Intent mintent = new Intent(getActivity(), TBSWebViewActivity.class);
                            startActivity(mintent);
                            // registerNotify parses the same response again for data, userId and
                            // orgs.
                            registerNotify(obj);
                            finish();
                        }

                    }

                }
            }
        };
        task.start();
    }

    public void registerNotify(Object obj) {
        JsonParser parser = new JsonParser();
        JsonObject o = parser.parse(obj.toString()).getAsJsonObject();
        // Expects the response's data object to carry userId and an orgs array; Gson's get returns
        // null for a missing key, and the chained call then throws.
        final JsonObject data = o.get("data").getAsJsonObject();
        final String userId = data.get("userId").getAsString();
        final Task_registernotify r = new Task_registernotify();
        JsonArray orgs = data.get("orgs").getAsJsonArray();
        // An account with no organisation, or an organisation without these fields, binds with an empty
        // area code and tag.
        OrgInfoModel org = orgs.size() > 0 ? new Gson().fromJson(orgs.get(0), OrgInfoModel.class) : new OrgInfoModel();
        final String areaCode = org.areaCode == null ? "" : org.areaCode;
        String type = org.type;
        String tag = "";
        // The tag comes from the first org's type: 0 gives BX, 1 gives SY, and any other or
        // missing type leaves it empty. For example, type 1 with areaCode 3301 binds with tag SY
        // and area code 3301.
        if ("0".equals(type)) {
            tag = "BX";
        } else if ("1".equals(type)) {
            tag = "SY";
        }
       // A final copy lets the callback below capture the chosen tag.
       final  String  finalTag=tag;
        r.tag = tag;
        r.userId = userId;
        r.areaCode=areaCode;
        // The cloud push service's device id is sent with the binding and stored once the server
        // accepts it.
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        r.deviceId=deviceId;
        r.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (CommnAction.CheckStatus(obj)) {
                    // The three values are stored only on a successful status, so a failed
                    // registration leaves earlier stored values as they were.
                    SharedPreferences pre = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pre.edit();
                    edit.putString("aliDeviceId", deviceId);
                    edit.putString("tag", finalTag);
                    edit.putString("areaCode", areaCode);
                    edit.apply();
                }
            }

        };
        r.start();
    }

    public void showdialog(final String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The custom layout supplies title, message and two buttons; the negative one is hidden,
        // leaving confirm as the only button.
        View view2 = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(view2);
        final AlertDialog alertDialog = builder.create();
        TextView title = view2.findViewById(R.id.title);
        title.setText("提示");
        TextView tvDialog = view2.findViewById(R.id.message);
        tvDialog.setText("密码过于简单，请修改密码");
        Button btnQr = view2.findViewById(R.id.positiveButton);
        btnQr.setText("确定");
        btnQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // type 1 is passed with loginName and userId; this screen stays open underneath
                // ChangePswActivity.
                Intent intent = new Intent(getActivity(), ChangePswActivity.class);
                intent.putExtra("loginName", loginName);
                intent.putExtra("userId", userId);
                intent.putExtra("type", "1");
                startActivity(intent);
            }

        });
        Button btnQx = view2.findViewById(R.id.negativeButton);
        btnQx.setVisibility(View.GONE);
        // Outside taps don't close the prompt.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }
}
