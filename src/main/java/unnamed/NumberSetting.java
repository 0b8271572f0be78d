package unnamed;

/**
 * The live numeric setting that ValueSupplier gives: current() is the settings, value() its value.
 */
public final class NumberSetting {
    public static final NumberSetting INSTANCE = new NumberSetting();
    public volatile long value;

    public NumberSetting current() {
        return this;
    }

    public long value() {
        return this.value;
    }
}
