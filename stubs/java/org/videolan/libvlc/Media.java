// Stand-in for libVLC's Media: the address of a stream. Options tune VLC's demuxers and network
// caching, which the stand-in player does not have, so they are accepted and not used.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
    }

    public void release() {
    }
}
