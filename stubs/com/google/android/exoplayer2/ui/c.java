// Stand-in for ExoPlayer's PlayerView (obfuscated name c): a renderer is not rebuilt here, so the
// view is a black frame that keeps its player, controller flag and resize mode.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ag;

public class c extends FrameLayout {

    private ag player;
    private boolean useController = true;
    private int resizeMode;

    public c(Context context) {
        this(context, null);
    }

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setPlayer(ag player) {
        this.player = player;
    }
}
