/*
 * Receives the server's answer about this device and fills the settings screen from it. The
 * response is stored for the activity first; then the name, the server list and a multi-line
 * summary are written into those of the fragment's preferences that exist. A failure only records
 * a short code in ServerState.lastError, which the next success clears.
 */
package watch.kino.activity;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import logging.Logger;
import mirrors.ServerState;
import retrofit2.HttpException;
import watch.kino.model.DeviceInfo;
import watch.kino.model.DeviceLookupResponse;
import watch.kino.model.DeviceSetting;
import watch.kino.model.DeviceSettings;
import watch.kino.model.ValueLabelOption;

/**
 * This device's settings from the server, for the settings screen: kept in
 * {@link SettingsActivity#deviceSettings}, shown as the device name, the server (its options become
 * the list's entries) and a summary of the other settings. A failure is the mirror's last error.
 */
public final class DeviceSettingsCallback implements SingleObserver<DeviceLookupResponse> {
	public final SettingsActivity.SettingsFragment fragment;
	/**
	 * The time the request was sent, used only to log how long it took.
	 */
	public final long startTime;

	public DeviceSettingsCallback(SettingsActivity.SettingsFragment fragment, long startTime) {
		this.fragment = fragment;
		this.startTime = startTime;
	}

	@Override
	public void onSubscribe(Disposable d) {
	}

	@Override
	public void onSuccess(DeviceLookupResponse response) {
		Logger.log("getDeviceSettings: %d ms", System.currentTimeMillis() - startTime);
		ServerState.lastError = null;
		// The response is stored before the attachment check, so the activity keeps the latest
		// answer even when the fragment is gone.
		SettingsActivity.deviceSettings = response;
		DeviceInfo device = response.getDevice();
		// Nothing is drawn without a device, or once the fragment has left its activity.
		if (device == null || fragment.getActivity() == null) return;

		Preference name = fragment.findPreference("device_name");
		if (name != null) name.setSummary(device.getTitle());

		DeviceSettings settings = device.getSettings();
		if (settings == null) return;
		ListPreference server = fragment.findPreference("server");
		DeviceSetting location = settings.getServerLocation();
		if (server != null && location != null && location.getOptions() != null) {
			List<ValueLabelOption> options = location.getOptions();
			// Entries and values are parallel arrays: index i carries option i's label and its
			// value as text, which is the form a ListPreference stores.
			CharSequence[] entries = new CharSequence[options.size()];
			CharSequence[] values = new CharSequence[options.size()];
			for (int i = 0; i < options.size(); i++) {
				entries[i] = options.get(i).getLabel();
				values[i] = String.valueOf(options.get(i).getValue());
			}
			server.setEntries(entries);
			server.setEntryValues(values);
			// The current value is set only after both arrays, so it can match one of the new
			// entry values.
			if (location.getValue() != null) server.setValue(String.valueOf(location.getValue()));
			SettingsActivity.SettingsFragment.updateSummary(server);
		}

		Preference summary = fragment.findPreference("device_settings");
		if (summary != null) {
			StringBuilder text = new StringBuilder();
			DeviceSetting[] all = {settings.getSupportSsl(), settings.getSupportHevc(), settings.getSupportHdr(),
					settings.getSupport4k(), settings.getMixedPlaylist(), settings.getStreamingType()};
			for (DeviceSetting setting : all) {
				if (setting == null) continue;
				// The newline goes only between lines, and settings missing from the response are
				// skipped.
				if (text.length() > 0) text.append('\n');
				text.append(setting.getLabel()).append(": ").append(describe(setting));
			}
			summary.setSummary(text.toString());
		}
	}

	@Override
	public void onError(Throwable e) {
		Logger.error(e, "getDeviceSettings");
		// An HTTP failure is kept as its status code, such as "503"; any other failure is kept as
		// the exception's simple class name.
		ServerState.lastError = e instanceof HttpException
				? String.valueOf(((HttpException) e).code())
				: e.getClass().getSimpleName();
	}

	/** The label of the chosen option, or the raw value when the setting has no options. */
	private static String describe(DeviceSetting setting) {
		Integer value = setting.getValue();
		if (setting.getOptions() != null) {
			for (ValueLabelOption option : setting.getOptions()) {
				if (option.getValue() != null && option.getValue().equals(value)) return option.getLabel();
			}
		}
		// With no matching option the raw number is shown. With options 0 and 1, a value of 5
		// gives "5", and a null value gives "null".
		return String.valueOf(value);
	}
}
