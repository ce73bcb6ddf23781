/*
 * Parses a server answer into a status code, an object or array payload and a trimmed message, and
 * accepts either a flat object or one wrapped under a Result key.
 */
package com.bellatro.client.android.jmessage.chat.response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 服务器响应数据
 */
public final class ApiResult {

	/**
	 * 原始的服务器返回数据（JSON格式）
	 */
	public JSONObject rawJson;

	/**
	 * 返回消息状态码
	 */
	public int code = -1;

	/**
	 * 返回JSONObject类型的数据内容
	 */
	public JSONObject data = null;

	/**
	 * 返回JSONArray类型的数据内容
	 */
	public JSONArray dataArray = null;

	/**
	 * 返回消息提示
	 */
	public String message = null;

	/**
	 * 处理好友申请时：申请人ID与处理类型，随结果一同发布
	 */
	public long uId;

	public int type;

	/**
	 * 构造函数
	 */
	public ApiResult() {
		this.code = -1;
		this.data = null;
		this.dataArray = null;
		this.message = null;
	}

	/**
	 * 构造函数
	 * 
	 * @param json
	 */
	public ApiResult(JSONObject json) {
		this.rawJson = json;
		if (json != null) {
			JSONObject resultObj = null;
			// The Result wrapper is read only when code and data are both missing or null; with no
			// usable wrapper every field keeps its failure default.
			if (json.isNull("code") && json.isNull("data")) {
				if (!json.isNull("Result")) {
					resultObj = json.optJSONObject("Result");
				}

				if (resultObj != null) {
					this.code = resultObj.optInt("code", -1);
					this.data = resultObj.optJSONObject("data");
					// Both fields read the same data key, so whichever JSON type it holds gets set
					// and the other stays null.
					this.dataArray = resultObj.optJSONArray("data");
					this.message = resultObj.optString("message", "").trim();
				}
			} else {
				this.code = json.optInt("code", -1);
				this.data = json.optJSONObject("data");
				this.dataArray = json.optJSONArray("data");
				this.message = json.optString("message", "").trim();
			}
		}
	}

	/**
	 * @Description 检查服务器响应状态码
	 * @return boolean 成功（true），失败（false）
	 */
	public final boolean isSuccess() {
		return this.code == 0;
	}
}
