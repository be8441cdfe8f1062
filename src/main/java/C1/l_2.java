package C1;

/**
 * A continuation (a copy of Play-services tasks' continueWith / continueWithTask steps): s is run
 * on the completed task (TaskDispatcher kinds 0 and 1) and its outcome goes to t. As a listener of
 * an inner task it forwards that task's result, failure or cancellation to t.
 */
public final class l_2 implements e_2, d_2, g.Canceled {
    public final Continuation s;
    public final q_2 t = new q_2();

    public l_2(Continuation continuation) {
        this.s = continuation;
    }

    @Override
    public void a(Object result) {
        t.n(result);
    }

    @Override
    public void q(Exception e) {
        t.m(e);
    }

    @Override
    public void o() {
        t.o();
    }

    /** The step itself. */
    public interface Continuation {
        Object then(g task) throws Exception;
    }
}
