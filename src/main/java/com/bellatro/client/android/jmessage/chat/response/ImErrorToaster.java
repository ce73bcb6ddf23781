/*
 * Turns an IM error code into a short Toast, using a string resource for each known code and a
 * fixed fallback text for any other; code 0 shows nothing.
 */
package com.bellatro.client.android.jmessage.chat.response;

import android.content.Context;
import android.widget.Toast;

import com.bellatro.client.android.R;

/**
 * @description IM服务器错误码 Toast 提示器
 */
public class ImErrorToaster {

	/**
	 * For any non-zero code, context must be non-null and usable for showing a Toast.
	 */
	public static void showError(Context context, int code) {
		String message;
		switch (code) {
		// Zero means success, so the method returns before any Toast is built.
		case 0: return;
		case 800002: message = context.getString(R.string.im_error_code_mediaNotFound); break;
		case 800003: message = context.getString(R.string.im_error_code_imUploadFailure); break;
		case 800004: message = context.getString(R.string.im_error_code_uploadFileTooLong); break;
		case 800005: message = context.getString(R.string.im_error_code_operationRequiresLogin); break;
		case 800006: message = context.getString(R.string.im_error_code_userNoAuthority); break;
		// Stacked case labels share one message: 800009 and 871104 both show
		// im_error_code_parameterInvalid.
		case 800009:
		case 871104:
			message = context.getString(R.string.im_error_code_parameterInvalid); 
			break;
		case 800012: message = context.getString(R.string.im_error_code_operationRepeat); break;
		case 800013: message = context.getString(R.string.im_error_code_noRelation); break;
		case 801001:
		case 802001:
			message = context.getString(R.string.im_error_code_userNoExist); 
			break;
		// 801003, 802002 and 898002 all fall through to im_error_code_forbidOneselfOperation.
		case 801003:
		case 802002:
		case 898002:
			message = context.getString(R.string.im_error_code_forbidOneselfOperation); 
			break;
		case 801004:
		case 899004:
			message = context.getString(R.string.im_error_code_relationError); 
			break;
		case 803001: message = context.getString(R.string.im_error_code_mustBeEmployee); break;
		case 803002: message = context.getString(R.string.im_error_code_mustBeCustomer); break;
		case 803004: message = context.getString(R.string.im_error_code_notBeEmployee); break;
		case 803005: message = context.getString(R.string.im_error_code_notBeCustomer); break;
		case 808004: message = context.getString(R.string.im_error_code_operationFailed); break;
		case 810003: message = context.getString(R.string.im_error_code_userExcessive); break;
		case 810005: message = context.getString(R.string.im_error_code_userNotEnough); break;
		case 871102:
		case 871201:
			message = context.getString(R.string.im_error_code_corruptionParameter); 
			break;
		case 871303: message = context.getString(R.string.im_error_code_userOfflineTimeout); break;
		case 871304: message = context.getString(R.string.im_error_code_messageDuplication); break;
		case 871305: message = context.getString(R.string.im_error_code_userNotOnline); break;
		case 871309: message = context.getString(R.string.im_error_code_designatedTerminalOffline); break;
		case 871310: message = context.getString(R.string.im_error_code_receiveMessageNoJpushToken); break;
		case 871403: message = context.getString(R.string.im_error_code_noInGroup); break;
		case 871404: message = context.getString(R.string.im_error_code_groupNotExists); break;
		// 898001 and 899006 share im_error_code_messageObjectDamage, which 899001 below also maps
		// to.
		case 898001:
		case 899006:
			message = context.getString(R.string.im_error_code_messageObjectDamage); 
			break;
		case 898005: message = context.getString(R.string.im_error_code_haveFriends); break;
		case 898006: message = context.getString(R.string.im_error_code_userNotFriend); break;
		case 898008: message = context.getString(R.string.im_error_code_haveClassmate); break;
		case 898009: message = context.getString(R.string.im_error_code_haveColleague); break;
		case 898010: message = context.getString(R.string.im_error_code_bothCommunitiesConformity); break;
		case 898030: message = context.getString(R.string.im_error_code_applicationAlreadyInProgress); break;
		case 899001: message = context.getString(R.string.im_error_code_messageObjectDamage); break;
		// Any code without a case, such as the -1 that ApiResult keeps when no code was parsed,
		// gets this hard-coded text, which does not come from resources.
		default: message = "消息发送失败"; break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
