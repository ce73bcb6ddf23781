/*
 * Base list adapter that keeps its rows in an ArrayList of AdapterBean and answers getCount,
 * getItem and getItemId straight from that list. When the hosting context is an
 * AbstractBaseActivity, the constructor pulls that activity's media player, image loader, photo
 * helper and chat helper, so subclasses reach the same shared objects through the final getters.
 * The add, remove and clear methods only change the list and do not call notifyDataSetChanged, so
 * the caller has to call it before a view shows the change. AdapterBean is the row base class and
 * adds static helpers that parse server timestamp strings into display text or milliseconds.
 */
package com.bellatro.client.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.zallario.voice.VoicePlayer;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.db.ReflectiveEntity;
import com.bellatro.client.android.jmessage.chat.manager.ChatSessionManager;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter基类
 */
public abstract class AbstractBaseAdapter extends BaseAdapter {

    /**一个固定的Handler **/
    public final Handler mHandler = new Handler();

    /** 上下文 **/
    public Context mContext;

    /** 容器 **/
    protected final ViewGroup mParent;

    /** Layout Inflater **/
    public final LayoutInflater mInflater;

    /** Adapter的内部类，JavaBean **/
    protected final ArrayList<AdapterBean> mBeans;

    /** Service客户端 **/
    private final ZhaobuService mUserService;

    /** 媒体播放器 **/
    private VoicePlayer mDelegate;

    /** Image Loader **/
    private ImageLoader mImageLoader;

    /** 拍照与图库操作监听器 **/
    private CommonListeners mDataHelper;

    /** 聊天会话管理器 **/
    private ChatSessionManager mChatHelper;

    public AbstractBaseAdapter(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        mInflater = LayoutInflater.from(mContext);
        mBeans = new ArrayList<AdapterBean>();

        // The service is fetched once and held for the adapter's life; getService and getUser both
        // read this field.
        mUserService = ZhaobuService.getInstance(mContext);

        // Any other Context type leaves the delegate, image loader, photo helper and chat helper
        // null, and their getters then return null.
        if(mContext instanceof AbstractBaseActivity) {
            mDelegate = ((AbstractBaseActivity) context).getMediaHelper();
            mImageLoader = ((AbstractBaseActivity) mContext).mImageLoader;
            mDataHelper = ((AbstractBaseActivity) mContext).getPhotoHelper();
            mChatHelper = ((AbstractBaseActivity)mContext).getChatHelper();
        }
    }

    /**
     * 返回当前的Context
     * 
     * @return Context
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * 取得媒体播放委托器
     * 
     * @return VoicePlayer，媒体播放委托器
     */
    public final VoicePlayer getDelegate() {
        return mDelegate;
    }

    /** @return 拍照与图库操作监听器 **/
    public final CommonListeners getDataHelper() {
        return mDataHelper;
    }

    /** @return 主业务service **/
    public final ZhaobuService getService() {
        return mUserService;
    }

    /**
     * 移除一个实体bean
     * 
     * @param bean 实体bean
     * @see ArrayList#remove(Object)
     * @return 如果已经删除返回true否者false
     */
    public boolean removeBean(AdapterBean bean) {
        // Matches by equals and removes only the first equal bean; returns false when no equal
        // bean is in the list.
        return mBeans.remove(bean);
    }

