/*
 * A POST request whose form fields come from the given map, never cached, with the response body
 * decoded as a String.
 */
package zm.http.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.Map;

/** 表单 POST，返回的文字没有声明编码时按 UTF-8 读 */
public class ZmStringRequest extends StringRequest {

	private Map<String, String> params;

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
		// A repeated POST must reach the server, so no cached response is reused.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Uses the charset from the Content-Type header, or UTF-8 when the header names none.
		return Response.success(new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))),
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
