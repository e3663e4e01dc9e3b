/*
 * Builds the whole multipart body in memory: one part per form field, then an optional file part,
 * then the closing boundary. The fields and the listeners come from ZmStringRequest.
 */
package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/** multipart/form-data 上传：表单字段加一个文件（字段名 fileField）；返回同 ZmStringRequest */
public class ZmUploadRequest extends ZmStringRequest {

	private static final String BOUNDARY = "----ZmUploadBoundary7MA4YWxkTrZu0gW";
	private final String fileField;
	private final File file;

	public ZmUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileField, File file, Map<String, String> params) {
		super(url, params, listener, errorListener);
		this.fileField = fileField;
		this.file = file;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The same map that was passed to the constructor; null means no field parts.
		Map<String, String> params = getParams();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null value is sent as an empty field instead of the text "null".
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
				}
			}
			// Without an existing regular file, the body holds only the fields and the closing
			// boundary.
			if (file != null && file.isFile()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				// Copies the file in 8 KB chunks until read reports the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				write(out, "\r\n");
			}
			// The closing delimiter ends with "--", which tells the server there are no more
			// parts.
			write(out, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a read failure is wrapped in one.
			throw new AuthFailureError("cannot read " + file, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		// Header text and field values are sent as UTF-8.
		out.write(text.getBytes("UTF-8"));
	}
}
