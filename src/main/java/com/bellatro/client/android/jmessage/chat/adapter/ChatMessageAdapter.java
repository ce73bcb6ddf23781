/*
 * Backs a chat ListView for either a group conversation, chosen when the group id is above zero,
 * or a single conversation, turning JMessage Message objects into ImMessageBean rows that each
 * carry a view type. The constructor fixes the chat mode and the screen density. For groups it
 * also records whether the logged-in user is owner or manager in the cached group. The four
 * listener fields are single instances that each keep a reference back to this adapter and read
 * its fields, context and MediaPlayer. reloadMessages rebuilds the rows from the Message objects
 * already held, then refreshes the list and posts a scroll to the bottom; getView picks a layout
 * by view type and lets ChatMessageHolder bind the row.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @ClassName: ChatMessageAdapter
 * @Description: 聊天消息列表适配器，兼容群聊与单聊
 *
 */
public class ChatMessageAdapter extends AbstractBaseAdapter {

    // 消息长按监听器
    View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
    // 图片点击监听器
    View.OnClickListener imageClickListener = new ImageClickListener(this);
    // 重新发送上一次消息点击监听器
    View.OnClickListener resendClickListener = new ResendClickListener(this);
    // 语音播放点击监听器
    View.OnClickListener voiceClickListener = new VoicePlayClickListener(this);

    /**
     * One player is shared by every voice row, so starting a clip stops whichever clip was
     * playing. VoicePlayClickListener and VoicePlaybackCompletionListener drive it, and
     * onBeansChanged releases it.
     */
    protected final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * 消息接收，发送数量
     */
    public int sentCount = 0;

    /**
     * 群id
     */
    long groupId;
    /**
     * 单聊对方用户名
     */
    String singleConversationUsername;
    /**
     * 当前会话
     */
    public Conversation conversation;
    /**
     * 密度比
     */
    double density;
    /**
     * 聊天消息列表
     */
    ListView listView;
    /**
     * 是否群聊
     */
    boolean isGroupChat;
    /**
     * 当前登录用户是否群主或管理员
     */
    boolean isGroupMember = false;

    /**
     * uid names the peer of a single chat and gid the group; a gid above zero selects group mode,
     * so a single chat passes zero or less. Both values are kept in either mode, and
     * ImageClickListener forwards both.
     */
    public ChatMessageAdapter(AbstractMessageListActivity abstractMessageListActivity, ListView listView, long uid, long gid) {
        super(abstractMessageListActivity, listView);
        this.listView = listView;
        // 生成单聊会话名
        this.singleConversationUsername = ImSessionHelper.toUserName(uid);
        // 群id
        this.groupId = gid;
        // 密度比
        this.density = abstractMessageListActivity.getResources().getDisplayMetrics().density;
        this.isGroupChat = groupId > 0;
        // 如果属于群聊
        if (isGroupChat) {
            // The group comes from the local TempImGroupStore cache. If it is not there,
            // isGroupMember stays false and the long-press popup is never offered.
            final ImGroupBean imGroupBean = TempImGroupStore.getGroup(groupId);
            if (imGroupBean != null) {
                // 当前登录用户是否是管理员或者群主
                isGroupMember = imGroupBean.isOwner(getUser().getUserId()) || imGroupBean.isManager(getUser().getUserId());
            }
        }

    }


    /**
     * 调整图片尺寸
     */
    final void resizeImageView(double width, double height, SimpleDraweeView draweeView) {
        // 对图片控件按比例调整大小
        // 宽度小于100dp时, 按比例放大到100dp
        // 高度自适应, 根据图片宽高比进行设置
        if (width < this.density * 100) {
            // Example with density 2 and a 60 by 90 source: the 100dp floor is 200px, so height
            // becomes 90 * 200 / 60 = 300 and width 200, keeping the 2:3 ratio. Widths at or above
            // the floor are kept as given.
            height *= this.density * 100 / width;
            width = this.density * 100;
        }

        ViewGroup.LayoutParams para = draweeView.getLayoutParams();
        para.width = (int) width;
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; the real height then follows from the aspect
        // ratio set next on the SimpleDraweeView.
        para.height = -2;
        draweeView.setLayoutParams(para);
        draweeView.setAspectRatio((float) (width / height));
    }

