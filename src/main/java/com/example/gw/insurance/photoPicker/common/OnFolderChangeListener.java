/*
 * Callback invoked with a folder and its position when the chosen folder changes.
 */
package com.example.gw.insurance.photoPicker.common;

import com.example.gw.insurance.photoPicker.bean.Folder;

public interface OnFolderChangeListener {
    void onChange(int position, Folder folder);
}
