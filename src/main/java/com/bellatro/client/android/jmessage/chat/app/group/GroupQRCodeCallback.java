/*
 * Network callback for the group QR card. onFinish passes the ApiResult to handleResponse, which
 * dismisses the progress, reads the QR text from rawJson in the shape used by the current package,
 * and posts this object to the activity's mHandler. run() then shows a QR bitmap of size qrSize
 * built from that text, or hides the view.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.view.View;

import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONObject;

/**
 * Parses the group QR response, then posts itself to the activity's handler so run() updates the
 * views there.
 */
class GroupQRCodeCallback extends DelegatingCallback {
    final GroupQRCodeCardActivity owner;
    /**
     * Passed to BitmapUtils.createQRCode as the size of the generated image.
     */
    final int qrSize;
    /**
     * Stays null unless a successful response is parsed, so run() then hides the QR view.
     */
    String qrContent = null;

    GroupQRCodeCallback(GroupQRCodeCardActivity activity, int qrSize) {
        this.owner = activity;
        this.qrSize = qrSize;
    }


    public void handleResponse(ApiResult response, RequestParams params) {
        owner.getPhotoHelper().dismissProgress();
        if (response.isSuccess()) {
            // Both package checks run in turn. If both were true, the extended value would win
            // because it is assigned last. Trimming makes whitespace-only content count as empty.
            if (ImSessionHelper.isDefaultPackage()) {
                // Default package: the text is the top-level "data" string.
                qrContent = JSONUtils.getString(response.rawJson, "data", "").trim();
            }

            if (ImSessionHelper.isExtendedPackage()) {
                JSONObject resultJSON = JSONUtils.getJSONObject(response.rawJson, "Result", JSONUtils.EMPTY_JSONOBJECT);
                // Extended package: the text is "data" inside the "Result" object. A missing
                // Result gives the empty object, and so an empty string.
                qrContent = JSONUtils.getString(resultJSON, "data", "").trim();
            }
        }

        // Posted on failure too, so the view ends up hidden rather than left waiting.
        owner.mHandler.post(this);
    }


    @Override
    public void onError(Exception ex) {
        // run() is not posted on error, so the QR view keeps its current visibility.
        owner.getPhotoHelper().handleException(ex);
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        handleResponse((ApiResult) result, params);
    }

    // Handle QR Code result
    @Override
    public void run() {

        if (StringUtils.isNotEmpty(qrContent)) {
            final String promotionText = qrContent;
            owner.qrCodeView.setVisibility(View.VISIBLE);
            owner.qrCodeView.setImageBitmap(BitmapUtils.createQRCode(promotionText, qrSize));
        } else {
            owner.qrCodeView.setVisibility(View.GONE);
        }
    }
}
