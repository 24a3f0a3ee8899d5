package com.example.gw.insurance.ui;

import android.os.Bundle;

/**
 * Shows the insurance page given as "webUrl" from the portal.
 */
public class InsuranceWebActivity extends ProtectSecretActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("保险");
    }
}
