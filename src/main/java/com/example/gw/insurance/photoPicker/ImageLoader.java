/*
 * Separates image drawing from the picker: callers pass a file path and a target ImageView, and
 * because the interface is Serializable, any implementation must be serializable too.
 */
package com.example.gw.insurance.photoPicker;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable{
    void displayImage(Context context, String path, ImageView imageView);
}
