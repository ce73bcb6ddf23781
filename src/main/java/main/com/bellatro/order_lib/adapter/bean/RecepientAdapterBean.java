/*
 * Represents one recipient contact (recepientID, guid, area, name, mobile, detail) built either
 * from explicit values or from a JSON object. convertData turns a JSON array into a list of these
 * beans.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecepientAdapterBean extends AdapterBean {
	/**
	 * Fixes the version id that Java serialization checks when an instance is serialized.
	 */
	private static final long serialVersionUID = 8176143301651934338L;

	public long recepientID;
	public long guid;
	public int areaID;
	public String name;
	public String mobile;
	public String detail;

	public RecepientAdapterBean(long recepientID, long guid, int areaID, String name, String mobile, String detail) {
		super();
		this.recepientID = recepientID;
		this.guid = guid;
		this.areaID = areaID;
		this.name = name;
		this.mobile = mobile;
		this.detail = detail;
	}

	/**
	 * Each key is read with its own fallback, 0 for the numbers and "" for the strings, passed to
	 * JSONUtils.
	 */
	public RecepientAdapterBean(JSONObject object) {
		super();
		this.recepientID = JSONUtils.getLong(object, "recepientID", 0);
		this.guid = JSONUtils.getLong(object, "guid", 0);
		this.areaID = JSONUtils.getInt(object, "areaID", 0);
		this.name = JSONUtils.getString(object, "name", "");
		this.mobile = JSONUtils.getString(object, "mobile", "");
		this.detail = JSONUtils.getString(object, "detail", "");
	}

	/**
	 * Never returns null: an empty array yields an empty list, and elements rejected by isNotEmpty
	 * are skipped. If getJSONObject throws, for example because the second of three elements is a
	 * string, the trace is printed and the list built so far is returned, here one bean, and later
	 * elements are dropped.
	 */
	public static final ArrayList<RecepientAdapterBean> convertData(JSONArray array) {
		ArrayList<RecepientAdapterBean> beanList = new ArrayList<RecepientAdapterBean>();

		try {
			if (JSONUtils.isNotEmpty(array)) {
				JSONObject object = null;
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);

					if (JSONUtils.isNotEmpty(object)) {
						beanList.add(new RecepientAdapterBean(object));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanList;
	}
}
