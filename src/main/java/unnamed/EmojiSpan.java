package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/**
 * A span that stands for one emoji of its rasterizer; it is as wide as the emoji drawn in the emoji
 * typeface.
 */
public abstract class EmojiSpan extends ReplacementSpan {
    public final TypefaceEmojiRasterizer rasterizer;

    public EmojiSpan(TypefaceEmojiRasterizer rasterizer) {
        this.rasterizer = rasterizer;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        Typeface previousTypeface = paint.getTypeface();
        paint.setTypeface(this.rasterizer.metadataRepo.d);
        float width = paint.measureText(this.rasterizer.metadataRepo.b, this.rasterizer.index * 2, 2);
        paint.setTypeface(previousTypeface);
        return Math.round(width);
    }
}
