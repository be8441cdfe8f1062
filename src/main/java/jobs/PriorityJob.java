/*
 * Runs one download request from start to end and reports back only through the request's deliver
 * methods. It adds the request's query parameters and headers to the URL, uses the request's own
 * client or else the shared DownloadClient, and stores the call on the request before running it.
 * The cancelled flag is checked before the request, between chunks and on an I/O failure, and a
 * cancelled run returns with no callback at all. A successful run ends with a final progress
 * report, then analytics, then completion, in that order.
 */
package jobs;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import app.pool.DownloadRequest;
import core.DownloadClient;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one queued download on a pool thread: GET the URL, write the body to dirPath/fileName with
 * progress, then report completion or the error. Ordered in the pool by priority, then sequence.
 */
public final class PriorityJob implements Runnable {
	/**
	 * Copied from the request when the job is built, so the pool's ordering does not follow later
	 * changes to the request.
	 */
	public final int priority;
	public final int sequence;
	public final DownloadRequest request;

	public PriorityJob(DownloadRequest request) {
		this.request = request;
		this.priority = request.priority;
		this.sequence = request.sequenceNumber;
	}

	@Override
	public void run() {
		if (request.cancelled) return;
		long start = System.currentTimeMillis();
		// HttpUrl.parse returns null for a string that is not a valid http or https URL, so the
		// error is reported without touching the network.
		HttpUrl parsed = HttpUrl.parse(request.url);
		if (parsed == null) {
			request.deliverError(new ANError("bad url: " + request.url));
			return;
		}
		HttpUrl.Builder url = parsed.newBuilder();
		for (Map.Entry<String, String> e : request.queryParameters.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
		Request.Builder builder = new Request.Builder().url(url.build());
		for (Map.Entry<String, String> e : request.headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
		// The request's own client takes precedence, and the shared DownloadClient is used only
		// when the request has none.
		OkHttpClient client = (request.client != null ? request.client : DownloadClient.instance).client();
		request.call = client.newCall(builder.build());
		// Try-with-resources closes the response on every path, including the early returns below.
		try (Response response = request.call.execute()) {
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				ANError error = new ANError("HTTP " + response.code());
				error.setErrorCode(response.code());
				error.setErrorDetail("responseFromServerError");
				if (body != null) error.setErrorBody(body.string());
				request.deliverError(error);
				return;
			}
			// contentLength is -1 when the server sends no length, so total may be -1 in every
			// progress report.
			long total = body.contentLength();
			long done = 0;
			File dir = new File(request.dirPath);
			// mkdirs returns false if the directory appeared in the meantime, and the isDirectory
			// check lets that case through.
			if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) throw new IOException("cannot create " + dir);
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, request.fileName))) {
				int n;
				while ((n = in.read(buffer)) != -1) {
					// A cancellation between chunks stops the write and sends no callback, and the
					// partly written file is left on disk.
					if (request.cancelled) return;
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					// Progress is sent at most once every 100 ms, and lastReport starts at 0, so
					// the first chunk is always reported.
					if (now - lastReport >= 100) {
						lastReport = now;
						request.deliverProgress(done, total);
					}
				}
			}
			// This report covers the last bytes, which the 100 ms limit may have skipped inside
			// the loop.
			request.deliverProgress(done, total);
			request.deliverAnalytics(System.currentTimeMillis() - start, done);
			request.deliverComplete();
		} catch (IOException e) {
			// An I/O failure on a request that is already cancelled is dropped without an error.
			if (request.cancelled) return;
			ANError error = new ANError(e);
			error.setErrorDetail("connectionError");
			request.deliverError(error);
		}
	}
}
