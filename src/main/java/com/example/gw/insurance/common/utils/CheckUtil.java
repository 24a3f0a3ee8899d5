package com.example.gw.insurance.common.utils;

import android.widget.EditText;

public class CheckUtil {
    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True when the trimmed text is at least minLength characters long.
     */
    public static boolean checkPswLength(EditText editText, int minLength) {
        return editText.getText().toString().trim().length() >= minLength;
    }
}
