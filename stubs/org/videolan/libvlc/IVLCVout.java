// Stand-in for libVLC's IVLCVout (libVLC's native code cannot load here): the video output the
// stand-in MediaPlayer does not draw to.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoView);

    void attachViews();

    void setWindowSize(int width, int height);
}
