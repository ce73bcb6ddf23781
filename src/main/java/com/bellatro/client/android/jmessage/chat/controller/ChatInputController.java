/*
 * Owns the chat input bar of an AbstractMessageListActivity: the text box, voice record button,
 * emoji and more panels, and send button, all injected from the activity's layout. The constructor
 * wires one listener object to each control; each listener holds this controller and toggles its
 * shared mode flags and views. resetInputState returns all of them to the plain text layout.
 * loadBannedState and loadBlockState start server requests whose callbacks later change these same
 * views through the activity handler. The three public boolean flags are read and written across
 * the listener classes, so a change to their meaning must be made in all of them.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.adapter.EmojiPagerAdapter;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DataCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 聊天输入辅助类
 */
public final class ChatInputController {

    /**
     * 托管Activity
     */
    AbstractMessageListActivity activity;

    /**
     * A groupId above 0 marks a group chat; targetId is still used for block checks and last-chat
     * updates in either case.
     */
    long targetId;
    long groupId;
    boolean isGroup;
    String conversationId;

    /**
     * 输入法管理器
     */
    InputMethodManager inputMethodManager;

    /**
     * 表情面板显示标记
     */
    public boolean voiceMode = false;

    /**
     * 更多模式标记
     */
    public boolean moreMode = false;

    /**
     * 录音模式标记
     */
    public boolean keyboardMode = false;

    /**
     * 屏蔽状态
     */
    int blockState = 0;
    /**
     * Both block fields start at 0, read as not blocked, and are written by BlockStateCallback,
     * which compares against them to decide whether to refresh the views.
     */
    int blockedByState = 0;

    /**
     * 消息输入框
     */
    @ViewInject(R.id.jmsg_chat_input_text)
    public EditText inputEditText;

    /**
     * 录音按钮
     */
    @ViewInject(R.id.jmsg_voice_record_button)
    public RecordVoiceButtonController recordButton;

    @ViewInject(R.id.jmsg_chat_live_channal_text)
    View ruleView;

    /**
     * 语音切换按钮
     */
    @ViewInject(R.id.jmsg_mode_icon)
    public ImageView modeIcon;

    /**
     * 表情面板按钮
     */
    @ViewInject(R.id.jmsg_emoji_button)
    public ImageButton emojiButton;


    /**
     * 表情面板
     */
    @ViewInject(R.id.jmsg_chat_emotion_board)
    public ViewGroup emojiLayout;

    /**
     * 表情Pager
     */
    @ViewInject(R.id.emoji_pager)
    public ViewPager emojiPager;

    /**
     * 多功能按钮
     */
    @ViewInject(R.id.jmsg_plus_icon)
    public ImageView addButton;

    /**
     * 多功能面板
     */
    @ViewInject(R.id.jmsg_more_menu)
    public ViewGroup moreLayout;

    /**
     * 发送按钮
     */
    @ViewInject(R.id.jmsg_chat_send_button)
    public Button sendButton;

    /**
     * 构造方法
     */
    public ChatInputController(AbstractMessageListActivity activity, long targetId, long groupId) {
        this.activity = activity;
        this.targetId = targetId;
        this.groupId = groupId;
        this.isGroup = (groupId > 0);
        // For a group chat the user name is built from 0 rather than targetId; SendClickListener
        // uses conversationId only for one-to-one messages.
        this.conversationId = ImSessionHelper.toUserName(isGroup ? 0 : targetId);

        // 输入法管理器
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 控件注入
        ViewUtils.inject(this, this.activity);
        // 重置输入状态
        resetInputState();

        if (ImSessionHelper.isBizSocialNet()) {
            CommonListeners.disableTextSelection(new EditText[]{});
        }

        // The injection above must run before resetInputState and these calls, since every view
        // field is null until then; the listener fields, by contrast, are set by field
        // initialisers before the constructor body starts.
        sendButton.setOnClickListener(sendClickListener);
        modeIcon.setOnClickListener(voiceClickListener);
        emojiButton.setOnClickListener(modeClickListener);
        addButton.setOnClickListener(moreClickListener);

        // 表情管理器
        emojiPager.setAdapter(new EmojiPagerAdapter(activity, inputEditText,
                (ViewGroup) emojiLayout.findViewById(R.id.indicator), emojiPager, emojiLayout));

        // 绑定监听器
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        inputEditText.setOnFocusChangeListener(new InputFocusChangeListener(this));
        inputEditText.setOnTouchListener(new InputTouchListener(this));
        inputEditText.addTextChangedListener(new InputTextWatcher(this));

        // 初始化按钮
        addButton.setVisibility(View.VISIBLE);
        // The send button shows only when the box already holds text, and then replaces the add
        // button, so exactly one of the two is visible.
        sendButton.setVisibility(StringUtils.isEmpty(inputEditText.getText().toString()) ? View.GONE : View.VISIBLE);
        if (sendButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the activity's photo helper, which this code uses for hiding the keyboard, handling
     * URL clicks and reporting errors.
     */
    public final CommonListeners getPresenter() {
        return activity.getPhotoHelper();
    }

    /**
     * 表情面板切换
     */
    private final View.OnClickListener modeClickListener = new ModeClickListener(this);

    /**
     * 语音切换控制
     */
    private final View.OnClickListener voiceClickListener = new VoiceClickListener(this);

    /**
     * 更多面板控制
     */
    private final View.OnClickListener moreClickListener = new MoreClickListener(this);

    /**
     * 发送消息
     */
    private final View.OnClickListener sendClickListener = new SendClickListener(this);

    /**
     * 重置输入状态
     */
    public final void resetInputState() {
        // Clearing all three flags means the next tap on any toggle takes its opening branch
        // rather than its closing one.
        voiceMode = false;
        moreMode = false;
        keyboardMode = false;

        // 设置录音按钮
        modeIcon.setVisibility(View.VISIBLE);
        modeIcon.setImageResource(R.drawable.jmsg_microphone_icon);

        recordButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        recordButton.setText(R.string.jmsg_record_voice_text);

        // 设置表情面板
        emojiButton.setVisibility(View.VISIBLE);
        emojiButton.setImageResource(R.drawable.jmsg_emoji_icon);
        emojiLayout.setVisibility(View.GONE);

        // 设置更多面板
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.drawable.jmsg_add_icon);
        moreLayout.setVisibility(View.GONE);

        // 设置发送按钮
        sendButton.setVisibility(StringUtils.isEmpty(inputEditText.getText().toString()) ? View.GONE : View.VISIBLE);
        if (sendButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        }
        getPresenter().hideKeyboard(inputEditText);

        if (ruleView != null) {
            ruleView.setVisibility(View.GONE);

            // In this mode, for a blocked target, the rule text is shown and the mode icon
            // switches to the keyboard image instead of the microphone set above.
            if (ImSessionHelper.isBizSocialNet() && ChatUserHelper.isBlocked(this.targetId)) {
                ruleView.setVisibility(View.VISIBLE);
                modeIcon.setImageResource(R.drawable.jmsg_keyboard_icon);
            }
        }
    }

    /**
     * 加载禁言状态
     */
    public final void loadBannedState() {
        // Each call creates a new callback, so repeated loads each apply their own result when it
        // arrives.
        activity.getUserService().checkBannedUser((DataCallback) new BannedStateCallback(this));
    }

    /**
     * 加载屏蔽状态
     */
    public final void loadBlockState() {
        activity.getUserService().getBlockState(targetId, new BlockStateCallback(this));
    }

}
