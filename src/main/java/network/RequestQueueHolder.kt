/*
 * Creates the Volley queue lazily, once per process, from the application context. The queue runs
 * on a HurlStack whose UrlRewriter can send requests to another server.
 */
package network

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

/**
 * The app's one request queue. The system property [SERVER_SETTING], when set (for example
 * "http://127.0.0.1:8089"), replaces the scheme and host of every request that it sends.
 */
object RequestQueueHolder {
    const val SERVER_SETTING = "app.server"

    private var queue: RequestQueue? = null

    @Synchronized
    fun get(context: Context): RequestQueue =
        queue ?: Volley.newRequestQueue(context.applicationContext, HurlStack(ServerRewriter)).also { queue = it }

    object ServerRewriter : HurlStack.UrlRewriter {
        override fun rewriteUrl(originalUrl: String): String {
            val server = System.getProperty(SERVER_SETTING) ?: return originalUrl
            // The pattern takes the scheme, the separator and everything up to the first slash,
            // question mark or hash, so path and query are kept. A trailing slash on the setting
            // is dropped so no double slash appears, and a url that does not match stays
            // unchanged.
            return originalUrl.replaceFirst(Regex("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*"), server.trimEnd('/'))
        }
    }
}
