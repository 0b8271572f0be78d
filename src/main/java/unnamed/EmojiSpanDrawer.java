/*
 * Draws an emoji span as text. It sets the typeface held in the rasterizer's metadata repository
 * on the paint, draws at the rasterizer's position, and then restores the paint's previous
 * typeface.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiSpanDrawer extends EmojiSpan {
    public EmojiSpanDrawer(TypefaceEmojiRasterizer rasterizer) {
        super(rasterizer);
    }

    @Override
    public final void draw(Canvas canvas, @SuppressLint({"UnknownNullness"}) CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        androidx.emoji2.text.d.a().getClass();
        TypefaceEmojiRasterizer rasterizer = this.rasterizer;
        androidx.emoji2.text.h metadata = rasterizer.metadataRepo;
        Typeface typeface = metadata.d;
        Typeface previousTypeface = paint.getTypeface();
        paint.setTypeface(typeface);
        // The start offset is twice the rasterizer's index; for example, index 5 gives offset 10.
        canvas.drawText(metadata.b, rasterizer.index * 2, 2, x, y, paint);
        // Restoring the old typeface leaves the caller's Paint as it was for later drawing.
        paint.setTypeface(previousTypeface);
    }
}
