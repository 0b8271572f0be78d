package unnamed;

/** The setting that NetworkValueProvider gives: provider supplies the current GatewayResult. */
public final class Gateway {
    public static final Gateway INSTANCE = new Gateway();
    public volatile ValueProvider provider = () -> new GatewayResult(null);
}
