package unnamed;

/**
 * The inherited a and b both run under one private lock, so concurrent callers never overlap
 * inside them.
 */
public final class SynchronizedPool<T> extends Gk<T> {
    public final Object lock;

    public SynchronizedPool() {
        super(12);
        this.lock = new Object();
    }

    @Override
    public final T a() {
        T t;
        synchronized (this.lock) {
            t = super.a();
        }
        return t;
    }

    @Override
    public final boolean b(T t) {
        boolean b;
        synchronized (this.lock) {
            b = super.b(t);
        }
        return b;
    }
}
