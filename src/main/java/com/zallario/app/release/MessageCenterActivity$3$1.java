package com.zallario.app.release;

class MessageCenterActivity$3$1 implements Runnable {
    final MessageCenterActivity$3 callback;

    MessageCenterActivity$3$1(MessageCenterActivity$3 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Redraws the visible rows so changed relation types appear without reloading.
        callback.activity.getListView().invalidateViews();
    }
}
