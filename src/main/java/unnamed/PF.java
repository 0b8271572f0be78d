package unnamed;

/** The live numeric setting that ValueSupplier gives: a() is the current settings, f() the value. */
public final class PF {
    public static final PF m = new PF();
    public volatile long value;

    public PF a() {
        return this;
    }

    public long f() {
        return this.value;
    }
}
