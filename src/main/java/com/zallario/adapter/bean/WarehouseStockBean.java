/*
 * Holds one warehouse stock row, meaning a product with its price, stock, sold quantity, status
 * and store details, as public fields with no methods. categoryIds and pictures start as empty
 * lists, so callers can add to them without a null check. mStall and the string fields start as
 * null.
 */
package com.zallario.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;

/**
 * 
 * 仓库列表 数据Bean
 * 
 */
public class WarehouseStockBean extends AbstractBaseAdapter.AdapterBean {
    private static final long serialVersionUID = 5302696148796374744L;

    // 产品状态 0：审核中;-1：下架
    public static final int PRODUCT_STATUS_CHECKING = 0;

    /**
     * Together with PRODUCT_STATUS_CHECKING, this gives the two values that the status field's
     * comment lists.
     */
    public static final int PRODUCT_STATUS_CLOSE = -1;

    /** 商品ID*/
    public long productID;

    /**
     * Kept apart from productID, and a long like the other ids, whereas orderId in this class is a
     * String.
     */
    public long userBidID;

    /** 用户ID*/
    public long userID;
    
    /** 名字*/
    public String name;

    /** 商品单价*/
    public double price;

    /** 手机账号*/
    public String userAccount;

    /** 公司名*/
    public String storeName;
    
    /** 订单id*/
    public String orderId;

    /** 简介*/
    public String productDesc;

    /** 标题*/
    public String productTitle;

    /** 单位*/
    public String unit;

    /** 库存量*/
    public int stock;

    /** 已售出*/
    public int buyQuantity;

    /** 分类Id列表 格式化后*/
    public String mShowCategoryInfo;

    /** 分类Id列表*/
    public ArrayList<String> categoryIds = new ArrayList<String>();

    /** 0：审核中;-1：下架*/
    public int status;
    
    /**0显示，1不显示*/
    public int isDelete;
    
    public String closeReason;
    
    public String orderTime;

    public String productPic;// 图片url地址

    public String storeLogo;// 店标Logo可能为空

    public int storeAreaId;// 产品发布城市ID

    /**
     * storeAreaId above is an int city id and is separate from this store id.
     */
    public long storeID;

    /**拓铺对象*/
    public StallsAdapterBean mStall;

    /** 大图片url地址*/
    public ArrayList<String> pictures = new ArrayList<String>();
    
    public int width;
}
