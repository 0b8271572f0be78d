package unnamed;

/** A part of the service, holding its context l. */
public abstract class LA {
    public final tE l;

    public LA(tE service) {
        this.l = service;
    }
}
