package app.tasks;

import android.os.IInterface;

/** An account accessor (Play-services' IAccountAccessor). */
public interface AccountAccessor extends IInterface {
}
