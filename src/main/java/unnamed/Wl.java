package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

/** Font resources. */
public final class Wl {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();

    /**
     * Resolves the font resource id into value and returns its typeface in the given style, telling
     * the callback the outcome. Nothing is cached here, so a cached-only request finds none.
     */
    public static Typeface b(Context context, int id, TypedValue value, int style, m1$a callback,
            boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        Resources resources = context.getResources();
        resources.getValue(id, value, true);
        Typeface typeface = isCachedOnly ? null : Typeface.create(resources.getFont(id), style);
        if (callback != null) {
            if (typeface != null) {
                callback.onFontRetrieved(typeface);
            } else {
                callback.onFontRetrievalFailed(-3);
            }
        }
        return typeface;
    }
}
