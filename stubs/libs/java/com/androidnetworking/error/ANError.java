// Stand-in for Fast Android Networking's ANError (com.androidnetworking:android-networking is not on Maven Central):
// only the members the app calls.
package com.androidnetworking.error;

/** A failed request: the HTTP code (0 when none came back), the reason and the body of an error answer. */
public class ANError extends Exception {
	private int errorCode;
	private String errorDetail;
	private String errorBody;

	public ANError() {
	}

	public ANError(String message) {
		super(message);
	}

	public ANError(Throwable throwable) {
		super(throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	public String getErrorBody() {
		return errorBody;
	}

	public void setErrorBody(String errorBody) {
		this.errorBody = errorBody;
	}
}
