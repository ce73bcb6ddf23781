package com.zallario.entity.constant;

/**
 * umeng统计事件
 */
public final class UmengConstant {

    /**
     * V1版本统计事件统计id
     */
    public static final class UMENG_EVENT_V1 {
        /**
         * 快速采购
         */
        public static final String Purchase = "v1_Purchase";
        /**
         * 语音采购
         */
        public static final String VoiceProcurement = "v1_VoiceProcurement";
        /**
         * 文字采购
         */
        public static final String TextProcurement = "v1_TextProcurement";
        /**
         * 快速报价
         */
        public static final String Quotation = "v1_Quotation";
        /**
         * 语音回复
         */
        public static final String VoiceQuotation = "v1_VoiceQuotation";
        /**
         * 文字回复
         */
        public static final String TextQuotation = "v1_TextQuotation";
        /**
         * 完善资料
         */
        public static final String PerfectProfile = "v1_PerfectProfile";
        /**
         * 卖家用户主动联系买家
         */
        public static final String SellersCall = "v1_SellersCall";
        /**
         * 买家用户主动联系卖家
         */
        public static final String BuyersCall = "v1_BuyersCall";
        /**
         * 单均采购量
         */
        public static final String AveragePurchase = "v1_AveragePurchase";
        /**
         * 单均报价数
         */
        public static final String AverageQuotation = "v1_AverageQuotation";
    }
}
