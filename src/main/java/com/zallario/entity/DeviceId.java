package com.zallario.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import com.zallario.R;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ZhaobuService;

/**
 * 设备信息
 * 
 */
public class DeviceId {

    /**
     * 0 means no id has been stored yet (see isEmpty).
     */
    public long id;
	private static final String DEVICE_ID_KEY_NAME = "deviceId";
	/** 本地存储名称 */
	private static final String SHARED_PREFERENCES_NAME = "__local_device_id";
	public String IMEI;
	public int versionID;
	public String versionName;

	/** 应用渠道ID */
	public int channelID;

	public String mobileType;

	private static DeviceId instance;
	private Context context;

	public DeviceId(Context context) {
		this.context = context;

		mobileType = Build.MODEL;
		if (mobileType == null) {
			mobileType = "unknown device";
		}

		try {
			// channel_id must be a numeric string resource. A parse failure is caught, and it also
			// skips the version reads below, leaving versionID 0 and versionName null.
			this.channelID = Integer.valueOf(context.getString(R.string.channel_id));

			PackageInfo packageInfo;

			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			this.versionID = packageInfo.versionCode;
			this.versionName = packageInfo.versionName;
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}

		try {
			TelephonyManager phoneTelephonyManger = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure here, such as a SecurityException, leaves IMEI null, and it is replaced
			// below.
			this.IMEI = phoneTelephonyManger.getDeviceId();
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}

		// After construction IMEI is never empty, because an empty value becomes a fixed string of
		// sixteen zeros.
		if (StringUtils.isEmpty(IMEI))
			IMEI = "0000000000000000";

		// 获得sharedPreferences对象
		SharedPreferences sharedPreferences = context.getSharedPreferences( /** 名称 */
		SHARED_PREFERENCES_NAME,
		/** 存储模式 */
		Context.MODE_PRIVATE);

		// Reads what save() writes under the same preferences name and key, or 0 when nothing has
		// been saved.
		this.id = sharedPreferences.getLong(DEVICE_ID_KEY_NAME, 0);
	}

	/**
	 * Only the first context passed is kept. Later calls return the same instance whatever context
	 * they pass.
	 */
	public static DeviceId getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceId(context);
		}

		return instance;
	}

	public final void get() {
		get(null);
	}

	/**
	 * 获取设备号
	 */
	public final void get(DataCallback<ApiResult> callback) {
		// The server answers with the new device id as "data"; it is kept before the caller's
		// callback hears of the result.
		ZhaobuService.getInstance(context).saveDeviceInfo(new DelegatingCallback<ApiResult>() {
			@Override
			public void onFinish(ApiResult result, RequestParams params) throws UnsupportedEncodingException, JSONException {
				if (result.isSuccess()) {
					long newId = JSONUtils.getLong(result.rawJson, "data", 0L);
					if (newId != 0) {
						id = newId;
						save();
					}
				}
				super.onFinish(result, params);
			}
		}.setCallback(callback));
	}

	/**
	 * 设备注册成功后保存设备号
	 */
	public final void saveMobileToken(Context context) {
		if (!isEmpty()) {
			context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putLong(DEVICE_ID_KEY_NAME, id).commit();
		}
	}

	/**
	 * 检测设备号是否存在
	 * 
	 * @return
	 */
	public final boolean isEmpty() {
		return this.id == 0;
	}

	public void save() {
		// 获得sharedPreferences对象
		SharedPreferences sharedPreferences = context.getSharedPreferences( /** 名称 */
		SHARED_PREFERENCES_NAME,
		/** 存储模式 */
		Context.MODE_PRIVATE);
		// 获得Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putLong(DEVICE_ID_KEY_NAME, id);

		// commit() writes synchronously and blocks the calling thread until the write is done.
		editor.commit();
	}

}
