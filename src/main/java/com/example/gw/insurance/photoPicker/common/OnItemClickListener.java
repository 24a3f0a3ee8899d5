/*
 * Callback invoked with an image and its list position when an item is clicked.
 */
package com.example.gw.insurance.photoPicker.common;

import com.example.gw.insurance.photoPicker.bean.Image;

public interface OnItemClickListener {
	void onClick(int position, Image image);
}
