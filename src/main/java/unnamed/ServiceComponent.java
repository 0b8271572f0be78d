package unnamed;

/** A part of the service, holding its context. */
public abstract class ServiceComponent {
    public final ServiceContext context;

    public ServiceComponent(ServiceContext service) {
        this.context = service;
    }
}
