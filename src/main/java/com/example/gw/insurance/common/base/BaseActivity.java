package com.example.gw.insurance.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;
import com.example.gw.insurance.common.component.WaitDialog;

/**
 * Screen with a title bar above the content that setLayout puts in; the bar exists from onCreate on.
 */
public class BaseActivity extends Activity {
    private NbBar nbBar;
    private WaitDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        nbBar = new NbBar(findViewById(R.id.nb_bar));
    }

    public void setLayout(int layoutId) {
        ViewGroup content = findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutId, content, true);
        ButterKnife.inject(this);
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void showLoading() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new WaitDialog(this, R.style.DialogStyle);
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static class NbBar {
        private final View bar;

        NbBar(View bar) {
            this.bar = bar;
        }

        public void hide() {
            bar.setVisibility(View.GONE);
        }

        public void setNBTitle(String title) {
            ((TextView) bar.findViewById(R.id.nb_title)).setText(title);
        }
    }
}
