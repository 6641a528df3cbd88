/*
 * Stand-in for the HtmlTextView library's image getter (see HtmlTextView.kt): loads each image of
 * the HTML from its address off the main thread, then shows it in the text at its own size.
 */
package org.sufficientlysecure.htmltextview

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import java.net.URL
import kotlin.concurrent.thread

/**
 * Takes only the view here, while the library's getter can also take a base URL for relative
 * sources and a flag to fit images to the view's width.
 */
class HtmlHttpImageGetter(private val view: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        val holder = LoadingDrawable()
        thread(isDaemon = true) {
            val bitmap = try {
                URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            } ?: return@thread
            view.post {
                holder.image = BitmapDrawable(view.resources, bitmap).apply {
                    setBounds(0, 0, bitmap.width, bitmap.height)
                }
                holder.setBounds(0, 0, bitmap.width, bitmap.height)
                // Laying the same text out again makes room for the image.
                view.text = view.text
            }
        }
        return holder
    }

    /**
     * Empty until its image has loaded.
     */
    class LoadingDrawable : Drawable() {
        var image: Drawable? = null

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
