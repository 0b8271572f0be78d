package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiSpanDrawer extends U9 {
    public EmojiSpanDrawer(T9 rasterizer) {
        super(rasterizer);
    }

    @Override
    public final void draw(Canvas canvas, @SuppressLint({"UnknownNullness"}) CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        androidx.emoji2.text.d.a().getClass();
        T9 rasterizer = this.b;
        androidx.emoji2.text.h metadata = rasterizer.b;
        Typeface typeface = metadata.d;
        Typeface previousTypeface = paint.getTypeface();
        paint.setTypeface(typeface);
        canvas.drawText(metadata.b, rasterizer.a * 2, 2, x, y, paint);
        paint.setTypeface(previousTypeface);
    }
}
