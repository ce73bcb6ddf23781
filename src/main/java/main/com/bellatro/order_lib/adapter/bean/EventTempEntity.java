/*
 * An event object with one public field, the message that subscribers may show.
 */
package main.com.bellatro.order_lib.adapter.bean;

/**
 * 订单操作成功后在 EventBus 上发出的事件，订阅者据此刷新；toastMessage 非空时由订阅者提示。
 */
public class EventTempEntity {

    public String toastMessage;
}
