/*
 * A LinearLayout that inflates R.layout.item into itself once its own inflation ends. bind then
 * fills that layout's title and value.
 */
package mobi.quarero.fastip

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs)
{
    /**
     * Finds the children on every call. It only works after onFinishInflate has added them; before
     * that, the lookups find nothing and setting the text fails.
     */
    fun bind(itemTitle: String, itemValue: String)
    {
        val title = findViewById<TextView>(R.id.title)
        title.text = itemTitle

        val value = findViewById<TextView>(R.id.value)
        value.text = itemValue
    }

    @Override
    override fun onFinishInflate()
    {
        super.onFinishInflate()
        View.inflate(context, R.layout.item, this)
    }
}
