/*
 * Adds list parsing to VolleySuccessListener: onSuccessResponse is reached only after status 1,
 * parses the data array into items of clazz, and passes the list to onDatasResponse, which may
 * receive null.
 */
package cn.melvirio.aframework.listener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.melvirio.aframework.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

/** 成功时把返回的 data 数组解析成 clazz 的列表交给 onDatasResponse（clazz 可为 String） */
public abstract class VolleyDatasListener<T> extends VolleySuccessListener {

	private Class<T> clazz;

	public VolleyDatasListener(IBaseView view, String logTag, Class<T> clazz) {
		this(view, logTag, 0, clazz);
	}

	public VolleyDatasListener(IBaseView view, String logTag, int mode, Class<T> clazz) {
		super(view, logTag, mode);
		this.clazz = clazz;
	}

	@Override
	public void onSuccessResponse(String response) {
		onDatasResponse(parseDatas(response, clazz));
	}

	public abstract void onDatasResponse(List<T> datas);

	/** data 数组解析成列表：没有 data 时为空列表，无法解析时为 null */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseDatas(String response, Class<T> clazz) {
		try {
			JSONObject object = parse(response);
			JSONArray data = object == null ? null : object.getJSONArray("data");
			if (data == null) {
				// Null comes back when the body is not a JSON object or data cannot be read as an
				// array; an object without data gives an empty list.
				return object == null ? null : new ArrayList<T>();
			}
			// For String, each entry is read with getString, so entries that are not strings
			// arrive as their text.
			if (clazz == String.class) {
				List<T> list = new ArrayList<T>();
				for (int i = 0; i < data.size(); i++) {
					list.add((T) data.getString(i));
				}
				return list;
			}
			return data.toJavaList(clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
