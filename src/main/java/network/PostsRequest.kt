/*
 * A Volley GET request that parses a JSON array of posts into Mod objects on the queue's worker
 * thread and delivers them to the listener on the main thread. Malformed JSON becomes a ParseError
 * sent to the error listener. The response's cache headers are kept so Volley can cache the
 * answer.
 */
package network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import app.state.DownloadState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import repository.Mod
import java.nio.charset.Charset

/**
 * Asks for the posts of the catalog and reads them from the WordPress REST answer: id, the
 * rendered title and content, and the custom fields (acf) premium, popular and files.
 */
class PostsRequest(
    url: String,
    private val listener: Response.Listener<List<Mod>>,
    errorListener: Response.ErrorListener
) : Request<List<Mod>>(Method.GET, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<List<Mod>> =
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8 when the header
            // names none.
            val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
            val posts = JSONArray(String(response.data, charset))
            Response.success(
                (0 until posts.length()).map { parsePost(posts.getJSONObject(it)) },
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: JSONException) {
            Response.error(ParseError(e))
        }

    override fun deliverResponse(response: List<Mod>) {
        listener.onResponse(response)
    }

    companion object {
        /**
         * Fields that a post leaves out count as false or no files.
         */
        fun parsePost(post: JSONObject): Mod {
            // A missing acf object becomes an empty one, so premium and popular read false. A
            // missing id, title or content still throws JSONException and fails the whole
            // response.
            val fields = post.optJSONObject("acf") ?: JSONObject()
            val files = fields.optJSONArray("files") ?: JSONArray()
            return Mod(
                post.getLong("id"),
                post.getJSONObject("title").getString("rendered"),
                post.getJSONObject("content").getString("rendered"),
                fields.optBoolean("premium"),
                fields.optBoolean("popular"),
                (0 until files.length()).map {
                    val file = files.getJSONObject(it)
                    // Each file entry needs both a name and a url string. One missing key fails
                    // the whole list.
                    DownloadState.FileInfo(file.getString("name"), file.getString("url"))
                }
            )
        }
    }
}
