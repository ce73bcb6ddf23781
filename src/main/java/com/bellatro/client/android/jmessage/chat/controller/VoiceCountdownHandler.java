/*
 * Handles two kinds of messages for the voice-record controller. A message whose bundle carries
 * restTime drives a countdown that re-posts itself to volumeHandler once a second and stops
 * recording when it reaches zero. Any other message carries a volume level, or 5, in what. That
 * value picks the tip text, starts the countdown once, and indexes the volume image. countingDown
 * on the controller tells the two kinds apart in the tip text.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 倒计时
 */
class VoiceCountdownHandler extends Handler {
    final RecordVoiceButtonController controller;

    VoiceCountdownHandler(RecordVoiceButtonController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // -1 is the default when no restTime is present, marking a plain volume message.
        int restTime = msg.getData().getInt("restTime", -1);
        if (restTime > 0) {
            // 倒计时继续
            controller.countingDown = true;
            Message newMessage = controller.volumeHandler.obtainMessage();
            // Example: restTime 10 gives what 51, and the next tick carries restTime 9 one second
            // later. The tip shows the remaining seconds, and this branch returns before the image
            // update.
            newMessage.what = 60 - restTime + 1;
            Bundle bundle = new Bundle();
            bundle.putInt("restTime", restTime - 1);
            newMessage.setData(bundle);
            controller.volumeHandler.sendMessageDelayed(newMessage, 1000);
            if (controller.tipText != null) {
                controller.tipText.setText(String.format(controller.context.getString(R.string.tip_voice_record_countdown),
                        restTime));
            }
            return;
        } else if (restTime == 0) {
            // 倒计时截止
            controller.stopRecording();
            controller.setPressed(false);
            controller.countingDown = false;
            return;
        } else if (!controller.countingDown) {
            // 非倒计时
            if (msg.what < 5) {
                if (controller.tipText != null) {
                    controller.tipText.setText(controller.context.getString(R.string.tip_voice_record_release_to_cancel));
                }
            } else if (controller.tipText != null) {
                controller.tipText.setText(controller.context.getString(R.string.tip_voice_record_slide_to_cancel));
            }
        } else if (msg.what == 5) {
            if (controller.tipText != null) {
                controller.tipText.setText(controller.context.getString(R.string.tip_voice_record_slide_to_cancel));
            }
            if (!RecordVoiceButtonController.countdownStarted) {
                controller.startCountdown();
            }
        }
        // msg.what indexes volumeImageResIds, so it must lie within that array. During a
        // countdown, levels 0 to 4 change only the image and leave the countdown tip as it is.
        if (controller.volumeImage != null) {
            // 更改音量图片
            controller.volumeImage.setImageResource(RecordVoiceButtonController.volumeImageResIds[msg.what]);
        }
    }
}