    /**
     * 根据图片文件调整图片尺寸
     */
    void resizeImageFromFile(String fileName, SimpleDraweeView draweeView) {

        // 只解码边界, 获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile builds no bitmap and only fills outWidth and
        // outHeight, so measuring a large image costs no pixel memory.
        options.inJustDecodeBounds = true;
        // 获取原始图片的尺寸大小
        BitmapFactory.decodeFile(fileName, options);
        // 获取原始图片宽度, 高度
        double width = options.outWidth;
        double height = options.outHeight;

        // 对图片控件按比例大小调整
        // 宽度小于100dp时, 按比例放大到100dp
        // 高度自适应, 根据图片宽高比进行设置
        if (width < this.density * 100) {
            // Same 100dp floor and ratio-preserving scaling as resizeImageView, applied to the
            // size read from the file.
            height *= this.density * 100 / width;
            width = this.density * 100;
        }

        ViewGroup.LayoutParams para = draweeView.getLayoutParams();
        para.width = (int) width;
        para.height = -2;
        draweeView.setLayoutParams(para);
        draweeView.setAspectRatio((float) (width / height));
    }

    /**
     * 获取指定位置上的消息Bean
     */
    public ImMessageBean getMessage(int position) {
        // The cast assumes every stored bean is an ImMessageBean.
        return (ImMessageBean) super.getBean(position);
    }

    /**
     * Resolves the conversation lazily on the first call, from the group id in group mode or the
     * single-chat user name otherwise. It then rebuilds every row from the Message objects the
     * current beans wrap, so view types are recomputed for the current user.
     */
    public void reloadMessages() {
        if (this.conversation == null) {
            this.conversation = this.isGroupChat ? JMessageClient.getGroupConversation(this.groupId) : JMessageClient
                    .getSingleConversation(this.singleConversationUsername);
        }

        // 消息对象集合
        final List<Message> messageList = new ArrayList<Message>();

        // 添加消息对象
        for (ImMessageBean iterator : getBeans()) {
            // Beans that wrap no Message are not carried into the rebuilt list.
            if (iterator.mJMessageObject != null) {
                messageList.add(iterator.mJMessageObject);
            }
        }

        // Clearing before adding keeps the rebuilt list from holding each row twice.
        clearBeans();
        addBeans(ImMessageBean.createBeanList(mContext, messageList, getUser()));
        notifyDataSetChanged();

        // The scroll is posted, so it runs on a later pass of the UI thread's queue, after this
        // refresh call has returned.
        scrollToBottom();
    }

    /**
     * 添加消息Bean
     * 视图类型为-1(未知/或当前无法显示)时不添加
     */
    @Override
    public boolean addBean(AdapterBean bean) {
        // Only ImMessageBean instances are checked. A bean whose view type is -1 has no layout, so
        // it is rejected and not counted; any other bean raises sentCount and goes to the base
        // class.
        if (bean instanceof ImMessageBean) {
            final ImMessageBean imMessageBean = (ImMessageBean) bean;
            // 消息内容错误, 模型返回未知消息类型
            if (imMessageBean == null || imMessageBean.mViewType == -1) {
                return false;
            }
        }

        this.sentCount++;
        return super.addBean(bean);
    }

    @Override
    public AdapterBean getBean(int position) {
        // Routed through getMessage so every lookup by position goes through one cast.
        return getMessage(position);
    }

