package unnamed;

import java.util.List;

public final class ValueSupplier implements Uy {
    public static final ValueSupplier INSTANCE = new ValueSupplier();

    /**
     * Returns the supplied value narrowed to int by a primitive cast.
     */
    @Override
    public final Object a() {
        List flags = dz.a;
        return (int) PF.m.a().f();
    }
}
