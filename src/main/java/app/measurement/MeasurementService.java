/*
 * Declares the remote calls of a measurement service: logging events, setting user properties,
 * conditional properties, default event parameters and the current screen, and per-app actions
 * such as enabling collection, uploading, resetting or removing data. Most calls identify the app
 * with an AppParcel, and every call that returns a value declares RemoteException.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface MeasurementService extends IInterface {

	void enableCollection(final AppParcel app);

	byte[] getEventBytes(final EventParcel eventParcel, final String str) throws RemoteException;

	void setDefaultEventParameters(final Bundle bundle, final AppParcel app) throws RemoteException;

	void logEventParcel(final EventParcel eventParcel, final AppParcel app);

	String getAppInstanceId(final AppParcel app) throws RemoteException;

	List getConditionalUserProperties(final String str, final String str2, final AppParcel app) throws RemoteException;

	/**
	 * The proxy returns the reply decoded as UserAttributeParcel entries, and sends flag as 1 or 0.
	 */
	List getUserProperties(final String str, final String str2, final boolean flag, final AppParcel app) throws RemoteException;

	void removeAppData(final AppParcel app);

	void resetData(final AppParcel app);

	void setConditionalUserProperty(final ConditionalPropertyParcel conditionalPropertyParcel, final AppParcel app);

	void setUserProperty(final UserAttributeParcel userAttribute, final AppParcel app);

	void uploadBatch(final AppParcel app);

	/**
	 * The across-apps lookups and setCurrentScreen take plain strings and no AppParcel.
	 */
	List getConditionalUserPropertiesAcrossApps(final String str, final String str2, final String str3) throws RemoteException;

	List getUserPropertiesAcrossApps(final String str, final String str2, final String str3, final boolean flag) throws RemoteException;

	void setCurrentScreen(final long value, final String str, final String str2, final String str3) throws RemoteException;
}
