/*
 * Receives the picker's selection events: a single pick, an image added to or removed from a
 * multi-selection, and a file produced by the camera; being Serializable, implementations must be
 * serializable as well.
 */
package com.example.gw.insurance.photoPicker.common;

import java.io.File;
import java.io.Serializable;

public interface Callback extends Serializable{
    void onSingleImageSelected(String path);

    void onImageSelected(String path);

    void onImageUnselected(String path);

    void onCameraShot(File imageFile);
}
