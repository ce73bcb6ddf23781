/*
 * Hold-to-talk button for the chat screen. A press starts a MediaRecorder writing AMR-NB to a
 * timestamped cache file and shows a reused record dialog. Dragging above the button arms cancel.
 * Release either sends the file through JMessageClient as a single or group voice message, or
 * deletes it. While recording, VoiceAmplitudeThread runs and VoiceCountdownHandler is sent a
 * countdown start after 50 seconds. bind() must be called first; until then touches fall through
 * to the plain button. endRecording is the single teardown shared by send and cancel.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.adapter.ChatMessageAdapter;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音，松开发送语音消息，上滑出按钮后松开则取消。
 * A recording lasts at most 60 seconds; the last 10 are counted down in the record dialog, and at
 * 0 the recording is sent as if released.
 */
public class RecordVoiceButtonController extends Button {

    /** 音量图片，按音量等级 0～4，5 为倒计时开始时 */
    static final int[] volumeImageResIds = {
            R.drawable.microphone, R.drawable.microphone, R.drawable.microphone,
            R.drawable.microphone, R.drawable.microphone, R.drawable.microphone
    };

    /** 倒计时是否已开始（同一时间只有一个录音） */
    static boolean countdownStarted = false;

    /** Seconds a recording may last, and seconds counted down at its end. */
    private static final int MAX_SECONDS = 60;
    /**
     * With MAX_SECONDS at 60, the countdown starts after 60 − 10 = 50 seconds, i.e. 50000 ms.
     */
    private static final int COUNTDOWN_SECONDS = 10;

    final Context context;

    /** Receives the volume levels and the countdown ticks. */
    final Handler volumeHandler;

    /**
     * Non-null exactly while a recording runs; start, stop and cancel all test it so that repeated
     * calls are ignored.
     */
    MediaRecorder recorder;
    TextView tipText;
    ImageView volumeImage;
    /**
     * Reset by endRecording. While it is true, moving the finger leaves the tip text alone.
     */
    boolean countingDown = false;

    private AbstractMessageListActivity activity;
    private ChatMessageAdapter adapter;
    private long targetId;
    private long groupId;

    private Dialog recordDialog;
    private VoiceAmplitudeThread amplitudeThread;
    private File voiceFile;
    private long startTime;
    /**
     * True while the finger is above the button; on release it decides whether the file is sent or
     * deleted.
     */
    private boolean cancelling;

    /**
     * Posted with the 50 s delay by startRecording and removed by endRecording. The flag check
     * stops a second countdown from starting.
     */
    private final Runnable countdownStarter = new Runnable() {
        @Override
        public void run() {
            if (!countdownStarted) {
                startCountdown();
            }
        }
    };

