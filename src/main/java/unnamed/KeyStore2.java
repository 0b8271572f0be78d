package unnamed;

/** The live key setting that KeyValueProvider gives: current() is the key store. */
public final class KeyStore2 {
    public static final KeyStore2 INSTANCE = new KeyStore2();
    public volatile Object keyValue;

    public KeyStore2 current() {
        return this;
    }

    public Object keyValue() {
        return this.keyValue;
    }
}
