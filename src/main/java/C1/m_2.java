package C1;

/**
 * A listener holder (a copy of Play-services tasks' listener steps): s is the lock and t the
 * listener delivered under it (TaskDispatcher kinds 2 to 4). As an onSuccessTask step, s is the
 * f_2 continuation (kind 5) and u the task it completes.
 */
public final class m_2 implements e_2, d_2, g.Canceled {
    public final Object s;
    public Object t;
    public final q_2 u;

    public m_2(Object lock, Object listener) {
        this.s = lock;
        this.t = listener;
        this.u = null;
    }

    public m_2(f_2 continuation, q_2 task) {
        this.s = continuation;
        this.u = task;
    }

    @Override
    public void a(Object result) {
        u.n(result);
    }

    @Override
    public void q(Exception e) {
        u.m(e);
    }

    @Override
    public void o() {
        u.o();
    }
}
