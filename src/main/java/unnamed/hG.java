package unnamed;

/** A setting's value as gG's supplier gives it. */
public final class hG {
    private final Object value;

    public hG(Object value) {
        this.value = value;
    }

    public Object b() {
        return this.value;
    }
}