    @Override
    public Collection<? extends ImMessageBean> getBeans() {
        return (Collection<? extends ImMessageBean>) super.getBeans();
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom() {
        listView.post(new ScrollToBottomRunnable(this));
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the bean. getView chooses a layout by it, and ListView
        // needs it to lie from 0 up to one less than getViewTypeCount.
        final ImMessageBean bean = getMessage(position);
        return bean.mViewType;
    }

    /**
     * view holder
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageHolder holder;

        // A row is inflated only when the list offers no recycled view. ListView recycles views
        // per view type, so a recycled view already has the layout for this position and keeps its
        // holder in the tag.
        if (convertView == null) {

            holder = new ChatMessageHolder(this);

            // Several view types share a layout, for example 0 and 13, or 12, 15 to 17 and 19 to
            // 21. Types 4, 5 and 8 to 11 have no case and fall through to the default below.
            switch (this.getItemViewType(position)) {
                case 0:
                    convertView = mInflater.inflate(2130903212, parent, false);
                    break;
                case 1:
                    convertView = mInflater.inflate(2130903226, parent, false);
                    break;
                case 2:
                    convertView = mInflater.inflate(2130903225, parent, false);
                    break;
                case 3:
                    convertView = mInflater.inflate(2130903210, parent, false);
                    break;
                case 6:
                    convertView = mInflater.inflate(2130903232, parent, false);
                    break;
                case 7:
                    convertView = mInflater.inflate(2130903224, parent, false);
                    break;
                case 12:
                    convertView = mInflater.inflate(2130903233, parent, false);
                    break;
                case 13:
                    convertView = mInflater.inflate(2130903212, parent, false);
                    break;
                case 14:
                    convertView = mInflater.inflate(2130903218, parent, false);
                    break;
                case 15:
                case 16:
                case 17:
                    convertView = mInflater.inflate(2130903233, parent, false);
                    break;
                case 18:
                    convertView = mInflater.inflate(2130903218, parent, false);
                    break;
                case 19:
                case 20:
                case 21:
                    convertView = mInflater.inflate(2130903233, parent, false);
                    break;
                case 22:
                    convertView = mInflater.inflate(2130903234, parent, false);
                    break;
                case 23:
                case 42:
                    convertView = mInflater.inflate(2130903216, parent, false);
                    break;
                case 24:
                case 43:
                    convertView = mInflater.inflate(2130903230, parent, false);
                    break;
                case 25:
                case 36:
                    convertView = mInflater.inflate(2130903215, parent, false);
                    break;
                case 26:
                case 37:
                    convertView = mInflater.inflate(2130903229, parent, false);
                    break;
                case 27:
                    convertView = mInflater.inflate(2130903215, parent, false);
                    break;
                case 28:
                    convertView = mInflater.inflate(2130903229, parent, false);
                    break;
                case 29:
                    convertView = mInflater.inflate(2130903223, parent, false);
                    break;
                case 30:
                    convertView = mInflater.inflate(2130903221, parent, false);
                    break;
                case 31:
                    convertView = mInflater.inflate(2130903222, parent, false);
                    break;
                case 32:
                    convertView = mInflater.inflate(2130903220, parent, false);
                    break;
                case 33:
                    convertView = mInflater.inflate(2130903219, parent, false);
                    break;
                case 34:
                    convertView = mInflater.inflate(2130903214, parent, false);
                    break;
                case 35:
                    convertView = mInflater.inflate(2130903228, parent, false);
                    break;
                case 38:
                    convertView = mInflater.inflate(2130903213, parent, false);
                    break;
                case 39:
                    convertView = mInflater.inflate(2130903227, parent, false);
                    break;
                case 40:
                    convertView = mInflater.inflate(2130903217, parent, false);
                    break;
                case 41:
                    convertView = mInflater.inflate(2130903231, parent, false);
                    break;
                default:
                    break;
            }

            // 默认
            if (convertView == null) {
                convertView = mInflater.inflate(2130903233, parent, false);
            }

            // xUtils ViewUtils.inject fills the holder's annotated view fields from the inflated
            // row. Storing the holder as the tag lets recycled rows skip both inflation and view
            // lookup.
            ViewUtils.inject(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so every field the row shows must be set
        // from the bean at this position.
        holder.bind(position);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the largest view type handled in getView, which is 43.
        return 44;
    }

    @Override
    public void onBeansChanged() {
        // 销毁多媒体资源对象
        this.mediaPlayer.release();

        super.onBeansChanged();
    }
}
