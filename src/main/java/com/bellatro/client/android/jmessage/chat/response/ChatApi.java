package com.bellatro.client.android.jmessage.chat.response;

import com.bellatro.client.android.service.DataCallback;

import org.json.JSONArray;

/**
 * @description IM服务API
 */
public interface ChatApi {

	/**
	 * Results arrive through DataCallback as a parsed ApiResult.
	 */
	public void requestAll(DataCallback<ApiResult> callback);
	
	public void requestByLongAndString(long uid, String relativeUrl, DataCallback<ApiResult> callback);
	
	public void requestByLongC(long uid, DataCallback<ApiResult> callback);
	
	public void requestByLong(long gid, DataCallback<ApiResult> callback);

	public void requestByLongD(long gid, DataCallback<ApiResult> callback);

	public void requestWithArray(long imid, JSONArray json, DataCallback<ApiResult> callback);

	public void requestOnlyCallback(DataCallback<ApiResult> callback);

	public void requestByLongAndInts(long uid, int type, int childtype, DataCallback<ApiResult> callback);
	
	public void requestByLongPair(long uid, long imid, DataCallback<ApiResult> callback);
	
	public void requestByIntPair(int value, int imid, DataCallback<ApiResult> callback);
	
	public void requestByIntPairB(int value, int imid, DataCallback<ApiResult> callback);
	
	public void requestByLongAndStrings(long uid, String s1, String s2, DataCallback<ApiResult> callback);
}
