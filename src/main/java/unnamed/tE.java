package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/** The service's context, over the application's. */
public class tE extends ContextWrapper {
    public tE(Context base) {
        super(base);
    }
}