    /**
     * 移除一个实体bean
     * 
     * @param position 要移除的索引
     * @see ArrayList#remove(int)
     * @return 被移除的bean
     */
    public AdapterBean removeBeanAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1; later beans
        // shift down by one, so their positions and item ids change.
        return mBeans.remove(position);
    }

    /**
     * 添加一个实体bean
     * 
     * @param bean 实体bean
     * @see ArrayList#add(Object)
     */
    public boolean addBean(AdapterBean bean) {
        return mBeans.add(bean);
    }

    /**
     * 将集合中的bean全部添加到当前的bean中
     * 
     * @param beans 实体bean或父类集合
     * @see ArrayList#addAll(Collection)
     * @return 如果集合改变，返回true
     */
    public boolean addBeans(Collection<? extends AdapterBean> beans) {
        return mBeans.addAll(beans);
    }

    /**
     * 将bean集合从指定位置开始添加内容
     * 
     * @param index 开始添加的位置
     * @param beans 实体bean或子类集合
     * @see ArrayList#addAll(int, Collection)
     * @return 如果集合改变，返回true
     */
    public boolean addBeansAt(int index, Collection<? extends AdapterBean> beans) {
        // The index may equal getCount() to append; the beans go in at that index in the
        // collection's iteration order.
        return mBeans.addAll(index, beans);
    }

    /**
     * 获取bean集合
     * 
     * @return 控件装载的bean集合
     * @see #getBean(int)
     * @see #addBean(AdapterBean)
     * @see #removeBean(AdapterBean)
     */
    public Collection<? extends AdapterBean> getBeans() {
        // Returns the live list itself rather than a copy, so changes made through it reach
        // getCount and getBean directly.
        return mBeans;
    }

    /**
     * Indicate that the Beans is Changed.
     */
    public void onBeansChanged() {
    }

    /**
     * 清除所有实体bean
     */
    public void clearBeans() {
        mBeans.clear();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    /**
     * 返回当前指定Postion的AdapterBean实体
     * 
     * @return 返回当前指定Postion的AdapterBean实体
     * @param position 指定索引
     */
    public AdapterBean getBean(int position) {
        return mBeans.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a bean's id changes when beans are inserted or removed before
        // it.
        return position;
    }

    /** @return the chatHelper */
    public final ChatSessionManager getChatHelper() {
        return mChatHelper;
    }

    /** @return ImageLoader **/
    public final ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** @return resource **/
    public final Resources getResources() {
        return mContext.getResources();
    }

    /**
     * @return 当前User的帐号信息
     */
    public final User getUser() {
        // Asks the service on each call, so the result follows whichever user the service holds at
        // that moment.
        return getService().getCurrentUser();
    }

    /**
     * Adapter的JavaBean超类
     * 
     * @see AbstractBaseAdapter
     */
    public abstract static class AdapterBean extends ReflectiveEntity implements Serializable {

        /** @see java.io.Serializable **/
        private static final long serialVersionUID = 1801797551793235110L;

        /** 时间格式字符串 **/
        public static final SimpleDateFormat DATE_FORMAT_WHIT_SERVICE_RETURN_DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

        /** 时间格式显示，如：2015-04-23 **/
        public static final SimpleDateFormat DATE_FORMAT_SHOW_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        /** 时间格式显示，如：2015-04-23 14:46 **/
        public static final SimpleDateFormat DATE_FORMAT_SHOW_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        /** 时间格式显示，如：04-23 **/
        public static final SimpleDateFormat DATE_FORMAT_SHOW_MD = new SimpleDateFormat("MM-dd", Locale.CHINA);

        /**
         * 获取毫秒数，如果转出错误，返回0
         * 
         * @param utcVal UTC时间的
         * @return 返回时间的毫秒数
         */
        public static final long getTimeMillis(String utcVal) {
            // Returns 0 both for null or empty input and for text that fails to parse, so a caller
            // cannot tell those cases apart from the epoch.
            long ret = 0;
            try {
                if(StringUtils.isNotEmpty(utcVal)) {
                    // The format sets no time zone, so the text is read in the device's default
                    // zone; the millisecond part is required, so "2015-04-23 14:46:05" fails, the
                    // exception is logged and 0 is returned.
                    ret = DATE_FORMAT_WHIT_SERVICE_RETURN_DT.parse(utcVal).getTime();
                }
            } catch(Exception e) {
                LogUtils.printStackTrace(e);
            }

            return ret;
        }

        /**
         * 返回显示的时间
         * 
         * @param utcVal utc时间字符串（eg：2015-04-23 14:46:05.283）
         * @return 格式化后的时间（returned：2015-04-23 14:46）
         */
        public static final String getShowYMDHMInfo(String utcVal) {
            // Null or empty input gives an empty string without reaching the parser, so the split
            // in the catch block never sees null.
            String ret = "";
            try {
                if(StringUtils.isNotEmpty(utcVal)) {
                    Date date = DATE_FORMAT_WHIT_SERVICE_RETURN_DT.parse(utcVal);
                    ret = DATE_FORMAT_SHOW_YMDHM.format(date);
                }
            } catch(Exception e) {
                LogUtils.printStackTrace(e);
                // On a parse failure the text before the first space is shown instead; for example
                // "2015-04-23 14:46" lacks seconds and milliseconds, fails the pattern and yields
                // "2015-04-23".
                String tmpVal[] = utcVal.split(" ");
                if(tmpVal != null && tmpVal.length > 0) {
                    ret = tmpVal[0];
                }
            }

            return ret;
        }

        /**
         * 返回显示的时间
         * 
         * @param utcVal utc时间字符串（eg：2015-04-23 14:46:05.283）
         * @return 格式化后的时间（returned：2015-04-23）
         */
        public static final String getShowYMDInfo(String utcVal) {
            String ret = "";
            try {
                if(StringUtils.isNotEmpty(utcVal)) {
                    Date date = DATE_FORMAT_WHIT_SERVICE_RETURN_DT.parse(utcVal);
                    ret = DATE_FORMAT_SHOW_YMD.format(date);
                }
            } catch(Exception e) {
                LogUtils.printStackTrace(e);
                // Same fallback as getShowYMDHMInfo: text such as "2015/04/23 14:46" fails the
                // pattern and yields "2015/04/23".
                String tmpVal[] = utcVal.split(" ");
                if(tmpVal != null && tmpVal.length > 0) {
                    ret = tmpVal[0];
                }
            }

            return ret;
        }

        /**
         * 返回显示的时间
         * 
         * @param utcVal utc时间字符串（eg：2015-04-23 14:46:05.283）
         * @return 格式化后的时间（returned：04-23）
         */
        public static final String getShowMDHMInfo(String utcVal) {
            String ret = "";
            try {
                if(StringUtils.isNotEmpty(utcVal)) {
                    Date date = DATE_FORMAT_WHIT_SERVICE_RETURN_DT.parse(utcVal);
                    // Year and time are dropped, so "2015-12-31 23:59:59.999" becomes "12-31".
                    ret = DATE_FORMAT_SHOW_MD.format(date);
                }
            } catch(Exception e) {
                LogUtils.printStackTrace(e);
                // On failure this returns the whole date part before the first space, not just
                // month and day, so the fallback can be longer than the normal result.
                String tmpVal[] = utcVal.split(" ");
                if(tmpVal != null && tmpVal.length > 0) {
                    ret = tmpVal[0];
                }
            }

            return ret;
        }
    }
}
