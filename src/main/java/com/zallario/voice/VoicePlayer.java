/*
 * Plays one voice clip at a time through a single MediaPlayer, keeping the icon and URL of the
 * clip in progress so that list rows can be redrawn with the right icon. bindVoice wires a view so
 * that a tap stops whatever is playing and starts the view's own clip, or only stops playback when
 * that clip is the one playing. start builds a new player, prepares it asynchronously and starts
 * it in onPrepared. Completion, errors, a new start and explicit calls all end in stop, which
 * releases the player, resets the state and the icon, and refreshes the attached list's adapter.
 * release also drops the list.
 */
package com.zallario.voice;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.zallario.R;
import com.bellatro.android.http.HttpRequestTask;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.AbstractListActivity;

import java.net.URL;

/**
 * 语音播放：同一时间只播放一条语音，播放中的图标显示动画，停止或播放完毕后恢复。
 */
public final class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** 播放状态：0 空闲，1 准备播放，2 播放中 */
    public int playState;

    private final AbstractBaseActivity activity;

    /**
     * Null whenever nothing is loaded, and replaced on each start.
     */
    private MediaPlayer player;

    /** 正在播放的语音图标 */
    private ImageView playingIcon;

    /** 正在播放的语音地址 */
    private String playingUrl;

    /** 播放结束时需要刷新的列表 */
    private AbstractListActivity listActivity;

    public VoicePlayer(AbstractBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示语音动画图标并开始动画
     *
     * @param icon 图标
     * @param side 0 左向图标，1 右向图标
     */
    public static void setAnimatedIcon(ImageView icon, int side) {
        if (icon != null) {
            icon.setImageResource(side == 1 ? R.drawable.ic_voice_device_right : R.drawable.ic_voice_device_left);
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * 语音停止后的静止图标
     */
    static void setStillIcon(ImageView icon) {
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // Always ends on the left-facing still image, whichever side was animating.
            icon.setImageResource(R.drawable.ic_voice_device_left_end);
        }
    }

    /**
     * 列表页：播放结束时刷新列表的行，让播放图标复位
     */
    public void attach(AbstractListActivity listActivity) {
        this.listActivity = listActivity;
    }

    /**
     * 绑定语音视图：点击播放或停止该语音
     *
     * @param voiceView 语音容器(含图标 voice_image 或任一 ImageView)
     * @param voiceUrl 语音地址
     * @param voiceLength 语音长度(秒)
     */
    public void bindVoice(final View voiceView, final String voiceUrl, final int voiceLength) {
        // May be null; the view then shows no icon state but still plays on a tap.
        final ImageView icon = findIcon(voiceView);
        // 列表行复用时，只有正在播放的那一条保持动画
        if (icon != null) {
            // isPlaying is already true during preparation, so a row rebound while its clip loads
            // keeps animating.
            if (isPlaying() && StringUtils.isNotEmpty(voiceUrl) && voiceUrl.equals(playingUrl)) {
                playingIcon = icon;
                setAnimatedIcon(icon, 0);
            } else {
                setStillIcon(icon);
            }
        }
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before stop, because stop clears playingUrl. A tap on the clip that is
                // playing therefore only stops it.
                boolean samePlaying = isPlaying() && voiceUrl != null && voiceUrl.equals(playingUrl);
                stop();
                if (!samePlaying) {
                    playState = 1;
                    playRemote(voiceUrl, icon);
                }
            }
        });
    }

    private static ImageView findIcon(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        View icon = view.findViewById(R.id.voice_image);
        if (icon instanceof ImageView) {
            return (ImageView) icon;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ImageView) {
                    return (ImageView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    public boolean isPlaying() {
        // State 1 counts as playing because the player is not started until onPrepared.
        return player != null && (playState == 1 || player.isPlaying());
    }

    /**
     * 播放网络语音
     */
    public void playRemote(String url, ImageView icon) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // The URL goes through HttpRequestTask.toServer first. A malformed URL throws into the
            // catch and ends in onPlayFailed.
            start(HttpRequestTask.toServer(new URL(url)).toString(), null, icon);
            // Set only after start returns, because the stop call inside start clears it.
            playingUrl = url;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            onPlayFailed();
        }
    }

    /**
     * 播放本地录音
     */
    public void playLocal(Uri uri, ImageView icon) {
        try {
            start(null, uri, icon);
            playingUrl = uri.toString();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            onPlayFailed();
        }
    }

    private void start(String url, Uri uri, ImageView icon) throws Exception {
        // Any previous player is released first, so at most one exists.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        if (url != null) {
            player.setDataSource(url);
        } else {
            // A local Uri is resolved through the activity as the Context.
            player.setDataSource(activity, uri);
        }
        playState = 1;
        playingIcon = icon;
        setAnimatedIcon(icon, 0);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that was replaced before it finished preparing is ignored here.
                if (mp == player) {
                    playState = 2;
                    mp.start();
                }
            }
        });
        // Preparation runs asynchronously, and failures come back through onError.
        player.prepareAsync();
    }

    private void onPlayFailed() {
        stop();
        activity.getPhotoHelper().showToast(R.string.no_voice);
    }

    /**
     * 停止当前播放
     */
    public void stop() {
        if (player != null) {
            try {
                // isPlaying can throw IllegalStateException on a player in an error state; release
                // still runs either way.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.printStackTrace(e);
            }
            player.release();
            player = null;
        }
        playState = 0;
        playingUrl = null;
        // setStillIcon accepts null, so stop also works when nothing has played.
        setStillIcon(playingIcon);
        playingIcon = null;
        // Redraws the list so that recycled rows rebind through bindVoice and lose stale
        // animations.
        refreshList();
    }

    /**
     * 释放播放器
     */
    public void release() {
        stop();
        listActivity = null;
    }

    private void refreshList() {
        if (listActivity != null) {
            ListAdapter adapter = listActivity.getAdapter();
            // Only a BaseAdapter is told to refresh; other adapters are left alone.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayFailed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
