package unnamed;

/** The setting that ConfigSupplier gives: l supplies its current hG; replace l to change it. */
public final class gG {
    public static final gG m = new gG();
    public volatile Uy l = () -> new hG(null);
}
