package unnamed;

/** A pool of at most maxPoolSize instances: a takes one (null when empty), b gives one back. */
public class Gk<T> {
    private final Object[] pool;
    private int size;

    public Gk(int maxPoolSize) {
        this.pool = new Object[maxPoolSize];
    }

    @SuppressWarnings("unchecked")
    public T a() {
        if (this.size == 0) {
            return null;
        }
        T instance = (T) this.pool[--this.size];
        this.pool[this.size] = null;
        return instance;
    }

    /** False when the pool is full; an instance already in the pool throws. */
    public boolean b(T instance) {
        for (int i = 0; i < this.size; i++) {
            if (this.pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (this.size == this.pool.length) {
            return false;
        }
        this.pool[this.size++] = instance;
        return true;
    }
}