    public RecordVoiceButtonController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.volumeHandler = new VoiceCountdownHandler(this);
    }

    /**
     * 绑定聊天界面：录音发给单聊用户 targetId，或群组 groupId（大于 0 时）
     */
    public void bind(AbstractMessageListActivity activity, ChatMessageAdapter adapter, long targetId, long groupId) {
        this.activity = activity;
        this.adapter = adapter;
        this.targetId = targetId;
        this.groupId = groupId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without bind() there is no activity to record for, and a disabled button records
        // nothing; both cases use plain Button handling.
        if (activity == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Above the button the release cancels.
                boolean outside = event.getY() < 0;
                if (outside != cancelling) {
                    cancelling = outside;
                    if (tipText != null && !countingDown) {
                        tipText.setText(context.getString(cancelling ? R.string.tip_voice_record_release_to_cancel
                                : R.string.tip_voice_record_slide_to_cancel));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (cancelling) {
                    cancelRecording();
                } else {
                    stopRecording();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancelled gesture, e.g. when a parent takes the touch, never sends.
                cancelRecording();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        // A press during a running recording is ignored, as is a press the chat toolbar does not
        // allow.
        if (recorder != null || !activity.chatToolbarController.isAllowed()) {
            return;
        }
        cancelling = false;
        // The name is the current time in milliseconds, so each recording gets a new file; the
        // parent folder is created before the recorder writes to it.
        voiceFile = activity.getChatHelper().getStorage().getCacheFile("/MESSAGE_VOICE/" + System.currentTimeMillis() + ".amr");
        voiceFile.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            // On failure the recorder is released, recorder is left null and the file is removed,
            // so the next press can try again.
            recorder.release();
            recorder = null;
            voiceFile.delete();
            Toast.makeText(context, R.string.unavailable_recorder, Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = System.currentTimeMillis();

        showRecordDialog();
        amplitudeThread = new VoiceAmplitudeThread(this);
        amplitudeThread.start();
        volumeHandler.postDelayed(countdownStarter, (MAX_SECONDS - COUNTDOWN_SECONDS) * 1000L);
    }

    private void showRecordDialog() {
        // The dialog is built once and kept. Later recordings only reset its image and tip before
        // showing it.
        if (recordDialog == null) {
            recordDialog = new Dialog(context);
            recordDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            recordDialog.setContentView(R.layout.jmessage_chat_voice_record_dialog);
            recordDialog.setCanceledOnTouchOutside(false);
            volumeImage = (ImageView) recordDialog.findViewById(R.id.voice_image);
            tipText = (TextView) recordDialog.findViewById(R.id.hint_tv);
        }
        volumeImage.setImageResource(volumeImageResIds[0]);
        tipText.setText(context.getString(R.string.tip_voice_record_slide_to_cancel));
        recordDialog.show();
    }

    /**
     * 开始最后的倒计时
     */
    void startCountdown() {
        // The flag is set before the message is sent, so countdownStarter cannot start the
        // countdown twice. The message carries restTime 10 for VoiceCountdownHandler.
        countdownStarted = true;
        Message message = volumeHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("restTime", COUNTDOWN_SECONDS);
        message.setData(bundle);
        volumeHandler.sendMessage(message);
    }

    /**
     * 停止录音并发送。A recording shorter than a second is dropped with a tip.
     */
    void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Kept here because endRecording clears voiceFile.
        File file = voiceFile;
        boolean recorded = endRecording();
        // Rounded to the nearest second: 1499 ms gives (1499 + 500) / 1000 = 1 and is sent, while
        // 400 ms gives 0 and is dropped.
        int duration = (int) ((System.currentTimeMillis() - startTime + 500) / 1000);
        if (!recorded || duration < 1 || !file.exists()) {
            file.delete();
            Toast.makeText(context, recorded ? R.string.photo_message_tips_can_not_send_short_record
                    : R.string.photo_message_tips_voice_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // E.g. 60600 ms rounds to 61 and is sent as 60.
        if (duration > MAX_SECONDS) {
            duration = MAX_SECONDS;
        }

        // Unread is cleared before sending, as for pictures.
        ImSessionHelper.clearUnreadCount(activity, targetId, groupId);
        try {
            // groupId > 0 sends to the group. Otherwise targetId is turned into the IM user name
            // and the message goes to a single chat.
            cn.jpush.im.android.api.model.Message message = groupId > 0
                    ? JMessageClient.createGroupVoiceMessage(groupId, file, duration)
                    : JMessageClient.createSingleVoiceMessage(ImSessionHelper.toUserName(targetId), file, duration);
            ImSessionHelper.sendMessage(activity, message);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            Toast.makeText(context, R.string.photo_message_tips_voice_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消录音，不发送
     */
    void cancelRecording() {
        if (recorder == null) {
            return;
        }
        File file = voiceFile;
        endRecording();
        file.delete();
    }

    /**
     * Stops the recorder, the volume thread and the countdown, and closes the dialog. False when
     * the recorder failed to stop (nothing usable was recorded).
     */
    private boolean endRecording() {
        boolean recorded = true;
        if (amplitudeThread != null) {
            amplitudeThread.stopRunning();
            amplitudeThread = null;
        }
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
            // e.g. after a very short press; that marks the recording unusable.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        voiceFile = null;

        volumeHandler.removeCallbacks(countdownStarter);
        // Drops any pending countdown start and countdown messages, so the next recording begins
        // with no leftover ticks.
        volumeHandler.removeCallbacksAndMessages(null);
        countdownStarted = false;
        countingDown = false;
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        if (adapter != null) {
            adapter.scrollToBottom();
        }
        return recorded;
    }
}
