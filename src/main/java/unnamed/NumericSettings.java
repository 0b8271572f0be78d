package unnamed;

/** The live numeric setting that IntValueProvider gives: get() is the current settings. */
public final class NumericSettings {
    public static final NumericSettings INSTANCE = new NumericSettings();
    public volatile long number;

    public NumericSettings get() {
        return this;
    }

    public long getNumber() {
        return this.number;
    }
}
