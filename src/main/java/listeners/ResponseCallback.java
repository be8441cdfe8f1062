/*
 * Acts both as an RxJava SingleObserver for the device lookup and as a Retrofit Callback for the
 * channel list. Each handler returns at once unless the kind matches its role. The target is cast
 * to SpeedtestActivity for kind 3 and to TVActivity for kind 4, and startTime lets each success
 * log the request's duration in ms.
 */
package listeners;

import android.widget.TextView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import logging.Logger;
import watch.kino.R;
import watch.kino.activity.SpeedtestActivity;
import watch.kino.activity.TVActivity;
import watch.kino.model.ChannelListResponse;
import watch.kino.model.DeviceLookupResponse;
import watch.kino.model.DeviceSetting;
import watch.kino.model.ValueLabelOption;

/**
 * Answer of a screen's request, by kind. Kind 3 (the speed test, device settings): the server
 * location chosen for this device is added to the connection line. Kind 4 (TVActivity): the
 * channel list.
 */
public final class ResponseCallback implements SingleObserver<DeviceLookupResponse>, retrofit2.Callback<ChannelListResponse> {
	public final Object target;
	public final long startTime;
	public final int kind;

	public ResponseCallback(Object target, long startTime, int kind) {
		this.target = target;
		this.startTime = startTime;
		this.kind = kind;
	}

	@Override
	public void onSubscribe(Disposable d) {
		// The subscription is added to the activity's disposables, so it can be disposed together
		// with the rest of the screen's work.
		if (kind == 3) ((SpeedtestActivity) target).disposables.add(d);
	}

	@Override
	public void onSuccess(DeviceLookupResponse response) {
		if (kind != 3) return;
		Logger.log("getDeviceSettings: %d ms", System.currentTimeMillis() - startTime);
		SpeedtestActivity activity = (SpeedtestActivity) target;
		// Returns quietly when the screen is finishing or the response has no device or no device
		// settings.
		if (activity.isFinishing() || response.getDevice() == null || response.getDevice().getSettings() == null) return;
		DeviceSetting location = response.getDevice().getSettings().getServerLocation();
		if (location == null || location.getOptions() == null) return;
		// The label shown is that of the first option whose value equals the setting's current
		// value. The loop stops after appending it, and with no match nothing is added.
		for (ValueLabelOption option : location.getOptions()) {
			if (option.getValue() != null && option.getValue().equals(location.getValue())) {
				TextView status = activity.findViewById(R.id.status);
				status.append("\n" + location.getLabel() + ": " + option.getLabel());
				return;
			}
		}
	}

	@Override
	public void onError(Throwable e) {
		if (kind == 3) Logger.error(e, "getDeviceSettings");
	}

	/** Kind 4 (TVActivity, v1/tv): the channels go to the app state and the grid. */
	@Override
	public void onResponse(retrofit2.Call<ChannelListResponse> call, retrofit2.Response<ChannelListResponse> response) {
		if (kind != 4) return;
		Logger.log("getTV: %d ms", System.currentTimeMillis() - startTime);
		TVActivity activity = (TVActivity) target;
		// Nothing is drawn when the screen is finishing or its grid view is null.
		if (activity.isFinishing() || activity.gridView == null) return;
		ChannelListResponse body = response.body();
		// An HTTP error, an empty body and a body without channels all lead to the same error
		// state.
		if (!response.isSuccessful() || body == null || body.getChannels() == null) {
			activity.showChannelsError();
			return;
		}
		activity.showChannels(body.getChannels());
	}

	@Override
	public void onFailure(retrofit2.Call<ChannelListResponse> call, Throwable t) {
		// A cancelled call is neither logged nor shown as an error on the grid.
		if (kind != 4 || call.isCanceled()) return;
		Logger.error(t, "getTV");
		TVActivity activity = (TVActivity) target;
		if (!activity.isFinishing() && activity.gridView != null) activity.showChannelsError();
	}
}
