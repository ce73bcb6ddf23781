/*
 * Holds string constants for log event types, nested under EventType, for recommended-group clicks
 * and join requests.
 */
package com.bellatro.client.android.entity.constant;

public class LogEventConstant {

    public static class EventType {
        /** 推荐群聊点击 */
        public static final String recomendGroup_click = "";
        /** 通过推荐群聊申请加入群聊 */
        public static final String GROUP_APPLY_BY_RECOMMENDGROUP = "";
    }
}
