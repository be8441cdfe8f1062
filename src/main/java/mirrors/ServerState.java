package mirrors;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import core.MirrorEntry;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

/**
 * The API mirrors, from the "mirrors" setting (base URLs, one a line), and the one in use,
 * which the URL manager holds as the global domain of every API client.
 */
public final class ServerState {
	public static final ArrayList<MirrorEntry> mirrors = new ArrayList<>();
	public static int currentIndex;
	public static String lastError;

	private ServerState() {}

	public static void load(Context context) {
		mirrors.clear();
		String setting = PreferenceManager.getDefaultSharedPreferences(context).getString("mirrors", "");
		// Splits on any whitespace, so spaces and blank lines also separate entries; lines HttpUrl
		// cannot parse as http or https URLs are skipped.
		for (String line : setting.split("\\s+")) {
			HttpUrl url = HttpUrl.parse(line);
			if (url != null) mirrors.add(new MirrorEntry(url));
		}
		// With no valid mirror, the global domain is left as it was.
		if (mirrors.isEmpty()) return;
		// A saved index past a shorter list restarts at 0.
		ensureValidIndex();
		RetrofitUrlManager.getInstance().setGlobalDomain(mirrors.get(currentIndex).url.toString());
	}

	public static void ensureValidIndex() {
		if (currentIndex < 0 || currentIndex >= mirrors.size()) currentIndex = 0;
	}

	/** The host in use (the URL manager's global domain) and its place in the mirror list, e.g. "api.host (2/3)". */
	public static String getStatus() {
		HttpUrl domain = RetrofitUrlManager.getInstance().getGlobalDomain();
		if (domain == null) return null;
		// Without mirrors only the host is shown, with no position.
		if (mirrors.isEmpty()) return domain.host();
		ensureValidIndex();
		return domain.host() + " (" + (currentIndex + 1) + "/" + mirrors.size() + ")";
	}

	/** Moves on to the next mirror (round robin) and makes it the global domain; the last error belonged to the old one. */
	public static void selectNext() {
		if (mirrors.isEmpty()) return;
		ensureValidIndex();
		// For example, index 2 of 3 mirrors wraps round to 0.
		currentIndex = (currentIndex + 1) % mirrors.size();
		lastError = null;
		RetrofitUrlManager.getInstance().setGlobalDomain(mirrors.get(currentIndex).url.toString());
	}
}
