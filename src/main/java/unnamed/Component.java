package unnamed;

/** A component that ComponentConfig names as its primary or secondary one. */
public interface Component {
}
