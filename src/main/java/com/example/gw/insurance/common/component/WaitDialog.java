/*
 * Shows a modal wait dialog with a transparent layout and the given theme; touches outside it do
 * not close it.
 */
package com.example.gw.insurance.common.component;

import android.app.Dialog;
import android.content.Context;

import com.example.gw.insurance.R;

public class WaitDialog extends Dialog {
    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_transparent);
        setCanceledOnTouchOutside(false);
    }
}
