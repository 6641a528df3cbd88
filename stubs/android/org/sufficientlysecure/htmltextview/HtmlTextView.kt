/*
 * Stand-in for the HtmlTextView library, which no registry here serves: a TextView that shows
 * HTML, with its images through the given image getter, and reports link taps to a listener.
 */
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var onClickATagListener: OnClickATagListener? = null

    fun setOnClickATagListener(listener: OnClickATagListener?) {
        onClickATagListener = listener
    }

    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null))
        // Each link asks the listener first; one that it does not take opens as a plain link.
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            text.removeSpan(link)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val listener = onClickATagListener
                    if (listener == null || !listener.onClick(widget, text.subSequence(start, end).toString(), link.url)) {
                        link.onClick(widget)
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The text is set as parsed, so trailing newlines from closing paragraphs stay, while the
        // library's setHtml trims trailing whitespace by default.
        setText(text)
        movementMethod = LinkMovementMethod.getInstance()
    }
}

interface OnClickATagListener {
    /**
     * Returns whether the tap on the link to [href] was handled.
     */
    fun onClick(widget: View, spannedText: String, href: String?): Boolean
}
