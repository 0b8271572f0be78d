package unnamed;

import android.graphics.Typeface;

/** Told the outcome of a font load: the typeface, or the reason it failed. */
public abstract class m1$a {
    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRetrievalFailed(int reason);
}
