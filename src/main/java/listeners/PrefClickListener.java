package listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.network.ApiTimingInterceptor;
import app.ui3.AppUtils;
import app.ui3.DialogChangeLogLoader;
import app.ui3.UpdateCheckCallback;
import holders.ActivityHolder;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.App;
import watch.kino.activity.SettingsActivity;
import watch.kino.activity.SpeedtestActivity;
import watch.kino.model.AuthToken;

/**
 * Click on a settings entry, by kind: 0 check for an app update, 2 clear the image cache, 3 unlink
 * this device, 4 show the changelog, 5 open the speed test, 6 the system caption settings,
 * 7 show the API timing log.
 */
public final class PrefClickListener implements Preference.OnPreferenceClickListener {
	/** The changelog, a text file beside the API on the current mirror. */
	public static final String CHANGELOG_PATH = "changelog.txt";

	public final SettingsActivity.SettingsFragment fragment;
	public final int kind;

	public PrefClickListener(SettingsActivity.SettingsFragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Activity activity = fragment.getActivity();
		// A fragment no longer attached to an activity leaves the click unhandled.
		if (activity == null) return false;
		// There is no case 1, so kind 1 and any unknown kind fall to default and return false.
		switch (kind) {
			case 0:
				AppUtils.checkForUpdates(activity, true, new UpdateCheckCallback());
				return true;
			case 2:
				clearImageCache(activity);
				return true;
			case 3:
				unlink(activity);
				return true;
			case 4:
				App.getApi().downloadTextFile(CHANGELOG_PATH).enqueue(new DialogChangeLogLoader(new ActivityHolder(activity)));
				return true;
			case 5:
				activity.startActivity(new Intent(activity, SpeedtestActivity.class));
				return true;
			case 6:
				// A device without a caption settings screen throws here. The error is only
				// logged, and the click still counts as handled.
				try {
					activity.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
				} catch (ActivityNotFoundException e) {
					Logger.error(e);
				}
				return true;
			case 7:
				showTimingLog(activity);
				return true;
			default:
				return false;
		}
	}

	/** Memory cache now, on the main thread; the disk cache on an I/O thread, then a toast. */
	private void clearImageCache(Activity activity) {
		// The application context is used so the disk task and the toast do not hold on to the
		// activity.
		final android.content.Context app = activity.getApplicationContext();
		// Glide clears the memory cache on the main thread and the disk cache off it, so the two
		// steps run on different threads.
		Glide.get(app).clearMemory();
		// The fragment holds the subscription so it is disposed with the fragment.
		fragment.disposables.add(Completable.fromAction(() -> Glide.get(app).clearDiskCache())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> Toast.makeText(app, "Кэш изображений очищен", Toast.LENGTH_SHORT).show(),
						Logger::error));
	}

	/** Tells the server to forget this device, drops the tokens and starts over at the launch screen (activation). */
	private void unlink(final Activity activity) {
		App.getApi().unlink().enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				// If the server refuses, the tokens are kept and the device stays linked.
				if (!response.isSuccessful()) {
					Toast.makeText(activity, "Ошибка: " + response.code(), Toast.LENGTH_LONG).show();
					return;
				}
				AuthToken session = App.getSessionModel(activity);
				// The tokens are cleared before the restart, so the new task does not read the old
				// ones.
				session.setAccessToken("");
				session.setRefreshToken("");
				session.setExpiresAt(0L);
				// NEW_TASK with CLEAR_TASK drops every screen of the app, so Back cannot return
				// here. Without a launch intent, only this activity closes.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
				}
				activity.finish();
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				Logger.error(t);
				// String.valueOf turns a null message into "null" instead of throwing.
				Toast.makeText(activity, String.valueOf(t.getLocalizedMessage()), Toast.LENGTH_LONG).show();
			}
		});
	}

	private static void showTimingLog(Activity activity) {
		ArrayList<String> lines;
		// addLog is static synchronized, so the class lock keeps the copy consistent.
		synchronized (ApiTimingInterceptor.class) {
			lines = new ArrayList<>(ApiTimingInterceptor.timingLog);
		}
		StringBuilder text = new StringBuilder();
		// The log is walked backwards, so its last entry is shown first.
		for (int i = lines.size() - 1; i >= 0; i--) {
			text.append(lines.get(i)).append('\n');
		}
		// An empty log shows a dash instead of a blank message.
		new AlertDialog.Builder(activity)
				.setTitle("Журнал времени запросов")
				.setMessage(text.length() == 0 ? "—" : text.toString())
				.setPositiveButton(android.R.string.ok, new ButtonCallback(1))
				.show();
	}
}
