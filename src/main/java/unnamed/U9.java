package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/** A span that stands for one emoji of b; it is as wide as the emoji drawn in the emoji typeface. */
public abstract class U9 extends ReplacementSpan {
    public final T9 b;

    public U9(T9 rasterizer) {
        this.b = rasterizer;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        Typeface previousTypeface = paint.getTypeface();
        paint.setTypeface(this.b.b.d);
        float width = paint.measureText(this.b.b.b, this.b.a * 2, 2);
        paint.setTypeface(previousTypeface);
        return Math.round(width);
    }
}
