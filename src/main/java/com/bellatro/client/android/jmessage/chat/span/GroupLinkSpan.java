/*
 * Clickable span for a group reference, underlined and drawn in the link colour. A click opens
 * GroupSettingsPageActivity for the stored group id. The constructor's context is used only to
 * resolve the colour.
 */
package com.bellatro.client.android.jmessage.chat.span;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.app.group.GroupSettingsPageActivity;

public class GroupLinkSpan extends ClickableSpan {
    public int linkColor;

    private long groupId;

    public GroupLinkSpan(long groupId, Context context) {
        this.groupId = groupId;
        linkColor = context.getResources().getColor(R.color.trefoil_blue);
    }

    @Override
    public void onClick(View widget) {
        // The intent is built from the clicked widget's context rather than the constructor's. The
        // id goes under "extra_longGroupId", a different key from the group link handling in
        // ChatUserHelper.
        Intent intent = new Intent(widget.getContext(), GroupSettingsPageActivity.class);
        intent.putExtra("extra_longGroupId", groupId);
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(true);
    }
}
