package unnamed;

/** A part that sets itself up (k) once, on first use (i). */
public abstract class gE extends LA {
    private boolean initialized;

    public gE(tE service) {
        super(service);
    }

    public abstract void k();

    public final synchronized void i() {
        if (!this.initialized) {
            k();
            this.initialized = true;
        }
    }
}
