package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/** multipart/form-data 上传：表单字段加一个文件（字段名 fileField） */
public class ZmUploadRequest extends Request<String> {

	private static final String BOUNDARY = "----ZmUploadBoundary7MA4YWxkTrZu0gW";
	private final Response.Listener<String> listener;
	private final String fileField;
	private final File file;
	private final Map<String, String> params;

	public ZmUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileField, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.fileField = fileField;
		this.file = file;
		this.params = params;
		setShouldCache(false);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
				}
			}
			if (file != null && file.isFile()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			throw new AuthFailureError("cannot read " + file, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
