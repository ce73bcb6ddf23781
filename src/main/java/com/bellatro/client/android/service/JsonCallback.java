/*
 * Turns raw request events into two overridable hooks while remembering how the data arrived.
 * onCache and onFinish store the source and RequestParams in fields before dispatching, and
 * showResult later reads those fields to replay the same event on the target. onError stores the
 * exception so onHandleError can forward the original object. So showResult has to run after the
 * onCache or onFinish that set those fields.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.http.HttpStatusException;

import org.json.JSONObject;

/**
 * Receives the JSON of one request and hands it on through two hooks: onHandleSuccess for data
 * (from the cache or the network) and onHandleError for a failed request. By default both pass
 * the event on unchanged to the callback set with setCallback.
 */
public class JsonCallback extends DelegatingCallback<Object> {

	/** actionType: the data came from the cache */
	protected static final int ACTION_CACHE = 0;
	/** actionType: the data came from the network */
	protected static final int ACTION_FINISH = 1;

	/** errorType: the server answered with a non-2xx status, given as responseCode */
	protected static final int ERROR_HTTP_STATUS = 0;
	/** errorType: any other failure; responseCode is -1 */
	protected static final int ERROR_OTHER = 1;

	/**
	 * Read by showResult to choose between onCache and onFinish on the target.
	 */
	private int actionType;
	private RequestParams params;
	/**
	 * Kept so onHandleError forwards the exception itself, not only its message.
	 */
	private Exception error;

	@Override
	public void onCache(Object data, RequestParams params) {
		this.actionType = ACTION_CACHE;
		this.params = params;
		dispatch(ACTION_CACHE, data);
	}

	@Override
	public void onFinish(Object data, RequestParams params) {
		this.actionType = ACTION_FINISH;
		this.params = params;
		dispatch(ACTION_FINISH, data);
	}

	@SuppressWarnings("unchecked")
	void dispatch(int actionType, Object data) {
		onHandleSuccess(actionType, (JSONObject) data, (DataCallback<JSONObject>) (DataCallback<?>) getCallback());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(Exception e) {
		this.error = e;
		// An HTTP status failure brings its code, e.g. a 404 arrives as ERROR_HTTP_STATUS with
		// responseCode 404; any other exception gets ERROR_OTHER and -1.
		if (e instanceof HttpStatusException) {
			onHandleError(ERROR_HTTP_STATUS, ((HttpStatusException) e).getStatusCode(), e.getMessage(),
					(DataCallback<JSONObject>) (DataCallback<?>) getCallback());
		} else {
			onHandleError(ERROR_OTHER, -1, e.getMessage(), (DataCallback<JSONObject>) (DataCallback<?>) getCallback());
		}
	}

	/**
	 * Ignores actionType and forwards the JSON as is; showResult still picks the right event from
	 * the stored field.
	 */
	protected void onHandleSuccess(int actionType, JSONObject jsonObj, DataCallback<JSONObject> callback) {
		showResult(jsonObj, callback);
	}

	/**
	 * Passes the failure on as the exception it came as.
	 */
	protected void onHandleError(int errorType, int responseCode, String errorMsg, DataCallback<JSONObject> callback) {
		if (callback != null) {
			callback.onError(error);
		}
	}

	/**
	 * Hands result to callback as the event it arrived with (onCache or onFinish), with its
	 * RequestParams. An exception thrown by the callback goes to its onError.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected final void showResult(Object result, DataCallback callback) {
		if (callback != null) {
			try {
				if (actionType == ACTION_CACHE) {
					callback.onCache(result, params);
				} else {
					callback.onFinish(result, params);
				}
			} catch (Exception e) {
				// A failure inside the target's onCache or onFinish, such as a JSONException while
				// it decodes, becomes an onError on that same target instead of reaching this
				// callback's caller.
				callback.onError(e);
			}
		}
	}
}
