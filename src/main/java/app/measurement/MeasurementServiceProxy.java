/*
 * Implements MeasurementService as a Binder client. Each method takes a fresh Parcel from
 * obtainData, writes its arguments in a fixed order, and sends it with a transaction code that no
 * other method here uses. Methods that return data call transact, decode the reply Parcel and
 * recycle it before returning; the rest call transactNoReply and read nothing back. The remote
 * service must read the fields in the same order and with the same types as they are written here,
 * so reordering any write breaks that call.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/** Binder proxy for the remote measurement service; each call is sent with its own transaction code. */
public final class MeasurementServiceProxy extends com.google.android.gms.internal.measurement.BinderProxy implements MeasurementService {

  public MeasurementServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService", 0);
  }

  @Override
  public List getConditionalUserProperties(final String str, final String str2, final AppParcel app) throws RemoteException {
    Parcel obtain = this.obtainData();
    // The payload order is str, str2, then the AppParcel, and the service must read them back in
    // that order under code 16.
    obtain.writeString(str);
    obtain.writeString(str2);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    Parcel reply = this.transact(obtain, 16);
    // createTypedArrayList yields null rather than an empty list when the service wrote a null
    // list, so callers must handle both cases.
    final ArrayList<ConditionalPropertyParcel> typedArrayList = reply.createTypedArrayList(ConditionalPropertyParcel.CREATOR);
    // The list is fully built before the reply is recycled, so it stays usable after the parcel
    // goes back to the pool.
    reply.recycle();
    return typedArrayList;
  }

  @Override
  public List getConditionalUserPropertiesAcrossApps(final String str, final String str2, final String str3) throws RemoteException {
    Parcel obtain = this.obtainData();
    obtain.writeString(null);
    obtain.writeString(str2);
    obtain.writeString(str3);
    Parcel reply = this.transact(obtain, 17);
    final ArrayList<ConditionalPropertyParcel> typedArrayList = reply.createTypedArrayList(ConditionalPropertyParcel.CREATOR);
    reply.recycle();
    return typedArrayList;
  }

  @Override
  public String getAppInstanceId(final AppParcel app) throws RemoteException {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    final Parcel reply = this.transact(obtain, 11);
    // readString returns null if the service wrote a null string.
    final String string = reply.readString();
    reply.recycle();
    return string;
  }

  @Override
  public byte[] getEventBytes(final EventParcel eventParcel, final String s) throws RemoteException {
    Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, eventParcel);
    obtain.writeString(s);
    Parcel reply = this.transact(obtain, 9);
    // Null comes back when the service wrote a null array; otherwise the bytes are copied out
    // before the reply is recycled.
    final byte[] byteArray = reply.createByteArray();
    reply.recycle();
    return byteArray;
  }

  @Override
  public List getUserProperties(final String s, final String s2, final boolean b, final AppParcel app) throws RemoteException {
    final Parcel obtain = this.obtainData();
    obtain.writeString(s);
    obtain.writeString(s2);
    final ClassLoader classLoader = com.google.android.gms.internal.measurement.ParcelUtils.CLASS_LOADER;
    // The flag sits between the two strings and the AppParcel, matching the order the service
    // reads for code 14.
    obtain.writeInt(b ? 1 : 0);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    final Parcel reply = this.transact(obtain, 14);
    // Entries are decoded as UserAttributeParcel, so the service must write that type for this code.
    final ArrayList<UserAttributeParcel> typedArrayList = reply.createTypedArrayList(UserAttributeParcel.CREATOR);
    reply.recycle();
    return typedArrayList;
  }

  @Override
  public List getUserPropertiesAcrossApps(final String s, final String s2, final String s3, final boolean b) throws RemoteException {
    Parcel obtain = this.obtainData();
    obtain.writeString(null);
    obtain.writeString(s2);
    obtain.writeString(s3);
    final ClassLoader classLoader = com.google.android.gms.internal.measurement.ParcelUtils.CLASS_LOADER;
    // Here the flag is the last field, because this variant carries no AppParcel.
    obtain.writeInt(b ? 1 : 0);
    Parcel reply = this.transact(obtain, 15);
    final ArrayList<UserAttributeParcel> typedArrayList = reply.createTypedArrayList(UserAttributeParcel.CREATOR);
    reply.recycle();
    return typedArrayList;
  }

  @Override
  public void setDefaultEventParameters(final Bundle bundle, final AppParcel app) {
    final Parcel obtain = this.obtainData();
    // The Bundle goes first, then the app; no reply is read, so nothing comes back to the caller.
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, bundle);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 19);
  }

  @Override
  public void logEventParcel(final EventParcel eventParcel, final AppParcel app) {
    final Parcel obtain = this.obtainData();
    // The event goes first, then the app, under code 1; getEventBytes sends the same event
    // followed by a string instead of the app, under code 9.
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, eventParcel);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 1);
  }

  @Override
  public void setCurrentScreen(final long n, final String s, final String s2, final String s3) {
    final Parcel obtain = this.obtainData();
    // The long leads the payload, followed by the three strings in parameter order; no AppParcel
    // is sent.
    obtain.writeLong(n);
    obtain.writeString(s);
    obtain.writeString(s2);
    obtain.writeString(s3);
    this.transactNoReply(obtain, 10);
  }

  /**
   * removeAppData, resetData, enableCollection and uploadBatch all send the same payload, a lone
   * AppParcel, so only the transaction code (18, 20, 6 or 4) tells the service which action to
   * run.
   */
  @Override
  public void removeAppData(final AppParcel app) {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 18);
  }

  @Override
  public void setConditionalUserProperty(final ConditionalPropertyParcel conditionalPropertyParcel, final AppParcel app) {
    final Parcel obtain = this.obtainData();
    // The property goes first, then the app, both here and in setUserProperty; the two calls
    // differ only in the parcel type and the code, 12 versus 2.
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, conditionalPropertyParcel);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 12);
  }

  @Override
  public void setUserProperty(final UserAttributeParcel userAttribute, final AppParcel app) {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, userAttribute);
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 2);
  }

  @Override
  public void resetData(final AppParcel app) {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 20);
  }

  @Override
  public void enableCollection(final AppParcel app) {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 6);
  }

  @Override
  public void uploadBatch(final AppParcel app) {
    final Parcel obtain = this.obtainData();
    com.google.android.gms.internal.measurement.ParcelUtils.writeParcelable(obtain, app);
    this.transactNoReply(obtain, 4);
  }
}
