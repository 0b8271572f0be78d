package unnamed;

/** A shape appearance model (see ShapeAppearanceAware). */
public final class ShapeAppearanceModel {
}
