/*
 * Runs the answer to a confirm dialog. Only onConfirm acts, and only for kind 18: target is cast
 * to an ExoPlayer Download, and HlsDownloadService is asked to remove the download by its request
 * id. Cancelling does nothing.
 */
package actions;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadService;

import app.ui3.DialogCallback;
import com.google.android.exoplayer2.offline.Download;
import watch.kino.download.HlsDownloadService;

/** Answer of a confirm dialog, by kind. Kind 18: delete the download (files and entry). */
public final class ContextAction implements DialogCallback {
	public final Context context;
	public final Object target;
	public final int kind;
	public final boolean flag;

	public ContextAction(Context context, Object target, int kind, boolean flag) {
		this.context = context;
		this.target = target;
		this.kind = kind;
		this.flag = flag;
	}

	@Override
	public void onConfirm() {
		// For kind 18, target must be a Download, or the cast below throws ClassCastException.
		if (kind == 18) {
			Download download = (Download) target;
			// The last argument is false, so the removal does not ask the service to start in the
			// foreground.
			DownloadService.sendRemoveDownload(context, HlsDownloadService.class, download.request.id, false);
		}
	}

	@Override
	public void onCancel() {
	}
}
