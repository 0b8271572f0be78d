package unnamed;

/** Supplies a value afresh on each call of a. */
public interface Uy {
    Object a();
}
