package com.bellatro.client.android.service;

import static com.bellatro.android.http.HttpMethod.POST;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.cache.UserInfoCache;
import com.zallario.entity.DeviceId;
import com.zallario.entity.MsgBean;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.message.MessageManager;
import com.zallario.param.ReadStatusParam;
import com.zallario.param.StatusParam;
import com.zallario.service.Stalls;
import com.zallario.service.StallsImpl;
import com.zallario.service.UserImpl;
import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.db.DatabaseHelper;
import com.bellatro.client.android.db.Variable;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.response.ChatApi;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService extends BaseHttpService
    implements ChatApi, com.bellatro.client.android.service.ChatServiceApi {

    /**
     * Where a result handed to a ResponseCallback came from.
     */
    public enum RequestType {
        CACHE, NETWORK
    }

    private static ApiService instance;

    private static final int PAGESIZE = 20;

    private StallsImpl stalls;

    UserImpl user;

    public ApiService(Context context) {
        super(context);

        instance = this;

        initCacheDirectory(mContext, "/vendor/market/cache");
        initStorage(context);

        user = new UserImpl(context);
        user.load();
        user.mMessageCentre = new MessageManager();

        stalls = new StallsImpl(context);
        stalls.load();

        if (this.getCurrentUser().isVerified()) {
            UserInfoCache.setCurrentUserId(getCurrentUser().userID);
            TempImGroupStore.setCurrentUid(getCurrentUser().userID);
        }
    }

    public static ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ZhaobuService(context);
        }
        return instance;
    }

    public static final String toJsonString(List<String> list) {
        JSONArray jsons = new JSONArray();
        if (list != null) {
            for (String s : list) {
                jsons.put(s);
            }
        }
        return jsons.toString();
    }

    private synchronized void syncMessages(JSONArray jsons) {
        if (!JSONUtils.isEmpty(jsons)) {
            int len = jsons.length();
            ArrayList<MsgBean> list = new ArrayList<MsgBean>();
            ArrayList<MsgBean> pendingPushMessages = new ArrayList<MsgBean>();
            int len2 = getMessageCentre2().getMessagesByType().size();
            for (int i = 0; i < len2; i++) {
                MsgBean b = getMessageCentre2().getMessagesByType().valueAt(i);
                if (b != null) {
                    list.add(b);
                }
            }

            len2 = getMessageCentre2().getPendingPushMessages().size();
            for (int i = 0; i < len2; i++) {
                for (MsgBean b : getMessageCentre2().getPendingPushMessages().values()) {
                    if (b != null) {
                        pendingPushMessages.add(b);
                    }
                }
            }

            getMessageCentre2().getMessagesByType().clear();
            getMessageCentre2().getPendingPushMessages().clear();
            getMessageCentre2().setPushCount(0);
            getMessageCentre2().resetNoticeCount();
            getMessageCentre2().resetReadCount();
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsons.optJSONObject(i);
                if (jo != null) {
                    int msgType = jo.optInt("msgType");
                    int resourceId = jo.optInt("resourceId");
                    switch (msgType) {
                        case 0:
                            MsgBean xb = new MsgBean(jo);
                            for (MsgBean msgBean : list) {
                                if (msgBean != null && msgBean.resourceId == xb.resourceId) {
                                    xb.mIsPushNotified = msgBean.mIsPushNotified;
                                }
                            }
                            getMessageCentre2().getMessagesByType().put(resourceId, xb);
                            EventBus.getDefault().post(new StatusParam());
                            break;
                        case 1:
                            getMessageCentre2().setPushCount(getMessageCentre2().getPushCount() + 1);
                            break;
                        case 2:
                            MsgBean b = new MsgBean(jo);
                            getMessageCentre2().setNoticeCount(
                                    getMessageCentre2().getNoticeCount() + b.unreadCount);
                            JSONObject updateDtJson = jo.optJSONObject("updateDT");
                            long updateTime = JSONUtils.getLong(updateDtJson, "time", 0L);
                            if (updateTime > getMessageCentre2().getLatestSystemUpdateTime()) {
                                getMessageCentre2().setLatestSystemUpdateTime(updateTime);
                                getMessageCentre2().setLatestSystemTips("你的采购已关闭");
                            }
                            break;
                        case 3:
                            b = new MsgBean(jo);
                            getMessageCentre2().setNoticeCount(
                                    getMessageCentre2().getNoticeCount() + b.unreadCount);
                            updateDtJson = jo.optJSONObject("updateDT");
                            updateTime = JSONUtils.getLong(updateDtJson, "time", 0L);
                            if (updateTime > getMessageCentre2().getLatestSystemUpdateTime()) {
                                getMessageCentre2().setLatestSystemUpdateTime(updateTime);
                                getMessageCentre2().setLatestSystemTips("你的采购已下架");
                            }
                            break;
                        case 4:
                            getMessageCentre2().setNoticeCount(
                                    getMessageCentre2().getNoticeCount() + 1);
                            getMessageCentre2().setLatestSystemUpdateTime(
                                    System.currentTimeMillis());
                            getMessageCentre2().setLatestSystemTips("你的报价被查看");
                            break;
                        case 5:
                            getMessageCentre2().setNoticeCount(
                                    getMessageCentre2().getNoticeCount() + 1);
                            getMessageCentre2().setLatestSystemUpdateTime(
                                    System.currentTimeMillis());
                            getMessageCentre2().setLatestSystemTips("你的个人资料未通过审核");
                            break;
                        case 6:
                            getMessageCentre2().setNoticeCount(
                                    getMessageCentre2().getNoticeCount() + 1);
                            getMessageCentre2().setLatestSystemUpdateTime(
                                    System.currentTimeMillis());
                            getMessageCentre2().setLatestSystemTips("你的个人资料已通过审核");
                            break;
                        case 7:
                            getMessageCentre2().addSeenMessageId((long) resourceId);
                            EventBus.getDefault().post(new ReadStatusParam());
                            break;
                        case 12:
                            getMessageCentre2().addChatMessage(new MsgBean(jo.toString()));
                            break;
                        case 13:
                            getMessageCentre2().addFriendMessage(new MsgBean(jo.toString()));
                            break;
                        case 14:
                            getMessageCentre2().addGroupMessage(new MsgBean(jo.toString()));
                            break;
                        case 15:
                            getMessageCentre2().addBidMessage(new MsgBean(jo.toString()));
                            break;
                        case 16:
                            getMessageCentre2().addNoticeMessage(new MsgBean(jo.toString()));
                            break;
                        case 17:
                            getMessageCentre2()
                                    .addApplyGroupMessage(new MsgBean(jo.toString()));
                            break;
                        case 18:
                            getMessageCentre2().addFollowMessage(new MsgBean(jo.toString()));
                            break;
                        case 19:
                            getMessageCentre2().addSystemMessage(new MsgBean(jo.toString()));
                            break;
                        default:
                            break;
                    }
                }

            }
            getMessageCentre2().saveToStorage(getCurrentUser().userID);
            EventBus.getDefault().post(new ChatRefreshEvent());
            getInstance(ZhaobuApp.getInstance()).requestAll(null);
            Log.i("WDK", "getMessageCentre().getMessageCount-" + getMessageCentre2().getNoticeCount());
        }
    }

    private void initStorage(Context context) {
        DatabaseHelper.init(context);
        Variable.init();
    }

    public static final boolean configureKeepAlive() {
        return false;
    }

    public static final boolean isRelease() {
        return true;
    }

    public static ApiService peekInstance() {
        return instance;
    }

    @Override
    public void requestAction(int payType,
            double amount,
            long recepientId,
            String orderArr,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/submitAndPayOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("payType", String.valueOf(payType));
        params.put("amount", String.valueOf(amount));
        params.put("recepientID", String.valueOf(recepientId));
        params.put("orderArr", orderArr);
        params.put("ip", getLocalIp());
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(int flag, int orderStatus, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        String path = flag == 0 ? "http://api.fabric-market.example/zml/orders/getBuyerOrders"
                : "http://api.fabric-market.example/zml/orders/getSellerOrders";
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", String.valueOf(orderStatus));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestByIntPair(int page, int pageSize, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getHotGroupList";
        String url = path + "?page=" + page + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(url, POST, map, new StandardCallback(page) {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeHotGroupList(getContext(), (Integer) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    public void auditGroupApply(int userApplyId, int reviewStatus, String userName,
            String companyName, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userApplyId", String.valueOf(userApplyId));
        params.put("reviewStatus", String.valueOf(reviewStatus));
        params.put("userName", userName);
        params.put("companyName", companyName);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/group/auditUserApply";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void requestAction(int orderStatus, long orderID, String orderDetails,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/doNoPayOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("payType", String.valueOf(orderStatus));
        params.put("orderID", String.valueOf(orderID));
        params.put("orderDetailArr", orderDetails);
        params.put("ip", getLocalIp());
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(int page, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyPurchases.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void requestAction(int msgType, String msgTypes, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (msgType != 9) {
            params.put("msgType", String.valueOf(msgType));
        } else {
            params.put("msgTypes", msgTypes);
        }
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/messageCenter/getUnReadMsgCount";
        postRequest(url, POST, params, new StandardCallback(msgType) {

            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeSpecificCount(getContext(), (Integer) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void requestAction(int pageNo, String industryCategoryCodes, String froms, String lng,
            String lat, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/getStoreList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(ApiService.PAGESIZE));
        params.put("categorys", industryCategoryCodes);
        if (StringUtils.isNotEmpty(froms)) {
            params.put("keyword", froms);
        }
        if (StringUtils.isNotEmpty(lng) && StringUtils.isNotEmpty(lat)) {
            params.put("longitude", lng);
            params.put("latitude", lat);
        }

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long storeId, int category, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/product/acquireProductList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeID", String.valueOf(storeId));
        params.put("type", String.valueOf(category));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestByLongAndInts(long groupId, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getGroupUserList" +
                "?page=" + page + "&pageSize=" + pageSize;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long userBidId, int supplyFeedback, int star, String supplyFeedbackText,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/saveFeedBack";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userBidId", String.valueOf(userBidId));
        params.put("star", String.valueOf(star));
        if (supplyFeedback > 0) {
            params.put("feedBack", String.valueOf(supplyFeedback));
        }
        if (StringUtils.isNotEmpty(supplyFeedbackText)) {
            params.put("feedbackText", supplyFeedbackText);
        }
        addCommonParams(params);
        postRequest(path, POST, params, callback);

    }

    @Override
    public void requestAction(long userPurchaseId, long userBidId, int purchaseFeedBack,
            int feedback, String feedbackText, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/savePurchaseFeedBack";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(userPurchaseId));
        params.put("userBidId", String.valueOf(userBidId));
        params.put("star", String.valueOf(feedback));
        if (purchaseFeedBack > 0) {
            params.put("purchasefeedback", String.valueOf(purchaseFeedBack));
        }
        if (StringUtils.isNotEmpty(feedbackText)) {
            params.put("purchasefeedbackText", feedbackText);
        }
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long productId, long userId, long recepientId, int count, double price,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/order/submitOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productID", String.valueOf(productId));
        params.put("sellerID", String.valueOf(userId));
        params.put("recepientID", String.valueOf(recepientId));
        params.put("orderCount", String.valueOf(count));
        params.put("amount", String.valueOf(price));
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    /**
     * @param fromUid 申请人id
     * @param groupId 群组id
     * @param callback
     */
    @Override
    public void requestByLongPair(long fromUid, long groupId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/group/applyMembership";
        Map<String, String> params = new HashMap<String, String>();
        params.put("fromUid", String.valueOf(fromUid == -1L ? 0L : fromUid));
        params.put("groupId", String.valueOf(groupId));
        params.put("userName",
                StringUtils.isNotEmpty(getCurrentUser().name) ? getCurrentUser().name : "");
        params.put("companyName",
                StringUtils.isNotEmpty(getCurrentUser().company) ? getCurrentUser().company : "");
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long userPurchaseId, long productId, ArrayList<String> pics, String desc,
            int width, String price, int unit, String productDesc, String specUnit, String supplyPhones,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/deployBid.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(userPurchaseId));
        if (productId > 0L) {
            params.put("productID", String.valueOf(productId));
        } else {
            params.put("pics", toJsonString(pics));
            params.put("price", price);
            params.put("supplyType", String.valueOf(unit));
            params.put("desc", productDesc);
            params.put("unit", specUnit);
            params.put("specDesc", supplyPhones);
        }

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long userID, String channel, int clientType, int shareType,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/share/shareLink";
        Map<String, String> params = new HashMap<String, String>();
        if (userID > 0L) {
            params.put("resourceID", String.valueOf(userID));
        }
        params.put("channel", channel);
        params.put("clientType", String.valueOf(clientType));
        params.put("shareType", String.valueOf(shareType));

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long recepientID, String name, String telphone, int areaID, String detail,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userRecepient/changeRecepient";
        Map<String, String> params = new HashMap<String, String>();
        params.put("recepientID", String.valueOf(recepientID));
        params.put("areaID", String.valueOf(areaID));
        params.put("name", name);
        params.put("mobile", telphone);
        params.put("detail", detail);

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestByLongAndStrings(long groupId, String groupName, String groupDesc,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/group/updateGroupInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        params.put("groupName", groupName);
        params.put("groupDesc", groupDesc);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(long userPurchaseId, ArrayList<String> pics, List<String> categorys,
            String productTitle, String productDesc, String specUnit, double price, int stock,
            int productWidth, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/product/deployProduct";
        Map<String, String> params = new HashMap<String, String>();

        if (userPurchaseId > 0L) {
            path = "http://api.fabric-market.example/zml/product/modifyProduct";
            params.put("productID", String.valueOf(userPurchaseId));
        }

        params.put("productPics", toJsonString(pics));
        params.put("categorys", toJsonString(categorys));
        params.put("productTitle", productTitle);
        if (StringUtils.isNotEmpty(productDesc)) {
            params.put("productDesc", productDesc);
        }

        params.put("unit", specUnit);
        params.put("price", String.valueOf(price));
        params.put("stock", String.valueOf(stock));
        if (productWidth > 0) {
            params.put("width", String.valueOf(productWidth));
        }

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    // 发布采购
    public void requestAction(long userPurchaseId, List<String> pics, String purchaseTitle,
            int productTagCode, List<String> categorys,
            List<IndustryCategoryConstant.IndustryCategory> newCategorys, String purchaseDesc,
            String unit, int count, int purchaseType, int areaId,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/purchaseBid/deployPurchase.do";
        Map<String, String> params = new HashMap<String, String>();

        if (userPurchaseId > 0L) {
            path = "http://api.fabric-market.example/zml/purchaseBid/updatePurchase.do";
            params.put("userPurchaseId", String.valueOf(userPurchaseId));
        }

        params.put("pics", toJsonString(pics));
        params.put("categorys", toJsonString(categorys));

        if (newCategorys != null && !newCategorys.isEmpty()) {
            try {
                JSONArray jsons = new JSONArray();
                for (IndustryCategoryConstant.IndustryCategory cate : newCategorys) {
                    JSONObject json = new JSONObject();
                    json.put("categoryName", cate.categoryName);
                    json.put("type", cate.type);
                    jsons.put(json);
                }
                params.put("newCategorysTag", jsons.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.put("desc", purchaseDesc);
        params.put("areaID", String.valueOf(areaId));
        params.put("unit", unit);
        params.put("purchaseCount", String.valueOf(count));

        String longitude = ZhaobuApp.getInstance().loginPassword;
        String latitude = ZhaobuApp.getInstance().loginName;
        if (StringUtils.isNotEmpty(longitude) && StringUtils.isNotEmpty(latitude)) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestWithArray(long userPurchaseId, JSONArray userPurchaseIds,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/kickMembers";
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(userPurchaseId));
        params.put("userIds", userPurchaseIds.toString());
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String keyword, int page, int pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userContracts/search4MyContracts";
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String bindPhone, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", bindPhone);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/sendActiveCode";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void requestJson(String actionUrl, LoadPolicy loadPolicy, HttpMethod method,
            Map<String, String> params, DataCallback<JSONObject> callback) {
        super.requestJson(actionUrl, loadPolicy, method, params, new JsonCallback() {
            @Override
            protected void onHandleSuccess(int actionType, JSONObject jsonObj,
                    DataCallback<JSONObject> callback) {
                showResult(jsonObj, callback);
            }

            @Override
            protected void onHandleError(int errorType, int responseCode, String errorMsg,
                    DataCallback<JSONObject> callback) {
                super.onHandleError(errorType, responseCode, errorMsg, callback);
            }

        }.setCallback(callback));
    }

    @Override
    public void requestAction(String realName, String hotline, int areaId, String detailedAddress,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userRecepient/addRecepient";
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaID", String.valueOf(areaId));
        params.put("name", realName);
        params.put("mobile", hotline);
        params.put("detail", detailedAddress);

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String userName, String avatar, String companyName, int socialRole,
            String hotline, String qqNum, String weChat, String email, String demandRaw,
            String supplyRaw, String longitude, String latitude, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveUserProfile";
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", userName);
        params.put("avatar", avatar);
        params.put("company", companyName);
        params.put("userIdentitys", String.valueOf(socialRole));
        params.put("othertel", hotline);
        params.put("qq", qqNum);
        params.put("wechat", weChat);
        params.put("email", email);
        params.put("demandInfos", demandRaw.replaceAll(" ", ","));
        params.put("supplyInfos", supplyRaw.replaceAll(" ", ","));

        if (StringUtils.isNotEmpty(longitude) && StringUtils.isNotEmpty(latitude)) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String orderId, String refundAmount, int refundType, String reasonNote,
            ArrayList<String> evidencePics, int returnGoods, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/apply4Refund";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("amount", refundAmount);
        params.put("refundType", String.valueOf(refundType));
        params.put("reason", reasonNote);
        params.put("goodStatus", String.valueOf(returnGoods));
        params.put("voucherPics", toJsonString(evidencePics));

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String bindPhone, String verifyCode, long saleClerkId, String weChat,
            String qqNum, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", bindPhone);
        params.put("preRegisterID", String.valueOf(saleClerkId));
        params.put("activeCode", verifyCode);
        if (StringUtils.isNotEmpty(weChat)) {
            params.put("bindWxID", weChat);
        }
        if (StringUtils.isNotEmpty(qqNum)) {
            params.put("bindQqID", qqNum);
        }

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/user/bindUserAccount";
        postRequest(url, POST, params, callback);
    }

    @Override
    // 保存用户GPS
    public void requestAction(String whereIam, String latitude, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveUserProfileGPS";
        Map<String, String> params = new HashMap<String, String>();
        params.put("longitude", whereIam);
        params.put("latitude", latitude);

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String bindPhone, String password, String verifyCode, long saleClerkId,
            DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", bindPhone);
        params.put("passWord", password);
        params.put("activeCode", verifyCode);
        params.put("preRegisterID", String.valueOf(saleClerkId));

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/user/register";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void requestAction(String bindPhone, String password, String verifyCode,
            DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", bindPhone);
        params.put("passWord", password);
        params.put("activeCode", verifyCode);

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/user/forgetPassWord";
        postRequest(url, POST, params, callback);
    }

    @Override
    // 保存常规个人信息
    public void requestAction(String userName, String avatar, String companyName, String hotline,
            String qqNum, String wechatNum, String emailAddress, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveBaseProfile";
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(userName)) {
            params.put("name", userName);
        }

        if (StringUtils.isNotEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (StringUtils.isNotEmpty(companyName)) {
            params.put("company", companyName);
        }

        if (StringUtils.isNotEmpty(hotline)) {
            params.put("othertel", hotline);
        }

        if (StringUtils.isNotEmpty(qqNum)) {
            params.put("qq", qqNum);
        }

        if (StringUtils.isNotEmpty(wechatNum)) {
            params.put("wechat", wechatNum);
        }

        if (StringUtils.isNotEmpty(emailAddress)) {
            params.put("email", emailAddress);
        }

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String orderId, String dno, ArrayList<String> photoList,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/confirmDeliver";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("deliveryNo", dno);
        params.put("voucherPics", toJsonString(photoList));

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(String userName, ArrayList<String> mainProducts, String storeName,
            String location, int godownId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveProfile";
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", userName);
        params.put("storeCategoryCodes", toJsonString(mainProducts));
        params.put("storeTitle", storeName);
        params.put("address", location);
        params.put("areaID", String.valueOf(godownId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(ArrayList<String> marketCategoryCodes, int page,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/getStoreShop";
        Map<String, String> params = new HashMap<String, String>();
        if (marketCategoryCodes != null && !marketCategoryCodes.isEmpty()) {
            params.put("categorys", toJsonString(marketCategoryCodes));
        }
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGESIZE));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(ArrayList<String> mainProducts, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/saveStoreCategory";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeCategoryCodes", toJsonString(mainProducts));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(List<String> categorys, int page, int pageSize, String keyword,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseList.do";
        Map<String, String> params = new HashMap<String, String>();
        if (categorys != null && !categorys.isEmpty()) {
            params.put("categorys", toJsonString(categorys));
        }

        if (StringUtils.isNotEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestAction(List<String> zeroToManyPics, ArrayList<String> marketCategoryCodes,
            String storeDesc, String location, int godownId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/updateStoreInfo";
        Map<String, String> params = new HashMap<String, String>();
        if (zeroToManyPics != null && !zeroToManyPics.isEmpty()) {
            params.put("pics", toJsonString(zeroToManyPics));
        }
        params.put("storeCategoryCodes", toJsonString(marketCategoryCodes));
        params.put("storeTitle", storeDesc);
        params.put("address", location);
        params.put("areaID", String.valueOf(godownId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    public final void addCommonParams(Map<String, String> params) {
        if (StringUtils.isNotEmpty(this.getCurrentUser()._TOKEN)) {
            params.put("token", this.getCurrentUser()._TOKEN);
        }
        params.put("v", this.mContext.getString(R.string.version_name));
        params.put("m", "2");
    }

    // 获取所有好友详情
    public void getProfilesByUserIds(JSONArray array, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userIDs", array != null ? array.toString() : "");
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/friends/getProfileByUserIDs";
        postRequest(url, POST, params, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeFriends(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void requestAction(boolean isBuyer, String orderId, DataCallback<ApiResult> callback) {
        String url = isBuyer ? "http://api.fabric-market.example/zml/orders/deleteOrdersByBuyer"
                : "http://api.fabric-market.example/zml/orders/deleteOrdersBySeller";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    // 群组，（申请列表）
    @Override
    public void requestByIntPairB(int page, int pageSize, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/reviewApplyList";
        String url = path + "?page=" + page + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(url, POST, map, callback);
    }

    @Override
    public void cancelAction(int page, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGESIZE));

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/messageCenter/getMessageList";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void cancelAction(int pageNum, String industryCategoryCodes, String orderBy, String lng,
            String lat, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGESIZE));
        params.put("identitys", industryCategoryCodes);
        params.put("areaName", orderBy);
        if (StringUtils.isNotEmpty(lng) && StringUtils.isNotEmpty(lat)) {
            params.put("longitude", lng);
            params.put("latitude", lat);
        }

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/userContracts/getUserContracts";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void cancelAction(long postId, int page, int pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getHisPurchaseList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", String.valueOf(postId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void cancelAction(long postId, int purchaseType, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseDetail.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("type", String.valueOf(purchaseType));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void cancelAction(long postId, long bidId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getMyBidDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("userBidId", String.valueOf(bidId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestByLong(long groupId, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/group/groupIntro";
        postRequest(url, POST, params, new StandardCallback(groupId) {

            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeGroupDetail(getContext(), (Long) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    // 邀请好友
    @Override
    public void requestByLongAndString(long groupId, String inviteTel,
            DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        params.put("mobileNumber", inviteTel);
        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/group/sendInviteMessage";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void requestAll(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getLastCreatedGroupsId";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeLastCreatedGroupIds(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    public void postRequest(String url, HttpMethod method, Map<String, String> params,
            final DataCallback<ApiResult> callback) {
        requestJson(url, LoadPolicy.LAUNCH_NEW_DATA, method, params, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> t, Object tag) {
                showResult(ret, t);
            }

        }.setCallback(callback));
    }

    @Override
    public void cancelAction(String userPwd, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passWord", userPwd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/verifyOldPassWord";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void cancelAction(String userName, String userPwd, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", userName);
        params.put("passWord", userPwd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/loginWithPwd";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void cancelAction(String cashSum, String bankcardId, String secretCode,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userAccount/doWithdrawCash";
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", cashSum);
        params.put("banckCardID", bankcardId);
        // 支付密码
        params.put("paymentPWD", secretCode);

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void cancelAction(String cardOwnerName, String bankId, String cardId, String areaId,
            String errorTolerant, String bankCode, String deposite,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userBankcard/addBankcard";
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardNo", cardOwnerName);
        params.put("bankType", bankId);
        params.put("name", cardId);
        params.put("mobile", areaId);
        params.put("identityNumber", errorTolerant);
        params.put("provinceName", bankCode);
        params.put("cityName", deposite);

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    // 报价交易列表
    @Override
    public void queryAction(int pageNo, int pageSize, DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyBids";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void queryAction(int socialRole, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveUserIdentity";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userIdentitys", String.valueOf(socialRole));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void queryAction(long postId, int purchaseFlag, int purchaseType,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/updatePurchaseStatus";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("newStatus", String.valueOf(purchaseFlag));
        params.put("oldStatus", String.valueOf(purchaseType));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void queryAction(long fromUid, int typeOf, DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/friends/handleApply";
        Map<String, String> params = new HashMap<String, String>();
        params.put("fromUid", String.valueOf(fromUid));
        params.put("typeOf", String.valueOf(typeOf));
        addCommonParams(params);
        postRequest(url, POST, params, new StandardCallback(typeOf, fromUid) {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> t, Object tag) {
                Object[] args = (Object[]) tag;
                ret.uId = (Long) args[1];
                ret.type = (Integer) args[0];
                EventBus.getDefault().post(ret);
            }
        }.setCallback(callback));
    }

    // 退出群组
    @Override
    public void requestByLongC(long groupId, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/group/leaveGroup";
        postRequest(url, POST, params, new StandardCallback(groupId) {

            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void queryAction(long userId, String feedbackText, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/feed/feedback";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("content", feedbackText);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestOnlyCallback(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getUserApplyCount";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeGroupUnreadCount(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void queryAction(String oldPsd, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passWord", oldPsd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/setNewPassWord";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void queryAction(String weChat, String qqNum, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(weChat)) {
            params.put("bindWxID", weChat);
        }
        if (StringUtils.isNotEmpty(qqNum)) {
            params.put("bindQqID", qqNum);
        }
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/thirdPartyEntrance";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void deleteAction(int pageNum1, int pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userContracts/getMyContracts";
        String url = path + "?page=" + pageNum1 + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(url, POST, map, callback);
    }

    public void getResKey(final int resType, final DataCallback<ApiResult> tokenCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(resType));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getResKey.do";
        postRequest(url, POST, params, tokenCallback);
    }

    @Override
    public void requestByLongD(long groupId, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/group/acquireShortUrl";
        postRequest(url, POST, params, callback);
    }

    // 申请加好友
    public void contractsApply(long toUid, String applyText, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("toUid", String.valueOf(toUid));
        params.put("message", applyText);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/friends/contractsApply";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void deleteAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/user/getUserProfile";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeUserProfile(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void deleteAction(String userAccount, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", userAccount);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/sendVoiceActiveCode.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void deleteAction(String userName, String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/getOrderDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("flag", userName);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 评价列表
    @Override
    public void updateAction(int pageNo, int pageSize, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/purchaseBid/getFeedBackList";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void updateAction(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getAllArea.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void updateAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/store/getHotTag";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void updateAction(String appSalesCode, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveAppSalesCode";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appSalesCode", appSalesCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void updateAction(String orderId, String newActualPayment, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/updateOrderPrice";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("actualPayment", newActualPayment);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 加载市场品类
    @Override
    public void loadAction(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        params.put("flag", "3");
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getCategory.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void loadAction(DataCallback<ApiResult> callback) {
        // 获取店铺信息
        String path = "http://api.fabric-market.example/zml/store/getStoreInfo";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeMyStoreInfo(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void loadAction(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/confirmReceipt";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadAction(String orderId, String feedbackText, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/feedBackCause";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("cause", feedbackText);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void fetchAction(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getCategory";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void fetchAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userContracts/getHotCity";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    // 同意退款
    @Override
    public void fetchAction(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/agreeRefund";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void fetchAction(String pageNo, String pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userAccount/getTradingRecord";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    @Override
    public void refreshAction(long postId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseDetail.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void refreshAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userContracts/getIdentity";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void refreshAction(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/warnDelivery";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public Stalls getStalls() {
        return stalls;
    }

    @Override
    public void removeAction(long postId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/colsePurchase.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void removeAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/common/getHotCategory";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void removeAction(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/cancelOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void openAction(long storeId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/getStoreDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", String.valueOf(storeId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void openAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/common/getAllUnReadMsg";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {

            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeUnreadCount(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void openAction(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/queryRefundReason";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    public MessageManager getMessageCentre2() {
        return user.mMessageCentre;
    }

    @Override
    public void closeAction(final long userId, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userContracts/getUserContractsDetail";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", String.valueOf(userId));
        addCommonParams(map);
        postRequest(path, POST, map, new StandardCallback() {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                ret.decodeTaRdetail(getContext());
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    // 获取收货地址
    public void closeAction(DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userRecepient/recepients";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void closeAction(String secretCode, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/setPayPassWord";
        Map<String, String> params = new HashMap<String, String>();
        // 支付密码
        params.put("paymentPWD", secretCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    public String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * 获取敏感词汇
     */
    @Override
    public void readAction(long lastTime, DataCallback<JSONObject> callback) {
        String url = "http://api.config-center.example/sys/config.do?method=getSysFilterWord&lastTime=" + lastTime;
        final Map<String, String> params = new HashMap<String, String>();
        requestJson(url, LoadPolicy.LAUNCH_NEW_DATA, HttpMethod.POST, params, callback);
    }

    @Override
    // 首页的广告
    public void readAction(DataCallback<ApiResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        final String url = "http://api.fabric-market.example/zml/common/getBannerActives";
        postRequest(url, POST, map, callback);
    }

    @Override
    // 验证支付密码
    public void readAction(String secretCode, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/verifyPayPassWord";
        Map<String, String> params = new HashMap<String, String>();
        params.put("paymentPWD", secretCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void markAction(long storeId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/product/productDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productID", String.valueOf(storeId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void markAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/orders/getCancelReason";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    // 删除银行卡
    @Override
    public void markAction(String cardId, DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userBankcard/abandonBankcard";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankcardID", cardId);
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void notifyAction(long pid, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/product/deleteProduct";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productID", String.valueOf(pid));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void notifyAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userAccount/getBalance";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    // 个人信息-删除收货地址
    public void observeAction(long recepientId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userRecepient/deleteRecepient";
        Map<String, String> params = new HashMap<String, String>();
        params.put("recepientID", String.valueOf(recepientId));
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void observeAction(DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userBankcard/bankcardTypeList";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    public void reDeployPurchase(long postId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/reDeployPurchase";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void pollAction(DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userBankcard/bankcardList";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    // 获取我的订单数
    public void quitAction(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/orders/getMyOrderCount";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    public void saveDeviceInfo(DataCallback<ApiResult> callback) {
        final DeviceId deviceId = DeviceId.getInstance(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobileType", deviceId.mobileType);
        params.put("versionID", String.valueOf(deviceId.versionID));
        params.put("channelID", String.valueOf(deviceId.channelID));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/saveDeviceInfo";
        postRequest(url, POST, params, new StandardCallback(deviceId) {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                if (ret.isSuccess()) {
                    deviceId.saveMobileToken(mContext);
                }
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    public void getUpToken(DataCallback<ApiResult> callback) {
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest("http://api.fabric-market.example/zml/common/getUpToken.do", POST, map, callback);
    }

    public void checkVersion(DataCallback<ApiResult> callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userCurVersion", mContext.getString(R.string.current_version));
        params.put("iosAndroid", "android");
        params.put("checkOnly", "false");
        if (getCurrentUser().userID > 0L) {
            params.put("MZ", Base64.encodeToString(String.valueOf(getCurrentUser().userID)
                    .getBytes(), 0).trim());
        }

        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/versionCheck.do";
        postRequest(url, POST, params, callback);
    }

    public void saveUserDevice(DataCallback<ApiResult> callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("deviceType", "2");
        params.put("channelID", mContext.getString(R.string.app_channel));
        params.put("lastAppVersion", mContext.getString(R.string.version_name));
        params.put("deviceUniqueID", DeviceId.getInstance(mContext).IMEI);

        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/saveUserDevice";
        postRequest(url, POST, params, callback);
    }

}
