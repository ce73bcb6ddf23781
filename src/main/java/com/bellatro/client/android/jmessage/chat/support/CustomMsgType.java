/*
 * Lists the custom chat message kinds, each with a fixed int code in value. The codes are not
 * contiguous (0–7, 101–107, 200–201), so code and position only line up for the first eight
 * constants.
 */
package com.bellatro.client.android.jmessage.chat.support;

/**
 * 自定义消息类型
 * 
 * 
 */
public enum CustomMsgType {

	/** 无 */
	JMSGCustomMsgType_None(0),

	/** 名片 */
	JMSGCustomMsgType_Card(1),

	/** 申请交换电话 */
	JMSGCustomMsgType_PhoneExchangeRequest(2),

	/** 响应交换电话 */
	JMSGCustomMsgType_PhoneExchangeResponse(3),

	/** 申请交换微信 */
	JMSGCustomMsgType_WeiXinExchangeRequest(4),

	/** 响应交换微信 */
	JMSGCustomMsgType_WeiXinExchangeResponse(5),

	/** 竞价交换感兴趣 */
	JMSGCustomMsgType_BidInterest(6),

	/** 浏览了产品 */
	JMSGCustomMsgType_BrowseProduct(7),

	/** 推荐人脉 */
	JMSGCustomMsgType_RecommendUsers(101),

	/** 推荐货源 */
	JMSGCustomMsgType_RecommendProducts(102),

	/** 推荐求购 */
	JMSGCustomMsgType_RecommendPurchases(103),

	/** 推广结果 */
	JMSGCustomMsgType_RecommendSpreadResult(104),

	/** 推广图片内容 */
	JMSGCustomMsgType_RecommendPromotePictureContent(105),

	/** 邀请入群内容 */
	JMSGCustomMsgType_InviteGroupMemberContent(106),

	/** 邀请活动内容 */
	JMSGCustomMsgType_InviteGroupActivityContent(107),

	/** 竞价报价 */
	JMSGCustomMsgType_BidQuote(200),

	/** 浏览了报价 */
	JMSGCustomMsgType_BrowseQuote(201),;

	/**
	 * Int code for the kind, which is not the ordinal; for example,
	 * JMSGCustomMsgType_RecommendUsers has ordinal 8 but value 101.
	 */
	public final int value;

	private CustomMsgType(int value){
		this.value = value;
	}
}
