package h1;

import android.os.IInterface;

/** An account accessor (Play-services' IAccountAccessor). */
public interface i_2 extends IInterface {
}
