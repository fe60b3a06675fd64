// Stand-in for ExoPlayer's TrackSelectionView: lists one renderer's tracks ("Video 1", "Audio 1",
// ...) after "None" (when the disable option is shown) and "Auto" as single choices; with one
// track per type the choice is shown, not applied.
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class TrackSelectionView extends LinearLayout {

    private final RadioGroup choices;
    private com.google.android.exoplayer2.k.c trackSelector;
    private int rendererIndex;
    private boolean showDisableOption;
    private boolean allowAdaptiveSelections;

    public TrackSelectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        choices = new RadioGroup(context);
        addView(choices);
    }

    /** getDialog */
    public static Pair<AlertDialog, TrackSelectionView> a(Activity activity, CharSequence title,
            com.google.android.exoplayer2.k.c trackSelector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        view.trackSelector = trackSelector;
        view.rendererIndex = rendererIndex;
        view.updateChoices();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return Pair.create(dialog, view);
    }

    public void setShowDisableOption(boolean showDisableOption) {
        this.showDisableOption = showDisableOption;
        updateChoices();
    }

    /**
     * Only stored here; no choice changes. In ExoPlayer this flag lets several tracks of one group
     * be picked together.
     */
    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        this.allowAdaptiveSelections = allowAdaptiveSelections;
    }

    private void updateChoices() {
        choices.removeAllViews();
        if (showDisableOption) {
            addChoice("None");
        }
        int auto = addChoice("Auto");
        com.google.android.exoplayer2.k.e.a_2 info = trackSelector.c();
        if (info != null) {
            int type = info.a(rendererIndex);
            String label = type == 2 ? "Video" : type == 1 ? "Audio" : "Text";
            int count = info.b(rendererIndex).b;
            for (int i = 0; i < count; i++) {
                addChoice(label + " " + (i + 1));
            }
        }
        // Auto is always checked in this stub. ExoPlayer instead checks None, Auto or the tracks
        // that match the selector's current parameters.
        choices.check(auto);
    }

    private int addChoice(String text) {
        RadioButton button = new RadioButton(getContext());
        button.setId(View.generateViewId());
        button.setText(text);
        choices.addView(button);
        return button.getId();
    }
}
