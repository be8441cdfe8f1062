package app.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform trusts. When the platform refuses a server chain only because the
 * device clock is off, the chain is accepted if every certificate is valid at the clock that
 * {@link ClockSync} trusts (device time plus the measured offset).
 */
public final class ClockAwareTrustManager implements X509TrustManager {
	public final X509TrustManager platform;

	public ClockAwareTrustManager(X509TrustManager platform) {
		this.platform = platform;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			platform.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			// Any other refusal, or a date refusal while the clock offset is not trusted, is
			// rethrown as the platform gave it.
			if (!ClockSync.isClockTrusted() || !isDateError(e)) throw e;
			// Example: with offsetMs 7200000, the certificates are checked at the device time plus
			// 2 h.
			Date now = new Date(System.currentTimeMillis() + ClockSync.offsetMs);
			// checkValidity throws on the first certificate outside its validity dates, so every
			// certificate in the chain must pass.
			for (X509Certificate certificate : chain) certificate.checkValidity(now);
		}
	}

	static boolean isDateError(Throwable e) {
		// Walks the cause chain, because the date exception may be wrapped in another
		// CertificateException.
		for (; e != null; e = e.getCause()) {
			if (e instanceof java.security.cert.CertificateExpiredException
					|| e instanceof java.security.cert.CertificateNotYetValidException) return true;
		}
		return false;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
