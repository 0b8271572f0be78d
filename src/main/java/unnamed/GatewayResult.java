package unnamed;

/** A result that Gateway's provider gives. */
public final class GatewayResult {
    private final Object value;

    public GatewayResult(Object value) {
        this.value = value;
    }

    public Object value() {
        return this.value;
    }
}
