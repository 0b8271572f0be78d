package unnamed;

/** Supplies a value afresh on each call of get. */
public interface SettingSupplier {
    Object get();
}
