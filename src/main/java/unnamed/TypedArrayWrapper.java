/*
 * Wraps a TypedArray of styled attributes with getters that mostly delegate to it. Colors,
 * drawables and fonts given by resource id are loaded through AppCompatResources, a
 * DrawableManager or ResourcesCompat. obtain builds the wrapper from an AttributeSet, and the
 * caller reads values and then calls recycle, after which the array must not be used. The wrapper
 * also keeps one TypedValue that getFont reuses between calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

public final class TypedArrayWrapper {
    public final Context context;
    public final TypedArray array;
    /**
     * Created lazily by getFont and reused on later calls, so it is scratch state shared by those
     * calls.
     */
    public TypedValue typedValue;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.array = typedArray;
    }

    public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes, so only the theme attribute defStyleAttr supplies default
        // styling.
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    public final boolean getBoolean(int index, boolean defaultValue) {
        return this.array.getBoolean(index, defaultValue);
    }

    public final ColorStateList getColorStateList(int index) {
        int resourceId;
        ColorStateList list;
        TypedArray typedArray = this.array;
        // A resource reference is loaded through AppCompatResources first. The plain TypedArray
        // lookup is used when there is no value, the id is 0, or the loader returns null.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0 && (list = AppCompatResources.getColorStateList(this.context, resourceId)) != null) {
            return list;
        }
        return typedArray.getColorStateList(index);
    }

    public final int getDimensionPixelOffset(int index, int defaultValue) {
        return this.array.getDimensionPixelOffset(index, defaultValue);
    }

    public final int getDimensionPixelSize(int index, int defaultValue) {
        return this.array.getDimensionPixelSize(index, defaultValue);
    }

    public final Drawable getDrawable(int index) {
        TypedArray typedArray = this.array;
        // A resource id goes through AppCompatResources. An inline value with no id, such as a raw
        // color, falls back to the TypedArray.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(this.context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable, this returns null when the attribute is missing or holds no resource id,
     * such as an inline color, instead of falling back to the TypedArray.
     */
    public final Drawable getDrawableSafe(int index) {
        if (this.array.hasValue(index)) {
            int resourceId = this.array.getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableManager manager = DrawableManager.get();
                Context context = this.context;
                Drawable drawable;
                // Loads while holding the DrawableManager's monitor, so the load cannot overlap
                // other code that synchronizes on the same manager.
                synchronized (manager) {
                    drawable = manager.loader.loadDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    public final Typeface getFont(int index, int style, ResourcesCompat.FontCallback fontCallback) {
        int resourceId = this.array.getResourceId(index, 0);
        // A missing attribute or an inline value gives id 0, and the method returns null without
        // touching the context.
        if (resourceId == 0) {
            return null;
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        Context context = this.context;
        // A restricted context cannot load resources, so it yields null rather than a font.
        if (context.isRestricted()) {
            return null;
        }
        return ResourcesCompat.getFont(context, resourceId, this.typedValue, style, fontCallback);
    }

    public final int getInt(int index, int defaultValue) {
        return this.array.getInt(index, defaultValue);
    }

    public final int getResourceId(int index, int defaultValue) {
        return this.array.getResourceId(index, defaultValue);
    }

    public final String getString(int index) {
        return this.array.getString(index);
    }

    public final CharSequence getText(int index) {
        return this.array.getText(index);
    }

    public final boolean hasValue(int index) {
        return this.array.hasValue(index);
    }

    /**
     * After this call the underlying TypedArray must not be read, so no getter on this wrapper may
     * be called.
     */
    public final void recycle() {
        this.array.recycle();
    }
}
