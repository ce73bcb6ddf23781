// Stand-in for the upload SDK's callback that receives an upload's answer.
package com.cloudstorage.sdk.http;

import org.json.JSONObject;

public interface ResponseCallback {

    /** body is the parsed JSON answer, or null when the answer was not JSON or none came. */
    void onResponse(ApiResponse res, JSONObject body);
}
