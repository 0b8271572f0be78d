/*
 * Robolectric tests that drive small Android helper wrappers against real framework classes. Test
 * doubles are anonymous subclasses of a drawable or a canvas that record the tint or drawn text
 * they receive, and the assertions run on those records. The tests cover check-mark tinting,
 * typed-array reads from a built attribute set, layout suppression, editor MIME types, font
 * fallback, and emoji span drawing.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.FrameLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidHelpersTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun checkMarkTintOnlyWhenSet() {
        // These stay null until the helper calls the overridden drawable setters below, so a null
        // value proves no call was made.
        var tint: ColorStateList? = null
        var mode: PorterDuff.Mode? = null
        val view = CheckedTextView(ctx)
        view.checkMarkDrawable = object : ColorDrawable(Color.BLACK) {
            override fun setTintList(t: ColorStateList?) { tint = t }
            override fun setTintMode(m: PorterDuff.Mode?) { mode = m }
        }
        val helper = CheckedTextViewHelper(view)
        helper.checkMarkTintList = ColorStateList.valueOf(Color.RED)
        // Setting only the tint list is not enough: the has-flags are still false, so this call
        // must not reach the drawable.
        helper.applyCheckMarkTint()
        assertNull(tint)
        helper.hasCheckMarkTint = true
        helper.hasCheckMarkTintMode = true
        helper.checkMarkTintMode = PorterDuff.Mode.SRC_IN
        helper.applyCheckMarkTint()
        assertEquals(Color.RED, tint!!.defaultColor)
        assertEquals(PorterDuff.Mode.SRC_IN, mode)
    }

    @Test
    fun typedArrayReads() {
        val set = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.textColor, "@android:color/white")
            .addAttribute(android.R.attr.background, "#ff0000")
            .addAttribute(android.R.attr.checkMark, "@android:drawable/checkbox_on_background")
            .build()
        val attrs = intArrayOf(android.R.attr.textColor, android.R.attr.background, android.R.attr.checkMark, android.R.attr.fontFamily)
        // The attrs order fixes the indexes used below: 0 is text colour, 1 is background, 2 is
        // check mark and 3 is font family.
        val a = TypedArrayWrapper.obtain(ctx, set, attrs, 0)
        assertEquals(Color.WHITE, a.getColorStateList(0).defaultColor)
        assertTrue(a.getDrawable(1) is ColorDrawable)
        // Index 1 holds a plain colour. getDrawable still wraps it in a ColorDrawable, but
        // getDrawableSafe returns null for it, while the real drawable resource at index 2 passes
        // both reads.
        assertNull(a.getDrawableSafe(1))
        assertNotNull(a.getDrawable(2))
        assertNotNull(a.getDrawableSafe(2))
        // fontFamily is requested but absent from the attribute set, so getFont falls back to
        // null.
        assertNull(a.getFont(3, Typeface.NORMAL, null))
        a.recycle()
    }

    @Test
    fun layoutEditorAndEmoji() {
        val group = FrameLayout(ctx)
        LayoutSuppressor.suppressLayout(group, true)
        assertTrue(group.isLayoutSuppressed)
        val info = EditorInfo()
        EditorInfoHelper.setContentMimeTypes(info, arrayOf("image/png"))
        assertArrayEquals(arrayOf("image/png"), info.contentMimeTypes)
        // The 64-byte direct buffer exists only so the font and family builders have something to
        // build from.
        val family = FontFamily.Builder(Font.Builder(java.nio.ByteBuffer.allocateDirect(64)).build()).build()
        assertNotNull(TypefaceHelper.createFallbackBuilder(family).build())

        // The glyph text holds "ab" and then a surrogate pair, and the test expects only the pair
        // to be drawn, not "ab" or the span's own text "x".
        val span = EmojiSpanDrawer(TypefaceEmojiRasterizer(androidx.emoji2.text.h(Typeface.MONOSPACE, "ab\uD83D\uDE00".toCharArray()), 1))
        val paint = Paint().apply { typeface = Typeface.SERIF }
        var drawn = ""
        var face: Typeface? = null
        // The overridden drawText records the exact slice of chars and the paint's typeface at the
        // moment of drawing.
        val canvas = object : Canvas() {
            override fun drawText(t: CharArray, i: Int, n: Int, x: Float, y: Float, p: Paint) {
                drawn = String(t, i, n)
                face = p.typeface
            }
        }
        span.draw(canvas, "x", 0, 1, 0f, 0, 20, 30, paint)
        assertEquals("\uD83D\uDE00", drawn)
        assertSame(Typeface.MONOSPACE, face)
        // The rasterizer's typeface is used only while drawing, and the caller's paint gets SERIF
        // back afterwards.
        assertSame(Typeface.SERIF, paint.typeface)
    }
}
