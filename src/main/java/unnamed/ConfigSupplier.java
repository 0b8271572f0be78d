package unnamed;

import java.util.List;

public final class ConfigSupplier implements Uy {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    /**
     * The value is fetched afresh on every call and nothing is cached here.
     */
    @Override
    public final Object a() {
        List flags = dz.a;
        return ((hG) gG.m.l.a()).b();
    }
}
