/*
 * Caches UserBean records per logged-in user in two layers: an in-memory LruCache in front of a
 * SQLite table in temp_user_infos.db. setCurrentUserId must run before saving or loading, because
 * it sets the table name the other methods use. saveUser writes through both layers and posts a
 * UserParam on the EventBus when the user is new or when the name, company or avatar has changed.
 * loadUser checks memory first, then the database, and caches any hit.
 */
package com.zallario.cache;

import android.support.v4.util.LruCache;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.adapter.bean.UserBean;
import com.zallario.param.UserParam;
import com.bellatro.client.android.db.DatabaseHelper;

public final class UserInfoCache {

    /**
     * Sized by entry count, so it holds at most 28 users.
     */
    private static final LruCache<Long, UserBean> userBeanCache =  new LruCache<Long, UserBean>(28);
    private static String tableName  = null;

    /**
     * 当前用户ID
     */
    private static long currentUserId = 0L;

    public static void setCurrentUserId(long userId) {
        // Repeating the same id does nothing. A new id clears the memory cache and switches to a
        // table named after it, so id 42 uses "temp_user_infos_u42".
        if (currentUserId != userId) {
            currentUserId = userId;
            userBeanCache.evictAll();
            tableName = "temp_user_infos_u" + currentUserId; // 不同的登陆用户会产生不同的表前缀
            DatabaseHelper.rebuildTable("temp_user_infos.db", UserBean.class, -1L, tableName);
        }
    }
    
    public static void saveUser(UserBean newBean) {
        if (newBean != null) {
            // The lookup decides between insert and update, and it also puts any existing row into
            // the memory cache.
            UserBean oldBean = loadUser(newBean.userID);
            
            if (oldBean == null) {
                // 数据库保存
                DatabaseHelper.insertRow("temp_user_infos.db", tableName, newBean.toContentValues());
            } else {
                // 数据更新
                DatabaseHelper.updateTable("temp_user_infos.db", tableName, 
                        newBean.toContentValues(), "userID = ?", new String[]{String.valueOf(newBean.userID)});
            }

            // 缓存保存
            userBeanCache.put(newBean.userID, newBean);

            // 发送更新事件, 改名字, 改头像, 公司, 第一次加载都要更新
            boolean changed = false;
            // A null name, company or avatar on the new bean counts as unchanged. A new name "A"
            // over an old name "B" triggers the event.
            if (oldBean == null) {
                changed = true; // 第一次
            } else {
                if ((newBean.name != null && !newBean.name.equals(oldBean.name))
                        || (newBean.company != null && !newBean.company.equals(oldBean.company))) {
                    changed = true;
                }
                if (newBean.avatar != null && !newBean.avatar.equals(oldBean.avatar)) {
                    changed = true;
                }
            }
            if (changed) {
                EventBus.getDefault().post(new UserParam(newBean));
            }
        }
    }

    public static UserBean loadUser(long userId) {
        // On a miss in both layers, null is returned and nothing is cached.
        UserBean userBean = userBeanCache.get(userId);
        if (userBean == null) {
            userBean =  (UserBean) DatabaseHelper.queryBuiltRecord("temp_user_infos.db", 
                    tableName, UserBean.class, null, "userID = ?",
                    new String[]{String.valueOf(userId)}, null, null, null);
        }
        if (userBean != null) {
            userBeanCache.put(userId, userBean);
        }
        return userBean;
    }
}
