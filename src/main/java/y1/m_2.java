package y1;

/** A delayed action of the measurement engine (a copy of its scheduled runnable): c is when it was scheduled, 0 when none is pending; b() runs it. */
public abstract class m_2 {
    public volatile long c;

    public abstract void b();
}
