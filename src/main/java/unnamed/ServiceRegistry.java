package unnamed;

/** The setting that ServiceValueProvider gives: lazyValue supplies the current ServiceState. */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public volatile ValueProvider lazyValue = () -> new ServiceState(null);
}
