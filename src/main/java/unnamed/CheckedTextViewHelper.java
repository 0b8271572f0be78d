/*
 * Applies a stored tint list and tint mode to a CheckedTextView's check mark drawable. Callers set
 * each value together with its has-flag and then call applyCheckMarkTint. Each value is applied
 * only when its flag is set, and nothing happens if there is no drawable or neither flag is set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

import androidx.core.graphics.drawable.DrawableCompat;

public final class CheckedTextViewHelper {
    public final CheckedTextView view;
    public ColorStateList checkMarkTintList = null;
    public PorterDuff.Mode checkMarkTintMode = null;
    public boolean hasCheckMarkTint = false;
    public boolean hasCheckMarkTintMode = false;
    public boolean checked;

    public CheckedTextViewHelper(CheckedTextView checkedTextView) {
        this.view = checkedTextView;
    }

    public final void applyCheckMarkTint() {
        CheckedTextView checkedTextView = this.view;
        Drawable checkMarkDrawable = checkedTextView.getCheckMarkDrawable();
        if (checkMarkDrawable != null && (this.hasCheckMarkTint || this.hasCheckMarkTintMode)) {
            // Mutating first gives this drawable its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            Drawable mutate = checkMarkDrawable.mutate();
            if (this.hasCheckMarkTint) {
                DrawableCompat.setTintList(mutate, this.checkMarkTintList);
            }
            if (this.hasCheckMarkTintMode) {
                DrawableCompat.setTintMode(mutate, this.checkMarkTintMode);
            }
            // A stateful drawable gets the view's current drawable state here, so it shows the
            // right checked look at once instead of after the next state change.
            if (mutate.isStateful()) {
                mutate.setState(checkedTextView.getDrawableState());
            }
            // Setting the drawable back makes the view use the tinted copy.
            checkedTextView.setCheckMarkDrawable(mutate);
        }
    }
}
