/*
 * Shows the signed-in user's name and avatar from an AccountInfo answer. The binder is handed to a
 * Retrofit call as its callback. It writes into the views it was built with, and does nothing once
 * their activity is finishing or destroyed.
 */
package ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui3.AppUtils;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import watch.kino.model.AccountInfo;
import watch.kino.model.UserInfo;

/**
 * The account of v1/user in the drawer header (kind 10): user name and avatar.
 */
public final class AccountViewBinder implements Callback<AccountInfo> {
	public final Activity activity;
	public final TextView nameView;
	public final CircleImageView avatarView;
	public final int kind;

	public AccountViewBinder(Activity activity, TextView nameView, CircleImageView avatarView, int kind) {
		this.activity = activity;
		this.nameView = nameView;
		this.avatarView = avatarView;
		this.kind = kind;
	}

	@Override
	public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
		// The answer may arrive after the screen has gone, and a Glide load into a destroyed
		// activity would fail, so binding stops here.
		if (activity.isFinishing() || activity.isDestroyed()) return;
		AccountInfo body = response.body();
		// An error status leaves the body null, and an answer may also lack a user; both cases end
		// in one warning with the HTTP code.
		UserInfo user = body != null ? body.getUser() : null;
		if (user == null) {
			Logger.warn("account info: HTTP %s", response.code());
			return;
		}
		if (nameView != null) {
			// The display name comes first; a null or empty name falls back to the username.
			nameView.setText(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getUsername());
		}
		String avatar = user.getAvatar();
		// An empty avatar leaves the avatar view as it was; otherwise the URL goes through
		// AppUtils.filterGravatarUrl before Glide loads it.
		if (avatarView != null && !TextUtils.isEmpty(avatar)) {
			Glide.with(activity).load(AppUtils.filterGravatarUrl(avatar)).into(avatarView);
		}
	}

	@Override
	public void onFailure(Call<AccountInfo> call, Throwable t) {
		// A cancelled call is not treated as a failure, so it is not logged.
		if (!call.isCanceled()) Logger.warn(t, "account info failed");
	}
}
