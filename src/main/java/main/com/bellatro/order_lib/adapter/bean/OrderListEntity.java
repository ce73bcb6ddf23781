/*
 * Holds one page of orders in data, exposed through a getter only.
 */
package main.com.bellatro.order_lib.adapter.bean;

import java.util.List;

/**
 * 订单列表：getBuyerOrders / getSellerOrders 的应答，data 为一页订单。
 */
public class OrderListEntity {

    private List<OrderListItemEntity> data;

    public List<OrderListItemEntity> getData() {
        return data;
    }
}
