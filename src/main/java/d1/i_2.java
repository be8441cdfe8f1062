package d1;

import com.google.android.gms.cloudmessaging.zzq;

/** One request to the messenger service (a copy of Play-services cloud messaging's request): a is its id, c() fails it. */
public final class i_2 {
    public final int a;
    public zzq failure;

    public i_2(int id) {
        this.a = id;
    }

    public void c(zzq error) {
        this.failure = error;
    }
}
