/*
 * Groups the icon, tips and title views of one tab item for direct field access.
 */
package com.example.gw.insurance.common.controls;

import android.widget.ImageView;
import android.widget.TextView;

public class FrmTabItemViewModel {
    public ImageView ivIcon;
    public TextView tvTips;
    public TextView tvTitle;
}
