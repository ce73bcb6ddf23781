/*
 * Holds the data of one purchase request or bid listing row as public fields only. The class has
 * no constructor logic, parsing or methods, so other code fills it by assigning fields directly,
 * and each field starts at 0 or null. The status constants are plain ints, and nothing here ties
 * them to a particular field.
 */
package com.zallario.adapter.bean;

import com.zallario.entity.constant.IndustryCategoryConstant;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;

/**
 * The list fields (pictures, categoryIds, addCategoryIds, userBidList) are not initialised and
 * stay null until assigned.
 */
public class CustomAdapterBean extends AbstractBaseAdapter.AdapterBean {
    private static final long serialVersionUID = 5302696146858464744L;
    // 采购大厅 采购状态(0:采购中，1:已完成，已超过收货时间，-1:已关闭,-2:下架)
    public static final int PURCHASE_STATUS_PURCHASING = 0;

    /**
     * Besides 0 for purchasing, the purchase-state values are 1 for finished or past the receipt
     * time, -1 for closed and -2 for taken off the shelf.
     */
    public static final int PURCHASE_STATUS_FINISH = 1;

    public static final int PURCHASE_STATUS_CLOSE = -1;

    public static final int PURCHASE_STATUS_SHELVES = -2;

    /** 拓博客ID */
    public long userBidId;

    public long userId;
    
    /** 销售动态Id*/
    public long userPurchaseId;

    /** 详细报价（产品报价） */
    public double userBidPrice;

    /** 详细报价（产品单位） */
    public String userBidUnit;

    /** 公司和联系人 company */
    public String company;

    /** 登记时间 */
    public String createDT;

    /** 用户名字 */
    public String contactUserName;

    /** 联系方式 */
    public String contactMobile;
 
    /** 单位 */
    public String unit;

    /** 图片url地址 */
    public String picUrl;

    /** 语音url地址 */
    public String voiceUrl;

    /** photos 大图片url地址 */
    public ArrayList<String> pictures;

    /** 地区id */
    public int areaID;

    /** 分类Id列表 */
    public ArrayList<String> categoryIds;

    /**扩展分类Id列表*/
    public ArrayList<IndustryCategoryConstant.IndustryCategory> addCategoryIds;

    /** 认证信息1：为开启（或者开启审核中），2：已开启 */
    public String auditingResult;

    /** 过期时间类型，1:3天 2:7天 3:1个月 4:3个月 */
    public int expiryDateType;
    /**已收藏的天数*/
    public int goodFBNum;
    /** outerId */
    public int outerId;

    public int bidSum;

    /** purchaseCount */
    public int purchaseCount;

    
    /** starNum */
    public int starNum;
    
    /** isBulk */
    public int isBulk;

    /** noticeAndBindSum */
    public int noticeAndBindSum;
    /** 通知人数 */
    public int noticeSum;

    /** 报价列表 筛选回复者信息 */
    public ArrayList<BidProductAdapterBean> userBidList;

    /** 最大报价次数*/
    public static int maxBidSum;
    
    /** purchaseNum*/
    public int purchaseNum;
 
    /**
     * Its 0 and -1 happen to equal PURCHASE_STATUS_PURCHASING and PURCHASE_STATUS_CLOSE, but this
     * class does not link them, so check which meaning a caller expects.
     */
    public int status;//产品状态 0：审核中;-1：下架

    /**
     * An int flag rather than a boolean: 1 means yes, 0 means no.
     */
    public int isBidReward;//是否赏金求购产品，是：1，不是：0

    public int rewardAmount;//悬赏金额

    public int vbidSum;//采购大厅蓝色报价次数

    /** 标签名信息*/
    public String tagName;
    
    /** 采购反馈时间*/
    public String purchaseFeedBackDT;

    /** 网络更新信息*/
    public String updateDT;
    
    /** 1.求购已报价，2,求购已关闭，3：资料审核未通过，4：资料待审核，5：资料已通过，6：求购审核中 */
    public int reviewStatus;
    
    public int voiceLength;

    /**采购反馈信息*/
    public String purchaseDesc;
    
    /** 未读报价条数*/
    public int unreadCount;
    
    // 格式化类别
    public String mShowCategoryInfo;
    
    // 创建时间
    public String mShowCreateYMDHMInfo;
    
    // 更新时间
    public String mShowUpdateYMDInfo;
 
    /**
     * Each mShow field is display text kept beside the raw createDT and updateDT strings. No code
     * in this class keeps them in step, so whoever changes a raw field must also refresh these.
     */
    public String mShowUpdateMDInfo;
    
    /**
     * A millisecond count kept alongside updateDT. Like the mShow fields, it is not derived
     * automatically.
     */
    public long mUpdateDTTimeMillis;
    
    
}
