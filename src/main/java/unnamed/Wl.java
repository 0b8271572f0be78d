package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

/** Font resources. */
public final class Wl {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();

    /**
     * Resolves the font resource id into value and returns its typeface in the given style, handing
     * it to the callback too.
     */
    public static Typeface b(Context context, int id, TypedValue value, int style, m1$a callback,
            boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        Resources resources = context.getResources();
        resources.getValue(id, value, true);
        Typeface typeface = Typeface.create(resources.getFont(id), style);
        if (callback != null) {
            callback.onFontRetrieved(typeface);
        }
        return typeface;
    }
}
