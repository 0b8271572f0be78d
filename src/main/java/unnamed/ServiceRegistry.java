package unnamed;

/** The setting that ServiceValueProvider gives: lazyValue supplies the current ServiceState. */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public volatile ValueSupplier2 lazyValue = () -> new ServiceState(null);
}
