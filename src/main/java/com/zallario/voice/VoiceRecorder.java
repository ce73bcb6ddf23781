/*
 * Records short voice messages while the record icon is held, keeps each take as an AMR file in
 * the user cache, then reads it back into memory, shows a playback row with its length and uploads
 * the bytes for verified users. The outer class holds the state the whole panel shares (file path,
 * bytes, countdown, flags) and the views that init looks up. The inner touch handler drives a
 * take: a press starts a MediaRecorder, a one-second countdown and a 50 ms level poll on the
 * activity handler; a release over the icon keeps the take, a release elsewhere or a cancel
 * deletes it. Once a take is kept, a press plays it instead of recording. init must run before
 * reset, showPlayback or any touch, since they all use views it looks up.
 */
package com.zallario.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.zallario.R;
import com.zallario.view.AudioRecordMicView;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.qiniu.QiniuUploader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    AbstractBaseActivity activity;
    /**
     * Relative directory, not an absolute path: filePath is built from it and always resolved
     * through getUserService().getCacheFile.
     */
    private final String voiceDir = "/MESSAGE_VOICE/";

    /**
     * Set only by the constructor and passed unchanged to uploadBytes.
     */
    private int recordType;
    // 录音文件路径
    public String filePath;
    // 录音文件远端URL
    public String remoteUrl;
    // 发送前的录音数组数据
    public byte[] audioData;
    // 发送前文件的时长(s)
    public int elapsedSeconds;
    // 剩余录音时长，单位：秒
    public int maxSeconds = 120;

    /**
     * Becomes true when a take is kept: on a release over the icon after more than one countdown
     * tick, or when the countdown runs out. While it is true a press plays the take instead of
     * recording, and only reset clears it.
     */
    public boolean hasRecord = false;
    /**
     * True only after an upload callback whose response.a() is true; a failed upload or an
     * unverified user leaves it false.
     */
    public boolean uploadFinished = false;

    /**
     * init and reset set this to true, and hasVoice requires it; only toggleListener flips it.
     */
    public boolean textMode = false;
    // 来自远程的语音播放
    public boolean remoteVoice = false;

    // 点击图标
    public View recordIcon;

    // 播放按钮
    public ImageView playIcon;
    // 删除图标
    ImageView deleteIcon;

    // 录音圈圈
    AudioRecordMicView micView;
    // 录音面板部分
    ViewGroup recordLayout;
    // 语音多少秒
    TextView secondsView;
    // 录音提示
    TextView msgView;
    // 录音时显示的提示
    TextView tipView;

    public EditText msgContent;

    // 语音面板标题
    public TextView titleText;
    // 面板提示按钮
    public Button tipsButton;

    /**
     * 初始化语音组件
     */
    public VoiceRecorder(AbstractBaseActivity activity, int type) {
        this.activity = activity;
        this.recordType = type;
    }

    /**
     * Created anew for each take in startRecording and released in stopRecording; updateLevel
     * reads it only while recordLayout is visible.
     */
    MediaRecorder recorder;
    // 录音按钮在屏幕上的坐标
    final int[] viewPoint = new int[2];

    /**
     * True from a press that starts recording until release, cancel or the end of the countdown;
     * countdownRunnable and scheduleCountdown both check it.
     */
    boolean recording = false;

    ViewGroup sendImgLayout;

    /**
     * Holds the record icon and the playback row; reset and showPlayback show it.
     */
    public View idleLayout;
    /**
     * Looked up from the text layout id; shown together with msgContent in the text input and
     * hidden otherwise.
     */
    public View recordingLayout;

    /**
     * Puts the voice panel into parent: pressing the record icon records, the delete icon drops the
     * recording. The panel opens on the voice input, as reset leaves it.
     */
    public void init(ViewGroup parent) {
        // With attachToRoot true the inflated views become children of parent, which is why every
        // lookup below searches parent.
        activity.getLayoutInflater().inflate(R.layout.include_item_voice_record_view, parent, true);

        titleText = (TextView) parent.findViewById(R.id.voice_title_text);
        tipsButton = (Button) parent.findViewById(R.id.voice_tips_button);

        idleLayout = parent.findViewById(R.id.voice_idle_layout);
        recordIcon = parent.findViewById(R.id.voice_record_icon);
        sendImgLayout = (ViewGroup) parent.findViewById(R.id.voice_play_layout);
        playIcon = (ImageView) parent.findViewById(R.id.voice_play_icon);
        secondsView = (TextView) parent.findViewById(R.id.voice_seconds_text);
        deleteIcon = (ImageView) parent.findViewById(R.id.voice_delete_icon);

        recordingLayout = parent.findViewById(R.id.voice_text_layout);
        msgContent = (EditText) parent.findViewById(R.id.voice_text_input);

        recordLayout = (ViewGroup) parent.findViewById(R.id.voice_record_layout);
        micView = (AudioRecordMicView) parent.findViewById(R.id.voice_mic_view);
        msgView = (TextView) parent.findViewById(R.id.voice_record_msg);
        // countdownText is declared near the end of the class but must be set here before any
        // touch updates it.
        countdownText = (TextView) parent.findViewById(R.id.voice_countdown_text);

        // onTouch always returns true, so the icon keeps receiving the move, up and cancel events
        // of a press.
        recordIcon.setOnTouchListener(touchListener);
        deleteIcon.setOnClickListener(cancelListener);

        // Leaves the panel in the same mode as reset.
        textMode = true;
    }

    /**
     * Whether the panel holds a kept recording and shows the voice input (textMode true is the
     * voice input, see reset).
     */
    public boolean hasVoice() {
        // True only in the voice input and only while a kept take exists; an upload need not have
        // finished.
        return textMode && hasRecord;
    }

    /** 文字描述 */
    public String getTextDescription() {
        return msgContent.getText().toString().trim();
    }

    /**
     * 重置语音状态
     */
    public void reset() {
        // Clears every piece of take state, so a later press starts a new recording instead of
        // playing.
        hasRecord = false;
        uploadFinished = false;
        elapsedSeconds = 0;
        remoteUrl = "";
        audioData = null;
        textMode = true;

        recordIcon.setVisibility(View.VISIBLE);
        sendImgLayout.setVisibility(View.GONE);
        secondsView.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);

        recordingLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.VISIBLE);

        msgContent.setText("");
        msgContent.setVisibility(View.GONE);

        recordIcon.setBackgroundResource(R.drawable.recorder_voice);

        // Deletes whatever file filePath names, even when no take was made.
        activity.getUserService().getCacheFile(filePath).delete();

        // Playback is stopped as well, so nothing keeps playing a take that has just been dropped.
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
        }
    }

    /**
     * 上传语音文件
     */
    public void upload(boolean showDialog, e_2 handler) {
        // The progress message appears only on request; the callback dismisses it whatever the
        // outcome.
        if (showDialog) {
            getTipManager().showMessageById(R.string.photo_message_tips_sending);
        }

        // Sends the bytes already held in audioData, not the file. When response.a() is true the
        // key becomes remoteUrl (later prefixed with the uploader base URL for remote playback)
        // and the handler is told; otherwise only uploadFinished is cleared and the handler is not
        // called.
        activity.getAccountHelper().uploadBytes(audioData, recordType, new e_2() {
            @Override
            public void a(String fileKey, j response, JSONObject data) {
                // 取消录音上传进度条
                getTipManager().dismissProgress();
                if (response.a()) {
                    remoteUrl = fileKey;
                    uploadFinished = true;
                    if (handler != null) {
                        handler.a(fileKey, response, data);
                    }
                } else {
                    uploadFinished = false;
                }
            }
        }, null);
    }

    public void setAudioData(byte[] data) {
        this.audioData = data;
    }

    /**
     * Posted to activity.mHandler so the view changes run through the activity's handler instead
     * of inline in the caller.
     */
    public void showPlayback() {
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is whatever the countdown consumed, e.g. a release with 87 seconds
                // left gives 120 - 87 = 33, shown as 33"; a run to zero shows 120".
                elapsedSeconds = 120 - maxSeconds;
                idleLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                msgContent.setVisibility(View.GONE);
                recordIcon.setVisibility(View.GONE);
                sendImgLayout.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                secondsView.setVisibility(View.VISIBLE);
                // 计算录音时长
                secondsView.setText(elapsedSeconds + "\"");
            }
        });
    }

    /**
     * 校验平台是否支持录音
     */
    static boolean recorderSupported = false;

    /**
     * Probes support by actually starting a recorder on a test file. The result is kept in a
     * static field, so once it succeeds later calls and other instances skip the probe, while a
     * failure is probed again on the next call. It also points filePath at the test file.
     */
    public final boolean checkRecorderSupported() {
        if (!recorderSupported) {

            filePath = voiceDir + "voice_test.amr";
            File file = activity.getUserService().getCacheFile(filePath);
            file.getParentFile().mkdirs();

            MediaRecorder recorder = null;
            try {
                recorder = new MediaRecorder();
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getPath());
                recorder.prepare();
                // Reaching here after start means the device accepted the configuration; the
                // finally block releases without calling stop.
                recorder.start();

                recorderSupported = true;
            } catch (Exception e) {
                // 录音器不可用
                recorderSupported = false;
            } finally {
                if (null != recorder) {
                    recorder.release();
                }

                // Even a recorder that started counts as unsupported when it left no file or an
                // empty one.
                if (recorderSupported && (!file.exists() || file.length() == 0)) {
                    recorderSupported = false;
                }
            }
        }

        return recorderSupported;
    }


    class TouchHandler implements View.OnTouchListener {

        /**
         * 录音振幅
         */
        private int amplitude = 1;
        /**
         * 段间隔
         */
        private int perLength = 50;

        /**
         * Turns the peak amplitude since the last call into decibels against a reference of 1: a
         * peak of 3162 gives 20 * log10(3162), about 70, bucket 7, level 3. Buckets outside 5 to 9
         * leave the level as it was. It reposts itself every 50 ms until recordLayout is hidden,
         * which ends the loop.
         */
        final void updateLevel() {
            if (recorder != null && recordLayout.getVisibility() == View.VISIBLE) {
                double ratio = (double) recorder.getMaxAmplitude() / amplitude;
                // With a ratio of 1 or less, db stays at 1, falls into bucket 0 and leaves the
                // level unchanged.
                double db = 1;// 分贝
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                }

                switch ((int) (db / 10)) {
                    case 5:
                        micView.setLevel(1);
                        break;
                    case 6:
                        micView.setLevel(2);
                        break;
                    case 7:
                        micView.setLevel(3);
                        break;
                    case 8:
                        micView.setLevel(4);
                        break;
                    case 9:
                        micView.setLevel(5);
                        break;
                }
                activity.mHandler.postDelayed(levelRunnable, perLength);
            }
        }

        private Runnable levelRunnable = new Runnable() {

            @Override
            public void run() {
                updateLevel();
            }
        };

        /**
         * Reads the whole take into memory. Non-empty bytes show the playback row and upload only
         * for a verified user; empty or missing bytes only show a failure toast.
         */
        void finishRecording() {
            audioData = activity.getUserService().readCache(filePath);
            if (audioData != null && audioData.length != 0) {
                showPlayback();
                if (activity.getCurrentUser().isVerified()) {
                    // 上传录音
                    upload(false, null);
                } else {
                    uploadFinished = false;
                }
            } else {
                Toast.makeText(activity, R.string.photo_message_tips_voice_failed, Toast.LENGTH_LONG).show();
            }
        }

        TouchHandler() {
        }

        /**
         * Each take gets a timestamped file name, so takes never share a file; a failed
         * createNewFile is only logged.
         */
        void startRecording() {
            // 生成录音路径
            filePath = voiceDir + System.currentTimeMillis() + ".amr";
            File file = activity.getUserService().getCacheFile(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // 创建录音文件
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            }

            boolean prepareRecorder = true;
            try {
                recorder = new MediaRecorder();
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getPath());
                // 120000 ms matches the 120-second countdown that starts with each take.
                recorder.setMaxDuration(120000);
            } catch (Exception e) {
                // A configuration failure undoes the pressed state and skips prepare, so no
                // recording starts.
                getTipManager().showToast(R.string.unavailable_recorder);
                recording = false;
                recordLayout.setVisibility(View.GONE);
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                recordIcon.setBackgroundResource(R.drawable.recorder_voice);
                prepareRecorder = false;
            }

            if (prepareRecorder) {
                try {
                    recorder.prepare();
                    // Paired with pauseMusic(false) in stopRecording around each take.
                    getTipManager().pauseMusic(true);
                    recorder.start();
                    // Starts the 50 ms level polling loop.
                    updateLevel();
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }

        void stopRecording() {
            try {
                // MediaRecorder.stop throws when no valid audio was captured, for example after a
                // very short take; the error is logged and release still runs.
                recorder.stop();
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            } finally {
                recorder.release();
            }

            getTipManager().pauseMusic(false);
        }

        /**
         * Ticks once a second while recording: it lowers maxSeconds, shows it and reposts itself.
         * Starting at 120, the tick after the one that shows 0" ends the take as a kept one.
         */
        final Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    if (maxSeconds > 0) {
                        maxSeconds--;
                        countdownText.setText(maxSeconds + "\"");
                        // Checked again because the take can end during the update above only if
                        // recording changed; without it no repost happens for a finished take.
                        if (recording) {
                            activity.mHandler.postDelayed(this, 1000);
                        }
                    } else {
                        recording = false;
                        hasRecord = true;
                        recordLayout.setVisibility(View.GONE);
                        if (tipView != null) {
                            tipView.setVisibility(View.GONE);
                        }

                        stopRecording();
                        finishRecording();
                    }
                }
            }
        };

        /**
         * Run right after recording is set true on a press, so it posts the first tick; with
         * recording false it removes a pending tick.
         */
        void scheduleCountdown() {
            if (recording) {
                activity.mHandler.postDelayed(countdownRunnable, 1000);
            } else {
                activity.mHandler.removeCallbacks(countdownRunnable);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // After a take, a press toggles playback: it stops a playing take, or else
                    // plays the remote URL when remoteVoice is set, otherwise the local cache
                    // file.
                    if (hasRecord) {
                        Uri uri = Uri.fromFile(activity.getUserService().getCacheFile(filePath));
                        if (getPlayer().isPlaying()) {
                            getPlayer().stop();
                        } else {
                            if (remoteVoice) {
                                getPlayer().playState = 1;
                                getPlayer().playRemote(QiniuUploader.baseUrl + remoteUrl, playIcon);
                            } else {
                                getPlayer().playState = 1;
                                getPlayer().playLocal(uri, playIcon);
                            }
                        }
                    } else {
                        // The probe runs only while the static flag is still false; once it has
                        // passed, presses go straight to recording.
                        if (!recorderSupported && !checkRecorderSupported()) {
                            getTipManager().showToast(R.string.unavailable_recorder);
                        } else {
                            if (recorderSupported) {
                                getTipManager().hideKeyboard(msgContent);

                                // The countdown restarts at 120 for each take, and elapsed time is
                                // later derived from it.
                                maxSeconds = 120;
                                recording = true;
                                recordLayout.setVisibility(View.VISIBLE);
                                if (tipView != null) {
                                    tipView.setVisibility(View.VISIBLE);
                                }
                                msgView.setText(R.string.photo_message_tips_release_sending);
                                countdownText.setText(maxSeconds + "\"");

                                startRecording();
                                // The recorder is started before the first countdown tick is
                                // scheduled.
                                scheduleCountdown();

                                // 替换按钮外观
                                recordIcon.setBackgroundResource(R.drawable.recorder_bg_pressed);
                            }
                        }
                    }

                    break;
                // Hit-tests the raw screen point against the icon's on-screen bounds; this only
                // changes the hint and background, and recording continues either way.
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();

                    recordIcon.getLocationOnScreen(viewPoint);
                    if (x >= viewPoint[0] && x <= viewPoint[0] + recordIcon.getMeasuredWidth()
                            && y >= viewPoint[1] && y <= viewPoint[1] + recordIcon.getMeasuredHeight()) {
                        msgView.setText(R.string.photo_message_tips_release_sending);
                        recordIcon.setBackgroundResource(R.drawable.recorder_bg_pressed);
                    } else {
                        msgView.setText(R.string.photo_message_tips_release_cancel);
                        recordIcon.setBackgroundResource(R.drawable.recorder_voice_normal);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // With a kept take, a release only restores the icon background.
                    if (hasRecord) {
                        recordIcon.setBackgroundResource(R.drawable.recorder_voice_normal);
                    } else {
                        if (recording) {
                            recordLayout.setVisibility(View.GONE);
                            if (tipView != null) {
                                tipView.setVisibility(View.GONE);
                            }
                            hasRecord = false;
                            recording = false;

                            stopRecording();
                            recordIcon.setBackgroundResource(R.drawable.recorder_voice_normal);

                            x = event.getRawX();
                            y = event.getRawY();

                            recordIcon.getLocationOnScreen(viewPoint);
                            // The same hit test as on move decides the take: a release over the
                            // icon keeps it, anywhere else discards it.
                            if (x >= viewPoint[0] && x <= viewPoint[0] + recordIcon.getMeasuredWidth()
                                    && y >= viewPoint[1]
                                    && y <= viewPoint[1] + recordIcon.getMeasuredHeight()) {
                                // 留有一秒的安全余量
                                int sec = 120 - maxSeconds;
                                // sec counts countdown ticks, so a press shorter than about two
                                // seconds gives 0 or 1 and is rejected; with 118 seconds left sec
                                // is 2 and the take is kept.
                                if (sec <= 1) {
                                    Toast.makeText(activity, R.string.photo_message_tips_can_not_send_short_record,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    hasRecord = true;
                                    finishRecording();
                                }
                            } else {
                                // A release away from the icon deletes the take's file and leaves
                                // hasRecord false.
                                activity.getUserService().getCacheFile(filePath).delete();
                            }
                        }
                    }
                    break;
                // Sent when a parent takes over the gesture; a running take is stopped and its
                // file always deleted.
                case MotionEvent.ACTION_CANCEL:
                    if (recording) {
                        recordLayout.setVisibility(View.GONE);
                        if (tipView != null) {
                            tipView.setVisibility(View.GONE);
                        }
                        recording = false;
                        stopRecording();
                        recordIcon.setBackgroundResource(R.drawable.recorder_voice_normal);
                        activity.getUserService().getCacheFile(filePath).delete();
                    }
                    break;
            }
            return true;
        }
    }

    private final View.OnTouchListener touchListener = new TouchHandler();

    /**
     * 语音和文字的输入模式切换
     */
    private final View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In the voice input (textMode true) a click switches to the text input: it hides the
            // idle layout, hides the playback row or the record icon, focuses the text and toggles
            // the keyboard, and stops playback. Otherwise it restores the row or icon that matches
            // hasRecord and hides the keyboard.
            if (textMode) {
                idleLayout.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
                msgContent.setVisibility(View.VISIBLE);

                if (hasRecord) {
                    sendImgLayout.setVisibility(View.GONE);
                    secondsView.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    // 隐藏录音图标
                    recordIcon.setVisibility(View.GONE);
                }

                msgContent.requestFocus();
                // 显示软键盘
                InputMethodManager im = (InputMethodManager) msgContent.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (getPlayer().isPlaying()) {
                    getPlayer().stop();
                }
            } else {
                if (hasRecord) {
                    sendImgLayout.setVisibility(View.VISIBLE);
                    secondsView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    // 隐藏录音图标
                    recordIcon.setVisibility(View.GONE);
                } else {
                    sendImgLayout.setVisibility(View.GONE);
                    secondsView.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                    // 显示录音图标
                    recordIcon.setVisibility(View.VISIBLE);
                }

                idleLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                msgContent.setVisibility(View.GONE);

                msgContent.clearFocus();
                getTipManager().hideKeyboard(msgContent);
            }

            // Flipped after either branch, so each click swaps the two inputs.
            textMode = !textMode;
        }
    };

    /**
     * Bound to the delete icon in init; dropping a take is a full reset.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    /**
     * Every toast, progress message, keyboard hide and music pause in this class goes through the
     * activity's photo helper returned here.
     */
    public final CommonListeners getTipManager() {
        return activity.getPhotoHelper();
    }

    // 录音倒计时
    TextView countdownText;

    /**
     * Playback goes through the activity's media helper; callers set playState to 1 before each
     * play.
     */
    public final VoicePlayer getPlayer() {
        return activity.getMediaHelper();
    }

}
