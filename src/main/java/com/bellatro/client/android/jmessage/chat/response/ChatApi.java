package com.bellatro.client.android.jmessage.chat.response;

import com.bellatro.client.android.service.DataCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description IM服务API
 */
public interface ChatApi {

	/**
	 * Results arrive through DataCallback. request* methods deliver a parsed ApiResult, while
	 * fetch* methods deliver the raw JSONObject.
	 */
	public void requestAll(DataCallback<ApiResult> callback);
	
	public void fetchAll(DataCallback<JSONObject> callback);
	
	public void requestByLongAndString(long uid, String relativeUrl, DataCallback<ApiResult> callback);
	
	public void requestByLongC(long uid, DataCallback<ApiResult> callback);
	
	public void requestByLong(long gid, DataCallback<ApiResult> callback);

	public void requestByLongD(long gid, DataCallback<ApiResult> callback);

	public void requestByLongAndInt(long uid, int type, DataCallback<ApiResult> callback);

	public void requestWithArray(long imid, JSONArray json, DataCallback<ApiResult> callback);

	public void requestOnlyCallback(DataCallback<ApiResult> callback);

	public void requestByLongAndInts(long uid, int type, int childtype, DataCallback<ApiResult> callback);
	
	public void requestByLongPair(long uid, long imid, DataCallback<ApiResult> callback);
	
	public void requestByIntPair(int value, int imid, DataCallback<ApiResult> callback);
	
	public void requestByIntPairB(int value, int imid, DataCallback<ApiResult> callback);
	
	/**
	 * fetch* variants hand back unparsed JSON. Wrap it in new ApiResult(json) to read code, data
	 * and message.
	 */
	public void fetchByLong(long uid, DataCallback<JSONObject> callback);
	
	public void requestByLongAndStrings(long uid, String s1, String s2, DataCallback<ApiResult> callback);
	
	public void fetchByLongAndString(long imId, String uid, DataCallback<JSONObject> callback);
}
