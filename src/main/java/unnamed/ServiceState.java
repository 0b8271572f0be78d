package unnamed;

/** A service's state as ServiceRegistry supplies it. */
public final class ServiceState {
    private final Object value;

    public ServiceState(Object value) {
        this.value = value;
    }

    public Object value() {
        return this.value;
    }
}
