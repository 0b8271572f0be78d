package unnamed;

/** A component of a SourceOwner. */
public abstract class BaseSource {
    public final SourceOwner owner;

    public BaseSource(SourceOwner owner) {
        this.owner = owner;
    }
}
