package com.zallario.entity;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 应答服务器错误码
 */
public final class ResponseErrorCode {
	/**
	 * 请先发送验证码
	 */
	public static final int ERR_100001 = 100001;
	/**
	 * 验证码不正确
	 */
	public static final int ERR_100002 = 100002;

	/**
	 * 验证码入错误次数已经超过3次
	 */
	public static final int ERR_100003 = 100003;

	/**
	 * 无法绑定
	 */
	public static final int ERR_100004 = 100004;

	/**
	 * 用户不存在
	 */
	public static final int ERR_100005 = 100005;

	/**
	 * 交易密码不匹配
	 */
	public static final int ERR_100007 = 100007;
	/**
	 * 交易密码连续错误3次
	 */
	public static final int ERR_100008 = 100008;

	/**
	 * 子账号无法提现
	 */
	public static final int ERR_100009 = 100009;

	/**
	 * 提现金额大于账户余额
	 */
	public static final int ERR_100010 = 100010;

	public static final int ERR_400 = 400;

	/**
	 * 获取错误提示内容
	 * 
	 * @param result
	 * @return
	 */
	public static final String getErrTips(ApiResult result, String defaultString) {
		String errTips = null;
		if (result != null) {
			// A non-empty server message always wins, and the code table is only a fallback.
			if (StringUtils.isNotEmpty(result.message)) {
				errTips = result.message;
			}
			if (StringUtils.isEmpty(errTips)) {
				switch (result.code) {
				case ERR_100001:
					errTips = "请先发送验证码";
					break;
				case ERR_100002:
					errTips = "验证码不正确";
					break;
				case ERR_100003:
					errTips = "验证码入错误次数已经超过3次";
					break;
				case ERR_100004:
					errTips = "无法绑定";
					break;
				case ERR_100005:
					errTips = "用户不存在";
					break;
				case ERR_100007:
					errTips = "交易密码不匹配";
					break;
				case ERR_100008:
					errTips = "交易密码连续错误3次";
					break;
				case ERR_100009:
					errTips = "子账号无法提现";
					break;
				case ERR_100010:
					errTips = "提现金额大于账户余额";
					break;
				// Codes with no text here, including ERR_400 and any unknown code, leave errTips
				// null.
				default:
					break;
				}
			}
		}

		// Returns defaultString when result is null or no text was found, and defaultString may
		// itself be null.
		return !StringUtils.isEmpty(errTips) ? errTips : defaultString;
	}
}
