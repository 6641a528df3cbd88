/*
 * Handles taps on anchor tags in HtmlTextView descriptions by starting a view intent for the href.
 */
package app.ui.links

import android.content.Intent
import android.net.Uri
import android.view.View
import org.sufficientlysecure.htmltextview.OnClickATagListener

/**
 * A link in a mod's description opens in the app that shows it.
 */
object LinkClickListener : OnClickATagListener {
    override fun onClick(widget: View, spannedText: String, href: String?): Boolean {
        if (href == null) {
            return false
        }
        widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
        return true
    }
}
