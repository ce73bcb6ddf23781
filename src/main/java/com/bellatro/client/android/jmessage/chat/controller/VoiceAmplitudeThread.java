/*
 * Background poller for a voice recording. Every 200 ms it reads the controller's recorder peak
 * amplitude, converts it to decibels and sends a level from 0 to 4 as an empty message to the
 * controller's volumeHandler. It ends when stopRunning clears the flag or the recorder is null.
 */
package com.bellatro.client.android.jmessage.chat.controller;

class VoiceAmplitudeThread extends Thread {
    final RecordVoiceButtonController controller;

    /**
     * volatile so that a stopRunning call from another thread is seen by the loop without delay.
     */
    private volatile boolean running = true;

    VoiceAmplitudeThread(RecordVoiceButtonController controller) {
        this.controller = controller;
    }

    public void stopRunning() {
        this.running = false;
    }

    @Override
    public void run() {
        // 每0.2秒取一次麦克风的音量
        while (running) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // running is checked again after the sleep, so a stop that arrives during the sleep
            // sends no stale level.
            if (this.controller.recorder != null && this.running) {
                // 取得音量
                int amplitude = this.controller.recorder.getMaxAmplitude();
                // Zero is skipped because log(0) is negative infinity.
                if (amplitude != 0) {
                    // 换算成分贝后按区间发送音量等级
                    int x = (int) (Math.log(amplitude) * 10 / Math.log(10));
                    if (x < 20) {
                        controller.volumeHandler.sendEmptyMessage(0);
                    } else if (x < 26) {
                        controller.volumeHandler.sendEmptyMessage(1);
                    } else if (x < 32) {
                        controller.volumeHandler.sendEmptyMessage(2);
                    } else if (x < 38) {
                        controller.volumeHandler.sendEmptyMessage(3);
                    } else {
                        controller.volumeHandler.sendEmptyMessage(4);
                    }
                }
            } else {
                break;
            }
        }
    }
}
