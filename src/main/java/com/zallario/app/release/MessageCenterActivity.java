package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.MessageAdapter;
import com.bellatro.client.android.app.AbstractListActivity;

public class MessageCenterActivity extends AbstractListActivity {

    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

    MessageAdapter adapter6;

    private View.OnClickListener clickListener = new RecommendClickListener(this);

    /**
     * Shows a progress dialog, then sends the new relation type; the reply handler dismisses it
     * and updates the rows whose update time equals tag.
     */
    public void updateRelationType(final String tag, final long userId, final int relationType) {
        getPhotoHelper().showMessageById(R.string.progress_message_submit_relation_msg);
        getUserService().updateRelation(userId, relationType,
                new RelationUpdateCallback(this, relationType, tag, userId));
    }

    @Override
    public void doLoad(boolean refresh) {
        // Kept on the activity so the response callback and its UI task know whether to replace
        // rows or append a page.
        this.refresh = refresh;
        onLoadStart(this.refresh);
        // The response callback parses messages only when refresh is true, so later pages add
        // nothing.
        getUserService().getMessageCenterList(incrementPageIndex(this.refresh),
                new MessageListCallback(this));
    }

    @Override
    protected boolean isEmptyCheckEnabled() {
        return true;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.empty_message_list);
    }

    boolean refresh;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 227, any result other than OK closes this screen.
        if (requestCode == 227) {
            if (resultCode == RESULT_OK) {
                refreshDelayed();
            } else {
                finish();
            }
        } else if (requestCode == 236) {
            // returned from the user detail page
            if (resultCode == RESULT_OK) {
                refreshDelayed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.acyivity_list);
        super.onCreate(savedInstanceState);
        getMediaHelper().attach(this);
        adapter6 = new MessageAdapter(this, this.getListView());
        // Set before setAdapter so the adapter already holds it when rows are drawn.
        adapter6.clickListener = clickListener;
        this.setAdapter(adapter6);
        this.getListView().setOnItemClickListener(itemClickListener);
        getCommonHelper().titleText.setText(R.string.nopagecheckrole_message_side_title);
        getCommonHelper().showBackButton();
    }

}
