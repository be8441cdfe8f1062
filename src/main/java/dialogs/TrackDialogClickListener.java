package dialogs;

import android.content.DialogInterface;

import watch.kino.player.TrackSelectionView;

/**
 * OK of the track dialog (kind 1): applies and remembers the choice.
 */
public final class TrackDialogClickListener implements DialogInterface.OnClickListener {
    public final TrackSelectionView view;
    public final int kind;

    public TrackDialogClickListener(TrackSelectionView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button pressed is not checked: any dialog button this is set on applies the current
        // selection.
        view.applySelection();
    }
}
