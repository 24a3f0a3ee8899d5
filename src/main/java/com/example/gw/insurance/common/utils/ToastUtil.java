package com.example.gw.insurance.common.utils;

import android.widget.Toast;

import com.example.gw.insurance.InsuranceApplication;

public class ToastUtil {
    public static void showShort(String message) {
        Toast.makeText(InsuranceApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
