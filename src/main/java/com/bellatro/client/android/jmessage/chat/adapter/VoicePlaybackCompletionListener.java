/*
 * Runs when the shared MediaPlayer finishes a clip. It resets the voice icon of the row held by
 * VoicePlayClickListener, stops the player if it is still playing, and closes and clears the
 * stream field so the next clip opens a fresh one.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.media.MediaPlayer;

/**
 * @ClassName: VoicePlaybackCompletionListener
 * @Description: 消息列表，播放语音完成监听器
 *
 */
class VoicePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoicePlayClickListener outer;

    VoicePlaybackCompletionListener(VoicePlayClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        outer.stopAnimation();

        try {
            if (outer.adapter.mediaPlayer.isPlaying()) {
                outer.adapter.mediaPlayer.stop();
            }
            if (outer.inputStream != null) {
                outer.inputStream.close();
                // Clearing the field keeps stopPlayback from closing the same stream a second
                // time.
                outer.inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
