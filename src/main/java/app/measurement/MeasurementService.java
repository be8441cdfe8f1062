package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Implemented by MeasurementServiceProxy, where each method maps to its own fixed transaction
 * code.
 */
public interface MeasurementService extends IInterface {

	void enableCollection(final AppCallback callback);

	byte[] getEventBytes(final EventParcel eventParcel, final String str) throws RemoteException;

	void logEvent(final Bundle bundle, final AppCallback callback);

	void logEventParcel(final EventParcel eventParcel, final AppCallback callback);

	String getAppInstanceId(final AppCallback callback) throws RemoteException;

	/**
	 * The proxy returns the reply decoded as ConditionalPropertyParcel entries.
	 */
	List getConditionalUserProperties(final String str, final String str2, final AppCallback callback) throws RemoteException;

	/**
	 * The proxy returns the reply decoded as PendingAction entries, and sends flag as 1 or 0.
	 */
	List getUserProperties(final String str, final String str2, final boolean flag, final AppCallback callback) throws RemoteException;

	void removeAppData(final AppCallback callback);

	void resetData(final AppCallback callback);

	void setConditionalUserProperty(final ConditionalPropertyParcel conditionalPropertyParcel, final AppCallback callback);

	void setUserProperty(final PendingAction pendingAction, final AppCallback callback);

	void uploadBatch(final AppCallback callback);

	/**
	 * The proxy sends null in place of the first string.
	 */
	List getConditionalUserPropertiesAcrossApps(final String str, final String str2, final String str3) throws RemoteException;

	List getUserPropertiesAcrossApps(final String str, final String str2, final String str3, final boolean flag) throws RemoteException;

	/**
	 * The value is written before the three strings, and the order must not change.
	 */
	void recordSessionStart(final long value, final String str, final String str2, final String str3);

	/** getAppInstanceId (code 11) under the name its callers use. */
	default String g0(final AppCallback callback) throws RemoteException {
		return getAppInstanceId(callback);
	}

	/** Code 19, which hands the service the app's default event parameters, under the name its callers use. */
	default void K(final Bundle bundle, final AppCallback callback) throws RemoteException {
		logEvent(bundle, callback);
	}

	/** Code 10, which tells the service the current screen (id, name, class, package), under the name its callers use. */
	default void O(final long value, final String str, final String str2, final String str3) throws RemoteException {
		recordSessionStart(value, str, str2, str3);
	}
}
