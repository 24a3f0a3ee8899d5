// Stand-in for libVLC's LibVLC instance (org.videolan.libvlc): the real one loads VLC's native
// library with the given options; the stand-in player needs no library, so this only marks the
// instance that players and media are made from.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
