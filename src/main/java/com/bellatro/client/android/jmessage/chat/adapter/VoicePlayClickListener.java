/*
 * Plays voice messages with the adapter's shared MediaPlayer and animates the voice icon of the
 * tapped row. onClick reads the row's holder and message from view tags and compares them with the
 * last ones: a tap on a row whose icon holds an animation drawable stops playback, and a tap on
 * another row first stops the previous clip. A received clip is marked read, both in its content
 * extras and in the conversation, before it plays. holder, message and inputStream are state
 * shared with VoicePlaybackCompletionListener, which resets the icon and closes the stream when a
 * clip ends.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import java.io.FileInputStream;

/**
 * @ClassName: VoicePlayClickListener
 * @Description: 消息列表，语音播放点击监听器
 *
 */
class VoicePlayClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    Message message;

    ChatMessageHolder holder;
    FileInputStream inputStream;

    VoicePlayClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The shared player is stopped and reset before each clip, because setDataSource is only
     * allowed from the idle state that reset returns to. prepare runs synchronously on the calling
     * thread. Any failure, such as a missing local file, goes to stopPlayback, which resets the
     * icon and closes the stream.
     */
    private void playVoice() {
        showPlayingAnimation();

        try {
            if (adapter.mediaPlayer.isPlaying()) {
                adapter.mediaPlayer.stop();
            }

            adapter.mediaPlayer.reset();
            VoiceContent voiceContent = (VoiceContent) message.getContent();
            String fileName = voiceContent.getLocalPath();
            // The stream is kept in a field so stopPlayback or the completion listener can close
            // it later.
            inputStream = new FileInputStream(fileName);

            adapter.mediaPlayer.setDataSource(inputStream.getFD());
            adapter.mediaPlayer.prepare();
            adapter.mediaPlayer.start();

            adapter.mediaPlayer.setOnCompletionListener(new VoicePlaybackCompletionListener(this));

        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    /**
     * 播放语音动画
     */
    private void showPlayingAnimation() {
        int imageRes;
        // Received messages use the left-hand icon and sent messages the right-hand icon.
        if (message.getDirect() == MessageDirect.receive) {
            imageRes = R.drawable.ic_voice_device_left;
        } else {
            imageRes = R.drawable.ic_voice_device_right;
        }

        holder.voiceIcon.setImageResource(imageRes);
        // The cast relies on the chosen voice drawable being an AnimationDrawable.
        final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止语音动画
     */
    final void stopAnimation() {
        final Drawable background = holder.voiceIcon.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }

        // Sets the _end icon for the message's direction, whatever drawable was shown before.
        holder.voiceIcon.setImageResource(message.getDirect() == MessageDirect.receive ? R.drawable.ic_voice_device_left_end
                : R.drawable.ic_voice_device_right_end);
    }

    /**
     * 停止播放语音
     */
    private void stopPlayback() {
        stopAnimation();

        try {
            if (adapter.mediaPlayer.isPlaying()) {
                adapter.mediaPlayer.stop();
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前动画是否正执行
     */
    private boolean isAnimating() {
        // Reports true whenever the icon's drawable is any AnimationDrawable; it does not ask
        // whether the animation is running.
        final Drawable drawable = holder.voiceIcon.getDrawable();
        return drawable != null && drawable instanceof AnimationDrawable;
    }

    @Override
    public void onClick(View v) {

        final ChatMessageHolder newHolder = (ChatMessageHolder) v.getTag(R.id.tag_i);
        final Message newMessage = (Message) v.getTag(2131427370);

        // When both the row and the message differ from the last tap and the old icon holds an
        // animation drawable, the old clip is stopped before the state switches to the new row.
        if (holder != null && message != null) {
            if (holder != newHolder && message != newMessage) {
                if (isAnimating()) {
                    stopPlayback();
                }
            }
        }

        // From here on, holder and message refer to the tapped row, and the completion listener
        // works on them too.
        holder = newHolder;
        message = newMessage;

        if (holder != null && message != null) {
            // A second tap on the same row stops playback, so the icon works as a play and stop
            // toggle.
            if (isAnimating()) {
                stopPlayback();
            } else {
                // 接收消息
                if (message.getDirect() == MessageDirect.receive) {
                    // 当自定义消息字段为空时
                    final Boolean isRead = message.getContent().getBooleanExtra("isRead");
                    // A missing extra (null) counts as unread, so only the first play marks the
                    // message read.
                    if (isRead == null || !isRead) {
                        // 设置一个isRead的自定义字段，来判断是否已读
                        message.getContent().setBooleanExtra("isRead", true);
                        // 隐藏未读标志
                        holder.unreadDot.setVisibility(View.GONE);

                        // 更新会话中的消息扩展字段
                        if (adapter.conversation != null) {
                            // The flag is also written through the conversation, so the
                            // conversation keeps it as well as this content object.
                            adapter.conversation.updateMessageExtra(message, "isRead", true);
                        }
                    }
                }
                playVoice();
            }
        }
    }
}
