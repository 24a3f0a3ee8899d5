package com.example.gw.insurance.photoPicker.bean;

/**
 * A picture on the device; two images are equal when their paths match ignoring case, as Folder.
 */
public class Image {
    public String path;
    public String name;
    public long time;

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path.equalsIgnoreCase(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path.toLowerCase().hashCode();
    }
}
