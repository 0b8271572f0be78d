package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/** The service's context, over the application's. */
public class ServiceContext extends ContextWrapper {
    public ServiceContext(Context base) {
        super(base);
    }
}
