package unnamed;

/** A string as a value. */
public final class StringValue {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
