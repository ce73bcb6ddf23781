/*
 * Holds one cart or order entry: the store, the product, its price and unit, the order ids, a note
 * and a checked flag, all as public mutable fields. Three constructors fill different subsets of
 * fields, and the rest keep Java defaults.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

public class ShoppingCartProductBean extends AbstractBaseAdapter.AdapterBean {

	// 店铺信息
	public long storeId;
	public String storeName;

	// 商品信息
	public long productId;
	public long userBidId;
	public String productPic;
	public String productName;
	public double productPrice;
	public String productUnit;
	public long orderId;// 订单ID
	public String orderCode; //订单编号
	public String orderTime; //下单时间
	public String storeMemo;//店铺订单留言

	public int orderQuantity;
	public boolean isChecked;

	/**
	 * Sets nothing; every field starts at 0, null or false.
	 */
	public ShoppingCartProductBean() {
	}

	/**
	 * Fills only storeId, productId, productPrice and orderQuantity; the names, picture, unit and
	 * userBidId stay null or 0.
	 */
	public ShoppingCartProductBean(long storeId, long productId, double productPrice, int orderQuantity) {
		super();
		this.storeId = storeId;
		this.productId = productId;
		this.productPrice = productPrice;
		this.orderQuantity = orderQuantity;
	}

	/**
	 * Sets every cart field except orderId, orderCode, orderTime, storeMemo and isChecked, which
	 * callers assign directly.
	 */
	public ShoppingCartProductBean(long storeId, String storeName, long productId, long userBidId, String productPic, String productName, double productPrice, String productUnit, int orderQuantity) {
		super();
		this.storeId = storeId;
		this.storeName = storeName;
		this.productId = productId;
		this.userBidId = userBidId;
		this.productPic = productPic;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productUnit = productUnit;
		this.orderQuantity = orderQuantity;
	}

	/**
	 * Omits userBidId, the order fields and isChecked. Unset strings print as null, so new
	 * ShoppingCartProductBean(3, 7, 2.5, 4) prints storeName='null', productPrice=2.5 and
	 * orderQuantity=4.
	 */
	@Override
	public String toString() {
		return "ShoppingCartProductBean{" + "storeId=" + storeId + ", storeName='" + storeName + '\'' + ", productId=" + productId + ", productPic='" + productPic + '\'' + ", productName='" + productName + '\'' + ", productPrice=" + productPrice + ", productUnit='" + productUnit + '\'' + ", orderQuantity=" + orderQuantity + '}';
	}
}
