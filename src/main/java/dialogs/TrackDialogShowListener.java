package dialogs;

import android.content.DialogInterface;

import watch.kino.player.TrackSelectionView;

/**
 * On showing the track dialog (kind 1), focuses the checked row so the D-pad starts there.
 */
public final class TrackDialogShowListener implements DialogInterface.OnShowListener {
    public final TrackSelectionView view;
    public final int kind;

    public TrackDialogShowListener(TrackSelectionView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs once the dialog is on screen, when its rows exist and can take focus.
        view.focusChecked();
    }
}
