/*
 * Posted by ChatMessageAdapter.scrollToBottom. When the UI thread runs it, it changes the list's
 * selection to move the view toward the last rows.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

/**
 * @ClassName: ScrollToBottomRunnable
 * @Description: (滚动到底部)
 *
 */
class ScrollToBottomRunnable implements Runnable {

    final ChatMessageAdapter outer;

    ScrollToBottomRunnable(ChatMessageAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public void run() {
        outer.listView.setSelection(outer.listView.getBottom());
    }
}
