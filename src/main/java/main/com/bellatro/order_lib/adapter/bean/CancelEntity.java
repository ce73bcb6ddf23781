/*
 * Holds the cancel reason texts in data, which has a getter and no setter.
 */
package main.com.bellatro.order_lib.adapter.bean;

import java.util.List;

/**
 * 取消订单原因：getCancelReason 的应答，data 为原因文字列表。
 */
public class CancelEntity {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
