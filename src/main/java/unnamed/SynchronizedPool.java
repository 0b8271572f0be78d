package unnamed;

import androidx.core.util.Pools;

/**
 * The inherited acquire and release both run under one private lock, so concurrent callers never
 * overlap inside them.
 */
public final class SynchronizedPool<T> extends Pools.SimplePool<T> {
    public final Object lock;

    public SynchronizedPool() {
        super(12);
        this.lock = new Object();
    }

    @Override
    public final T acquire() {
        T t;
        synchronized (this.lock) {
            t = super.acquire();
        }
        return t;
    }

    @Override
    public final boolean release(T t) {
        boolean b;
        synchronized (this.lock) {
            b = super.release(t);
        }
        return b;
    }
}
