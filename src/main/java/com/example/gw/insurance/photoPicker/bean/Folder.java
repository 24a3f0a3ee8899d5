/*
 * Data holder for one group of images, with a display name, a path, a cover image and the image
 * list; two folders compare equal when their paths match, ignoring case.
 */
package com.example.gw.insurance.photoPicker.bean;

import java.util.List;

public class Folder{
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;
    /**
     * Set only through the one-argument constructor; false unless that constructor is given true.
     */
    public boolean isAll = false;

    public Folder() {
    }

    public Folder(boolean isAll) {
        this.isAll = isAll;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            // Paths that differ only in case, for example "/DCIM" and "/dcim", count as the same
            // folder.
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        // Reached only when o is not a Folder; Object's identity check then returns false, because
        // this and o are different objects.
        return super.equals(o);
    }
}
