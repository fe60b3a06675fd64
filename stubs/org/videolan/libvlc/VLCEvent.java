// Stand-in for libVLC's VLCEvent (libVLC is served only as native Android code that cannot load here).
package org.videolan.libvlc;

public abstract class VLCEvent {

    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
