package unnamed;

/** A part that sets itself up (initialize) once, on first use (ensureInitialized). */
public abstract class LazyComponent extends ServiceComponent {
    private boolean initialized;

    public LazyComponent(ServiceContext service) {
        super(service);
    }

    public abstract void initialize();

    public final synchronized void ensureInitialized() {
        if (!this.initialized) {
            initialize();
            this.initialized = true;
        }
    }
}
