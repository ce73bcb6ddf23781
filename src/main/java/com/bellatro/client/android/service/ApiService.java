/*
 * Singleton client for the marketplace back end. Nearly every public method fills a map of form
 * fields, lets addCommonParams append token, version and platform, and passes the map to
 * postRequest, which always posts for fresh data and routes the ApiResult to the caller's
 * DataCallback through a StandardCallback wrapper. A few calls first run a decode step that writes
 * the response into local state (the current user, the stalls object, user or group caches, JSON
 * caches or the message manager) before the caller sees the result. The constructor loads the
 * current user and stalls, and it must run before any request, because addCommonParams reads the
 * user's token. Unread-message syncing is the one chained flow: openAction feeds the server's
 * message array to syncMessages, which rebuilds the message manager, persists it, posts refresh
 * events and then fires requestAll.
 */
package com.bellatro.client.android.service;

import static com.bellatro.android.http.HttpMethod.POST;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.bean.UserBean;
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
import com.zallario.voice.JsonCache;
import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.db.DatabaseHelper;
import com.bellatro.client.android.db.Variable;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.response.ChatApi;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import main.com.bellatro.order_lib.cart.ShoppingCartStore;

/**
 * One shared instance carries the session state every request reads: the user (token, id, message
 * manager) and the stalls data. Requests are asynchronous. Results come back only through
 * DataCallback objects, never as return values, so any decode step must run inside the callback
 * wrapper, before the caller's callback is reached.
 */
public class ApiService extends BaseHttpService
    implements ChatApi, com.bellatro.client.android.service.ChatServiceApi {

    /**
     * Where a result handed to a ResponseCallback came from.
     */
    public enum RequestType {
        CACHE, NETWORK
    }

    /**
     * Assigned by the constructor as well as by getInstance, so whichever ApiService was
     * constructed most recently is the one shared. It is null until the first construction.
     */
    private static ApiService instance;

    /**
     * Page size for list calls that take no size from the caller: getStallList, getStoreList,
     * getMessageCenterList and findContacts. getMyPurchaseList(page) uses the same number, but as
     * a literal.
     */
    private static final int PAGESIZE = 20;

    /**
     * The current user's stall data. It is loaded in the constructor, overwritten and saved by
     * decodeMyStoreInfo, and exposed through getStalls.
     */
    private StallsImpl stalls;

    /**
     * Session user. Its _TOKEN is attached to every request by addCommonParams, its userID keys
     * the saved message state and the per-user stores, and its mMessageCentre field holds the
     * MessageManager that syncMessages clears and rebuilds.
     */
    UserImpl user;

    /**
     * 群组申请列表页的回调：未带回调的申请数查询（推送触发）把结果交给它。
     */
    private DataCallback<ApiResult> applyUsersCallback;

    /**
     * Order matters here. instance is published first. DatabaseHelper and Variable are initialised
     * before user.load() and stalls.load() run. The MessageManager is attached only after load(),
     * and the per-user stores are switched last, once the user's verified state and userID are
     * known.
     */
    public ApiService(Context context) {
        super(context);

        // Assigning here means that an ApiService constructed directly, not through getInstance,
        // also becomes what getInstance and peekInstance return.
        instance = this;

        initCacheDirectory(mContext, "/vendor/market/cache");
        initStorage(context);

        user = new UserImpl(context);
        user.load();
        // Set after load(), so each construction attaches a new MessageManager in place of
        // whatever value load() may have left in this field.
        user.mMessageCentre = new MessageManager();

        stalls = new StallsImpl(context);
        stalls.load();

        // Only a verified user switches the user-info cache, the temporary IM group store and the
        // shopping cart to this userID. For an unverified user, those stores keep whatever user
        // they were last set to.
        if (this.getCurrentUser().isVerified()) {
            UserInfoCache.setCurrentUserId(getCurrentUser().userID);
            TempImGroupStore.setCurrentUid(getCurrentUser().userID);
            ShoppingCartStore.switchUser(getCurrentUser().userID);
        }
    }

    /**
     * On the first call this creates a ZhaobuService, held as an ApiService. Later calls return
     * that same object and ignore the context argument, because the context is only used at
     * construction.
     */
    public static ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ZhaobuService(context);
        }
        return instance;
    }

    /**
     * Turns a string list into JSON array text for the pics and categorys style fields. A null
     * list gives "[]", so callers that pass null still send a well-formed empty array; ["a", "b"]
     * becomes the text ["a","b"].
     */
    public static final String toJsonString(List<String> list) {
        JSONArray jsons = new JSONArray();
        if (list != null) {
            for (String s : list) {
                jsons.put(s);
            }
        }
        return jsons.toString();
    }

    /**
     * Rebuilds the message manager from the server's unread array. It first snapshots the current
     * per-type beans and pending push beans, so their mIsPushNotified flags can be carried over.
     * It then clears both maps and resets the push, notice and read counts, and dispatches each
     * entry by msgType. It is synchronized so that two overlapping decodes cannot interleave their
     * clear-and-rebuild. A null or empty array skips everything: existing beans and counts stay as
     * they were, and nothing is saved or posted.
     */
    private synchronized void syncMessages(JSONArray jsons) {
        if (!JSONUtils.isEmpty(jsons)) {
            int len = jsons.length();
            // list keeps the old type-0 beans and pendingPushMessages the old type-1 beans. Both
            // are read only to copy the notified flag onto the replacement beans built below.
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

            // The clear happens after the snapshot and before the loop, so the rebuilt maps hold
            // only what this array contains. Counts restart from the reset values and accumulate
            // entry by entry.
            getMessageCentre2().getMessagesByType().clear();
            getMessageCentre2().getPendingPushMessages().clear();
            getMessageCentre2().setPushCount(0);
            getMessageCentre2().resetNoticeCount();
            getMessageCentre2().resetReadCount();
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsons.optJSONObject(i);
                if (jo != null) {
                    // A missing msgType or resourceId reads as 0. An entry without msgType is
                    // therefore handled as type 0 and stored under whatever resourceId it has,
                    // which is 0 if that is missing too.
                    int msgType = jo.optInt("msgType");
                    int resourceId = jo.optInt("resourceId");
                    switch (msgType) {
                        case 0:
                            // Type 0 beans are keyed by resourceId, so a later entry with the same
                            // id replaces an earlier one in the map. The notified flag comes from
                            // the last old bean whose resourceId matches. A StatusParam event is
                            // posted once per type-0 entry, not once per sync.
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
                            // Type 1 entries go into the pending push map and raise the push count
                            // once per entry. Two entries sharing a resourceId therefore add 2 to
                            // the count but occupy a single map slot.
                            MsgBean pb = new MsgBean(jo);
                            for (MsgBean msgBean : pendingPushMessages) {
                                if (msgBean != null && msgBean.resourceId == pb.resourceId) {
                                    pb.mIsPushNotified = msgBean.mIsPushNotified;
                                }
                            }
                            getMessageCentre2().getPendingPushMessages().put(resourceId, pb);
                            getMessageCentre2().setPushCount(getMessageCentre2().getPushCount() + 1);
                            break;
                        case 2:
                            // Types 2 and 3 add the entry's unreadCount to the notice count. They
                            // replace the latest system tip only when updateDT.time is later than
                            // the time the manager already holds. A missing updateDT reads as time
                            // 0, which never replaces a stored positive time. For example,
                            // unreadCount 3 adds 3 to the count even if the tip stays unchanged.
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
                            // Types 4 to 6 add exactly one notice and stamp the tip with the
                            // device clock instead of a server time. In an array ordered [4, 2],
                            // the type 2 entry replaces the tip only if its server time is later
                            // than that clock reading; in the order [2, 4], the type 4 tip always
                            // wins.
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
                            // Type 7 records the resourceId, widened to long, as seen and posts a
                            // ReadStatusParam. It adds nothing to any count.
                            getMessageCentre2().addSeenMessageId((long) resourceId);
                            EventBus.getDefault().post(new ReadStatusParam());
                            break;
                        case 12:
                            // Types 12 to 19 each build a bean from the entry's JSON text and
                            // append it to the list for its kind. Any msgType not matched by a
                            // case, such as 8 or 20, is dropped without effect.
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
            // After the loop the manager is saved under the current userID, listeners are told to
            // refresh, and a request for the last created group ids is sent with no callback. Its
            // result is only used to refresh the local JSON cache.
            getMessageCentre2().saveToStorage(getCurrentUser().userID);
            EventBus.getDefault().post(new ChatRefreshEvent());
            getInstance(ZhaobuApp.getInstance()).requestAll(null);
            Log.i("WDK", "getMessageCentre().getMessageCount-" + getMessageCentre2().getNoticeCount());
        }
    }

    /**
     * Called from the constructor ahead of user.load() and stalls.load(). DatabaseHelper is
     * initialised before Variable.
     */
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

    /**
     * Returns the current instance without creating one. It stays null until some ApiService has
     * been constructed, so callers that may run first must check for null.
     */
    public static ApiService peekInstance() {
        return instance;
    }

    /**
     * Submits and pays a cart in one call. orderArr is forwarded as given, and amount goes out
     * through String.valueOf, so 12.5 is sent as "12.5". The ip field carries the device's first
     * non-loopback IPv4 address from getLocalIp, or an empty string when none is found.
     */
    @Override
    public void payCartOrder(int payType,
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

    /**
     * flag 0 selects the buyer-side order list and any other value the seller side. orderStatus is
     * sent under the key status, next to the paging fields.
     */
    @Override
    public void getOrderList(int flag, int orderStatus, int page, int pageSize,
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

    /**
     * page and pageSize travel in the query string, while token and version go in the form body.
     * The page number is the callback tag, so decodeHotGroupList can cache page 1 before the
     * caller's callback is reached.
     */
    @Override
    public void requestHotGroups(int page, int pageSize, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getHotGroupList";
        String url = path + "?page=" + page + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        // This wrapper is given to postRequest as its callback, so postRequest nests it inside its
        // own StandardCallback. The caller's callback is attached here through setCallback and
        // receives the failure or the decoded result.
        postRequest(url, POST, map, new StandardCallback(page) {
            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                // The tag was built from an int, so it arrives boxed as Integer and the cast is
                // safe. Decoding runs before showResult, so the cache is already written when the
                // caller sees the list.
                decodeHotGroupList(ret, (Integer) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    // 热门群列表（按群类型）
    @Override
    public void requestHotGroups(int page, int pageSize, int type, DataCallback<ApiResult> callback) {
        // Unlike the untyped overload, this one passes the caller's callback straight to
        // postRequest. Its results are never cached, even for page 1; type is the only extra body
        // field.
        String path = "http://api.fabric-market.example/zml/group/getHotGroupList";
        String url = path + "?page=" + page + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        addCommonParams(map);
        postRequest(url, POST, map, callback);
    }

    /**
     * Not part of the interfaces. reviewStatus is forwarded as its integer text, and userName and
     * companyName are sent exactly as given, with no emptiness check.
     */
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

    /**
     * orderStatus is sent under payType and orderDetails under orderDetailArr, together with the
     * local IPv4 address from getLocalIp (an empty string when none is found).
     */
    @Override
    public void paySingleOrder(int orderStatus, long orderID, String orderDetails,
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
    public void getMyPurchaseList(int page, DataCallback<ApiResult> callback) {
        // Defaults to 20 per page; the number is the same as PAGESIZE but written as a literal.
        getMyPurchaseList(page, 20, callback);
    }

    @Override
    public void getMyPurchaseList(int page, int pageSize, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyPurchases.do";
        postRequest(url, POST, params, callback);
    }

    // 我的采购（按状态：0 进行中，1 已完成，2 已关闭，3 全部）
    @Override
    public void getMyPurchaseList(int page, int pageSize, int type, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyPurchases.do";
        postRequest(url, POST, params, callback);
    }

    /**
     * msgType 9 switches to the multi-type form: the msgTypes string is sent instead of msgType,
     * and for any other value msgTypes is ignored. The msgType also becomes the callback tag, so
     * decodeSpecificCount can store the pending-evaluation total, which it does only for 9.
     */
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
        // The int msgType is boxed to Integer as the tag, which is why onPreSuccess can cast it
        // back with (Integer).
        postRequest(url, POST, params, new StandardCallback(msgType) {

            @Override
            protected boolean onPreFailure(ApiResult ret, Object tag) {
                showFailure(ret, tag, callback);
                return true;
            }

            @Override
            protected void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag) {
                decodeSpecificCount(ret, (Integer) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    /**
     * industryCategoryCodes is always sent, as categorys. froms is added as keyword only when it
     * is non-empty. The coordinates are added only when both lng and lat are non-empty, so a
     * half-known location sends neither. The page size is always PAGESIZE.
     */
    @Override
    public void getStallList(int pageNo, String industryCategoryCodes, String froms, String lng,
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

    /**
     * The category is sent under the key type, and the store id as storeID, next to the caller's
     * paging values.
     */
    @Override
    public void getStoreProducts(long storeId, int category, int page, int pageSize,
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

    /**
     * Paging is put in the URL query string. Only groupId and the common fields go in the form
     * body.
     */
    @Override
    public void loadGroupMembers(long groupId, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/getGroupUserList" +
                "?page=" + page + "&pageSize=" + pageSize;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * star is always sent. feedBack is added only when supplyFeedback is positive, so 0 or a
     * negative value leaves it out. feedbackText is added only when it is non-empty.
     */
    @Override
    public void evaluateBid(long userBidId, int supplyFeedback, int star, String supplyFeedbackText,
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

    /**
     * feedback is sent as the star rating. purchaseFeedBack is added as purchasefeedback only when
     * positive, and feedbackText only when non-empty.
     */
    @Override
    public void evaluatePurchase(long userPurchaseId, long userBidId, int purchaseFeedBack,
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

    /**
     * userId is sent as sellerID. price goes out as amount through String.valueOf, so 30.0 is sent
     * as "30.0", and count goes out as orderCount.
     */
    @Override
    public void submitOrder(long productId, long userId, long recepientId, int count, double price,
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
    public void applyJoinGroup(long fromUid, long groupId, DataCallback<ApiResult> callback) {
        // A fromUid of -1 is sent as 0, and any other value is sent unchanged. The applicant's
        // name and company come from the current user and fall back to empty strings when empty,
        // so both keys are always present.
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

    /**
     * With a positive productId, the bid points at an existing product and only userPurchaseId,
     * productID and the common fields are sent. Otherwise the bid is free-form: pics as a JSON
     * array, price as given, unit under supplyType, productDesc as desc, specUnit as unit and
     * supplyPhones as specDesc.
     */
    @Override
    public void submitQuote(long userPurchaseId, long productId, ArrayList<String> pics, String desc,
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

    // 语音或文字报价：语音地址与时长不随报价提交
    @Override
    public void submitQuote(long userPurchaseId, ArrayList<String> pics, String voiceUrl,
            int voiceLength, String price, int supplyType, String desc, String unit, String remark,
            DataCallback<ApiResult> callback) {
        // Delegates with productId 0, so the free-form branch always runs. By position, price
        // stays price, supplyType is sent as supplyType, desc as desc and unit as unit, and remark
        // goes out as specDesc.
        submitQuote(userPurchaseId, 0L, pics, voiceUrl, voiceLength, price, supplyType, desc, unit,
                remark, callback);
    }

    /**
     * resourceID is left out when userID is 0 or negative. channel, clientType and shareType are
     * always sent.
     */
    @Override
    public void getShareUrl(long userID, String channel, int clientType, int shareType,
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

    /**
     * All fields are put without emptiness checks: telphone goes out as mobile, detail as detail,
     * and areaID as its integer text.
     */
    @Override
    public void updateRecepient(long recepientID, String name, String telphone, int areaID, String detail,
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

    /**
     * Group name and description are sent exactly as given; nothing is omitted when empty.
     */
    @Override
    public void updateGroupInfo(long groupId, String groupName, String groupDesc,
            DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/group/updateGroupInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(groupId));
        params.put("groupName", groupName);
        params.put("groupDesc", groupDesc);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * A positive userPurchaseId switches to the modify endpoint and is sent as productID; 0 or
     * less deploys a new product. Pics and categorys are always sent as JSON arrays, "[]" when
     * null. productDesc is added only when non-empty, width only when positive, and price as
     * double text, so 8 becomes "8.0".
     */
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
    public void releasePurchase(long userPurchaseId, List<String> pics, String purchaseTitle,
            int productTagCode, List<String> categorys,
            List<IndustryCategoryConstant.IndustryCategory> newCategorys, String purchaseDesc,
            String unit, int count, int purchaseType, int areaId,
            DataCallback<ApiResult> callback) {
        // Delegates with a new empty map, so only the shared purchase fields go out; title and
        // isCustom are absent on this path. count becomes its int text, so 5 gives "5".
        deployPurchase(userPurchaseId, pics, categorys, newCategorys, purchaseDesc, unit,
                String.valueOf(count), areaId, new HashMap<String, String>(), callback);
    }

    // 发布工厂定制采购
    @Override
    public void releasePurchase(long userPurchaseId, List<String> pics, String purchaseTitle,
            int productTagCode, List<String> categorys,
            List<IndustryCategoryConstant.IndustryCategory> newCategorys, String purchaseDesc,
            String unit, double count, int purchaseType, int areaId, int isCustom,
            DataCallback<ApiResult> callback) {
        // Puts title and isCustom into the map before delegating, where deployPurchase adds the
        // shared fields. count is a double here, so 5 is sent as "5.0" rather than "5".
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", purchaseTitle);
        params.put("isCustom", String.valueOf(isCustom));
        deployPurchase(userPurchaseId, pics, categorys, newCategorys, purchaseDesc, unit,
                String.valueOf(count), areaId, params, callback);
    }

    /**
     * Shared body of both releasePurchase overloads. It adds to and sends the caller's params map,
     * so keys the caller put there survive unless a key below overwrites them. A positive
     * userPurchaseId switches to the update endpoint and is added to the map; otherwise a new
     * purchase is deployed.
     */
    private void deployPurchase(long userPurchaseId, List<String> pics, List<String> categorys,
            List<IndustryCategoryConstant.IndustryCategory> newCategorys, String purchaseDesc,
            String unit, String count, int areaId, Map<String, String> params,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/purchaseBid/deployPurchase.do";

        if (userPurchaseId > 0L) {
            path = "http://api.fabric-market.example/zml/purchaseBid/updatePurchase.do";
            params.put("userPurchaseId", String.valueOf(userPurchaseId));
        }

        params.put("pics", toJsonString(pics));
        params.put("categorys", toJsonString(categorys));

        // New categories go out under newCategorysTag as a JSON array of {categoryName, type}
        // objects. A null or empty list leaves the key out. If building the array throws
        // JSONException, the stack trace is printed and the purchase is still posted without that
        // field.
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
        params.put("purchaseCount", count);

        // The coordinates come from the application object, not from parameters. They are added
        // only when both are non-empty.
        String longitude = ZhaobuApp.getInstance().longitude;
        String latitude = ZhaobuApp.getInstance().latitude;
        if (StringUtils.isNotEmpty(longitude) && StringUtils.isNotEmpty(latitude)) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }

        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    /**
     * userPurchaseId is sent as groupId, and the JSON text of userPurchaseIds as userIds. The
     * array must be non-null, because toString() is called on it directly.
     */
    @Override
    public void removeGroupMembers(long userPurchaseId, JSONArray userPurchaseIds,
            DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/group/kickMembers";
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", String.valueOf(userPurchaseId));
        params.put("userIds", userPurchaseIds.toString());
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void searchMyContacts(String keyword, int page, int pageSize, DataCallback<ApiResult> callback) {
        // The keyword goes out under keyWord, with a capital W, and with no emptiness check, next
        // to the caller's page and pageSize.
        final String path = "http://api.fabric-market.example/zml/userContracts/search4MyContracts";
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void sendSmsCode(String bindPhone, DataCallback<ApiResult> callback) {
        // The phone number is sent as userAccount. No token is present before login, since
        // addCommonParams adds one only when the user already holds it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", bindPhone);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/sendActiveCode";
        postRequest(url, POST, params, callback);
    }

    /**
     * Every postRequest call comes through this override, so each ApiResult request is wrapped
     * once more, in a JsonCallback, before BaseHttpService.requestJson runs. Successes go to
     * showResult with the given callback, and errors are left to JsonCallback's own handling.
     * Direct raw-JSON callers (requestFilterWords, checkBannedUser and getBlockState) get the same
     * wrapping but skip postRequest's StandardCallback.
     */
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
    public void addRecepient(String realName, String hotline, int areaId, String detailedAddress,
            DataCallback<ApiResult> callback) {
        // hotline is sent as mobile and detailedAddress as detail. All fields are put without
        // emptiness checks.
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
    public void updateProfile(String userName, String avatar, int socialRole, String companyName,
            String hotline, String qqNum, String weChat, String email, String demandRaw,
            String supplyRaw, String longitude, String latitude, DataCallback<ApiResult> callback) {
        // Every profile field is sent even when empty. demandRaw and supplyRaw must be non-null,
        // because replaceAll is called on them. Each single space becomes a comma, so "cotton
        // silk" becomes "cotton,silk" and two spaces in a row give two commas. socialRole goes out
        // as userIdentitys, and the coordinates only when both are non-empty.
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
    public void applyRefund(String orderId, String refundAmount, int refundType, String reasonNote,
            ArrayList<String> evidencePics, int returnGoods, DataCallback<ApiResult> callback) {
        // returnGoods goes out as goodStatus, and evidencePics as a JSON array under voucherPics,
        // "[]" when null. refundAmount is forwarded as the caller's string, unchanged.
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
    public void loginAndBind(String bindPhone, String verifyCode, long saleClerkId, String weChat,
            String qqNum, DataCallback<ApiResult> callback) {
        // saleClerkId is sent as preRegisterID. The WeChat and QQ ids are attached only when
        // non-empty, so one call can bind either, both or neither alongside the phone and code.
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
    public void updateLocation(String whereIam, String latitude, DataCallback<ApiResult> callback) {
        // The first argument carries the longitude. Both values are sent as given, with no
        // emptiness check.
        final String path = "http://api.fabric-market.example/zml/user/saveUserProfileGPS";
        Map<String, String> params = new HashMap<String, String>();
        params.put("longitude", whereIam);
        params.put("latitude", latitude);

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void register(String bindPhone, String password, String verifyCode, long saleClerkId,
            DataCallback<ApiResult> callback) {
        // saleClerkId is sent as preRegisterID, next to the account, password and activation code;
        // there is no token unless one is already stored.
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
    public void resetPassword(String bindPhone, String password, String verifyCode,
            DataCallback<ApiResult> callback) {
        // Posts account, new password and activation code to the forgotten-password endpoint; the
        // field keys match those used by register.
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
    public void updateUserInfo(String userName, String avatar, String companyName, String hotline,
            String qqNum, String wechatNum, String emailAddress, DataCallback<ApiResult> callback) {
        // Only non-empty fields are put, so a call with only an avatar sends avatar plus the
        // common fields and nothing else. Empty strings and nulls are both left out.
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
    public void submitShipCertificate(String orderId, String dno, ArrayList<String> photoList,
            DataCallback<ApiResult> callback) {
        // dno is sent as deliveryNo, and the photos as a JSON array under voucherPics, "[]" when
        // null.
        final String path = "http://api.fabric-market.example/zml/orders/confirmDeliver";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("deliveryNo", dno);
        params.put("voucherPics", toJsonString(photoList));

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void updateProfile(String userName, ArrayList<String> mainProducts, String storeName,
            String location, int godownId, DataCallback<ApiResult> callback) {
        // godownId goes out as areaID, storeName as storeTitle and location as address. The main
        // product codes go out as a JSON array under storeCategoryCodes.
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
    public void getStoreList(ArrayList<String> marketCategoryCodes, int page,
            DataCallback<ApiResult> callback) {
        // Categories are left out entirely when the list is null or empty, instead of being sent
        // as "[]". The page size is always PAGESIZE.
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
    public void updateStoreCategories(ArrayList<String> mainProducts, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/store/saveStoreCategory";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeCategoryCodes", toJsonString(mainProducts));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestPurchaseList(List<String> categorys, int page, int pageSize, String keyword,
            DataCallback<ApiResult> callback) {
        // categorys is added only when the list is non-empty, and keyword only when non-empty, so
        // an unfiltered request carries just paging and the common fields.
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
    public void saveStoreInfo(List<String> zeroToManyPics, ArrayList<String> marketCategoryCodes,
            String storeDesc, String location, int godownId, DataCallback<ApiResult> callback) {
        // Pics are left out when null or empty, but the category codes are always sent, as "[]"
        // when null. storeDesc goes out as storeTitle and godownId as areaID.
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

    /**
     * Callers run this after their own puts, so token, v and m overwrite any keys of the same
     * name. The token is added only when the current user holds a non-empty one, so requests made
     * before login carry no token key at all. v is read from the version_name string resource, and
     * m is always "2".
     */
    public final void addCommonParams(Map<String, String> params) {
        if (StringUtils.isNotEmpty(this.getCurrentUser()._TOKEN)) {
            params.put("token", this.getCurrentUser()._TOKEN);
        }
        params.put("v", this.mContext.getString(R.string.version_name));
        params.put("m", "2");
    }

    // 获取所有好友详情
    public void getProfilesByUserIds(JSONArray array, DataCallback<ApiResult> callback) {
        // A null id array is sent as an empty string. On success every returned profile is saved
        // into UserInfoCache before the caller's callback is reached.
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
                decodeFriends(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void deleteOrder(boolean isBuyer, String orderId, DataCallback<ApiResult> callback) {
        // isBuyer selects between the buyer-side and seller-side delete endpoints; the request
        // body is the same for both.
        String url = isBuyer ? "http://api.fabric-market.example/zml/orders/deleteOrdersByBuyer"
                : "http://api.fabric-market.example/zml/orders/deleteOrdersBySeller";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    // 群组，（申请列表）
    @Override
    public void loadApplyUsers(int page, int pageSize, DataCallback<ApiResult> callback) {
        // Paging goes in the query string, and the body holds only the common fields.
        String path = "http://api.fabric-market.example/zml/group/reviewApplyList";
        String url = path + "?page=" + page + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(url, POST, map, callback);
    }

    @Override
    public void getMessageCenterList(int page, DataCallback<ApiResult> callback) {
        // Always uses PAGESIZE as the page size, whatever page is asked for.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGESIZE));

        addCommonParams(params);

        final String url = "http://api.fabric-market.example/zml/messageCenter/getMessageList";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void findContacts(int pageNum, String industryCategoryCodes, String orderBy, String lng,
            String lat, DataCallback<ApiResult> callback) {
        // industryCategoryCodes is sent as identitys and orderBy as areaName. The coordinates are
        // added only when both are non-empty, and the page size is PAGESIZE.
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
    public void getUserPurchases(long postId, int page, int pageSize, DataCallback<ApiResult> callback) {
        // postId is sent as userID, so this lists the purchases of the user with that id.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getHisPurchaseList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", String.valueOf(postId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getPurchaseDetail(long postId, int purchaseType, DataCallback<ApiResult> callback) {
        // Sends the purchase id and type. Compare the one-argument overload, which sends no type,
        // and the bid overload below.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseDetail.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("type", String.valueOf(purchaseType));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getPurchaseDetail(long postId, int purchaseType, long bidId,
            DataCallback<ApiResult> callback) {
        // userBidId is added only when bidId is positive. Otherwise the request is the same as the
        // two-argument overload.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseDetail.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("type", String.valueOf(purchaseType));
        if (bidId > 0L) {
            params.put("userBidId", String.valueOf(bidId));
        }
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getUserBidList(long postId, long bidId, DataCallback<ApiResult> callback) {
        // Both ids are always sent, including 0 or negative values.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getMyBidDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("userBidId", String.valueOf(bidId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadGroupInfo(long groupId, DataCallback<ApiResult> callback) {
        // groupId is boxed to Long as the tag, so decodeGroupDetail stores the group under the
        // requested id, overriding any id the parsed bean carries.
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
                decodeGroupDetail(ret, (Long) tag);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    // 邀请好友
    @Override
    public void sendInviteMessage(long groupId, String inviteTel,
            DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // inviteTel is sent as mobileNumber alongside the group id.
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
                decodeLastCreatedGroupIds(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    /**
     * Common path for ApiResult requests. It always asks for fresh data (LAUNCH_NEW_DATA) and goes
     * through this class's requestJson override. On failure, showFailure reports to the caller's
     * callback and onPreFailure returns true. On success, showResult gets the callback attached by
     * setCallback, which is either the caller's callback or a decoding wrapper built by the
     * calling method.
     */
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
    public void changePassword(String userPwd, DataCallback<ApiResult> callback) {
        // Sends userPwd as passWord to the old-password verification endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("passWord", userPwd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/verifyOldPassWord";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void login(String userName, String userPwd, DataCallback<ApiResult> callback) {
        // Account and password go out as userAccount and passWord; a token is added only if the
        // user already has one stored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", userName);
        params.put("passWord", userPwd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/loginWithPwd";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void exportCash(String cashSum, String bankcardId, String secretCode,
            DataCallback<ApiResult> callback) {
        // cashSum is sent as amount and bankcardId under banckCardID, spelled that way, with the
        // payment password as paymentPWD.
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
    public void addBankCard(String cardOwnerName, String bankId, String cardId, String areaId,
            String errorTolerant, String bankCode, String deposite,
            DataCallback<ApiResult> callback) {
        // The arguments are sent by position under the server's keys: cardOwnerName as cardNo,
        // bankId as bankType, cardId as name, areaId as mobile, errorTolerant as identityNumber,
        // bankCode as provinceName and deposite as cityName.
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
    public void getMyBidList(int pageNo, int pageSize, DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyBids";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    // 报价交易列表（按报价类型）
    @Override
    public void getMyBidList(int pageNo, int pageSize, int type, DataCallback<ApiResult> callback) {
        // Same as the two-argument list, plus type.
        final String url = "http://api.fabric-market.example/zml/purchaseBid/getMyBids";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void updateIdentity(int socialRole, DataCallback<ApiResult> callback) {
        // socialRole is sent as userIdentitys, the same key updateProfile uses.
        final String path = "http://api.fabric-market.example/zml/user/saveUserIdentity";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userIdentitys", String.valueOf(socialRole));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void updatePurchaseStatus(long postId, int purchaseFlag, int purchaseType,
            DataCallback<ApiResult> callback) {
        // purchaseFlag is sent as newStatus and purchaseType as oldStatus, so the argument order
        // matters.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/updatePurchaseStatus";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        params.put("newStatus", String.valueOf(purchaseFlag));
        params.put("oldStatus", String.valueOf(purchaseType));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void updateRelation(long fromUid, int typeOf, DataCallback<ApiResult> callback) {
        // Answers a friend application from fromUid with the action typeOf. Both values travel as
        // the callback tag. On success they are copied onto the result, which is posted on the
        // EventBus before the caller's callback is reached, so subscribers get the same ApiResult
        // with uId and type filled in.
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
                // The tag arrives as an array in constructor order: index 0 is typeOf (Integer)
                // and index 1 is fromUid (Long).
                Object[] args = (Object[]) tag;
                ret.uId = (Long) args[1];
                ret.type = (Integer) args[0];
                EventBus.getDefault().post(ret);
                showResult(ret, t);
            }
        }.setCallback(callback));
    }

    // 退出群组
    @Override
    public void requestQuitGroup(long groupId, DataCallback<ApiResult> callback) {
        // groupId is passed as the tag, but success only forwards the result. No local group store
        // is changed here.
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
    public void submitFeedback(long userId, String feedbackText, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/feed/feedback";
        Map<String, String> params = new HashMap<String, String>();
        // userId is sent explicitly as userId, in addition to any token from addCommonParams.
        params.put("userId", String.valueOf(userId));
        params.put("content", feedbackText);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void requestOnlyCallback(DataCallback<ApiResult> callback) {
        // Fetches the pending group-application count. With a null callback, the one registered
        // through setApplyUsersCallback receives the result instead, and that one may itself be
        // null. decodeGroupUnreadCount updates the message manager before either callback is
        // reached.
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
                decodeGroupUnreadCount(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback != null ? callback : applyUsersCallback));
    }

    @Override
    public void setApplyUsersCallback(DataCallback<ApiResult> callback) {
        applyUsersCallback = callback;
    }

    @Override
    public void setPassword(String oldPsd, DataCallback<ApiResult> callback) {
        // oldPsd is sent as passWord to the set-new-password endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("passWord", oldPsd);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/setNewPassWord";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void queryAction(String weChat, String qqNum, DataCallback<ApiResult> callback) {
        // Third-party entry: only the non-empty ids among WeChat and QQ are sent. With both empty,
        // only the common fields go out.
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
    public void getMyContacts(int pageNum1, int pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/userContracts/getMyContracts";
        // Paging goes in the query string, and the body holds only the common fields.
        String url = path + "?page=" + pageNum1 + "&pageSize=" + pageSize;
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(url, POST, map, callback);
    }

    public void getResKey(final int resType, final DataCallback<ApiResult> tokenCallback) {
        // resType is sent as type; the result goes straight to tokenCallback, with no decode step.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(resType));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getResKey.do";
        postRequest(url, POST, params, tokenCallback);
    }

    @Override
    public void requestGroupQRCode(long groupId, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the group id is sent; the result goes to the callback unchanged.
        params.put("groupId", String.valueOf(groupId));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/group/acquireShortUrl";
        postRequest(url, POST, params, callback);
    }

    // 申请加好友
    public void contractsApply(long toUid, String applyText, DataCallback<ApiResult> callback) {
        // toUid and the application text go out as toUid and message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("toUid", String.valueOf(toUid));
        params.put("message", applyText);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/friends/contractsApply";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void getUserInfo(DataCallback<ApiResult> callback) {
        // decodeUserProfile runs before the caller's callback. By then the current user holds the
        // new profile and the shopping cart has switched to its userID.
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
                decodeUserProfile(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void sendVoiceCode(String userAccount, DataCallback<ApiResult> callback) {
        // Sends the account as userAccount to the voice activation-code endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", userAccount);
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/sendVoiceActiveCode.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void updateOrderStatus(String userName, String orderId, DataCallback<ApiResult> callback) {
        // Posts to the order-detail endpoint with userName sent as flag next to orderID.
        final String path = "http://api.fabric-market.example/zml/orders/getOrderDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("flag", userName);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 评价列表
    @Override
    public void getWaitEvaluationList(int pageNo, int pageSize, DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/purchaseBid/getFeedBackList";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void loadAllArea(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        // remoteLastUpdateTime is sent as lastModifyTime.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getAllArea.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void loadHotTags(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/store/getHotTag";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void submitInvitationCode(String appSalesCode, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/user/saveAppSalesCode";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appSalesCode", appSalesCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void updateOrderPrice(String orderId, String newActualPayment, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/updateOrderPrice";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("actualPayment", newActualPayment);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 加载市场品类
    @Override
    public void checkIndustryCategoryUpdate(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        // Differs from loadIndustryCategories only in adding flag "3" and using the .do endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        params.put("flag", "3");
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getCategory.do";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void loadStoreInfo(DataCallback<ApiResult> callback) {
        // 获取店铺信息
        String path = "http://api.fabric-market.example/zml/store/getStoreInfo";
        // decodeMyStoreInfo parses into stalls and saves it before the callback is reached, so
        // getStalls() already reflects the response.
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
                decodeMyStoreInfo(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void confirmReceipt(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/confirmReceipt";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void cancelOrderWithReason(String orderId, String feedbackText, DataCallback<ApiResult> callback) {
        // feedbackText is sent as cause alongside orderID.
        final String path = "http://api.fabric-market.example/zml/orders/feedBackCause";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("cause", feedbackText);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadIndustryCategories(long remoteLastUpdateTime, DataCallback<ApiResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Same lastModifyTime field as checkIndustryCategoryUpdate, but without the flag and on
        // the endpoint without .do.
        params.put("lastModifyTime", String.valueOf(remoteLastUpdateTime));
        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/common/getCategory";
        postRequest(url, POST, params, callback);
    }

    @Override
    public void loadHotCities(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userContracts/getHotCity";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    // 同意退款
    @Override
    public void agreeRefund(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/agreeRefund";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void fetchAction(String pageNo, String pageSize, DataCallback<ApiResult> callback) {
        // pageNo and pageSize are already strings and are forwarded unchanged as page and
        // pageSize.
        final String path = "http://api.fabric-market.example/zml/userAccount/getTradingRecord";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * Returns the UserImpl built in the constructor; it is never null once construction has
     * finished.
     */
    @Override
    public User getCurrentUser() {
        return user;
    }

    @Override
    public void getPurchaseDetail(long postId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getPurchaseDetail.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadIdentities(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userContracts/getIdentity";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void remindShipment(String orderId, DataCallback<ApiResult> callback) {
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
        // Closes the purchase identified by postId, sent as userPurchaseId.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/colsePurchase.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadHotIndustries(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/common/getHotCategory";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    public void cancelOrder(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/cancelOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);

        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getStoreInfo(long storeId, DataCallback<ApiResult> callback) {
        // storeId is sent with a lowercase d, as storeId, unlike the storeID key in
        // getStoreProducts and logStoreVisit.
        final String path = "http://api.fabric-market.example/zml/store/getStoreDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", String.valueOf(storeId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * Starts the unread-message chain. The response array goes through decodeUnreadCount into
     * syncMessages, which rebuilds the message manager, saves it and in turn fires requestAll, all
     * before the caller's callback is reached.
     */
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
                decodeUnreadCount(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    public void submitRefundReason(String orderId, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/orders/queryRefundReason";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * The MessageManager lives on the user object, so everything syncMessages writes belongs to
     * the current user's instance. A new manager is attached each time an ApiService is
     * constructed.
     */
    public MessageManager getMessageCentre2() {
        return user.mMessageCentre;
    }

    // 用户资料（getUserProfile）：写入当前用户并保存
    private void decodeUserProfile(ApiResult ret) {
        // Loads the raw response, then refresh() runs, then the cart follows the userID that was
        // just loaded, so a changed account moves the cart with it.
        user.loadFromJson(ret.rawJson);
        user.refresh();
        ShoppingCartStore.switchUser(user.userID);
    }

    // 我的工作室信息（getStoreInfo）：写入当前工作室并保存
    private void decodeMyStoreInfo(ApiResult ret) {
        // Parses the raw response into the shared stalls object and saves it immediately.
        stalls.parseJson(ret.rawJson);
        stalls.save();
    }

    // 群详情（groupIntro）：存入群组临时表
    private void decodeGroupDetail(ApiResult ret, long groupId) {
        // Nothing is stored when data is empty. Otherwise the requested groupId replaces the
        // bean's id before saving.
        if (JSONUtils.isNotEmpty(ret.data)) {
            ImGroupBean group = new ImGroupBean(ret.data);
            group.mGroupId = groupId;
            TempImGroupStore.saveGroup(group);
        }
    }

    // 热门群列表（getHotGroupList）：第一页缓存到本地
    private void decodeHotGroupList(ApiResult ret, int page) {
        // Only page 1 is cached, so the cached copy always holds the first page of hot groups;
        // later pages are never written.
        if (page == 1) {
            new JsonCache(mContext).saveUserObjectAlt(ret.rawJson);
        }
    }

    // 最新创建的群id（getLastCreatedGroupsId）：缓存到本地
    private void decodeLastCreatedGroupIds(ApiResult ret) {
        // Stores the raw response text, not a parsed list.
        new JsonCache(mContext).saveUserObject(ret.rawJson);
    }

    // 好友资料列表（getProfileByUserIDs）：存入用户缓存
    private void decodeFriends(ApiResult ret) {
        // Each parsed profile is saved in turn.
        for (UserBean friend : UserBean.parseList(ret.dataArray)) {
            UserInfoCache.saveUser(friend);
        }
    }

    // 他人详情（getUserContractsDetail）：存入用户缓存
    private void decodeTaRdetail(ApiResult ret) {
        // Nothing is saved when data is empty.
        if (JSONUtils.isNotEmpty(ret.data)) {
            UserInfoCache.saveUser(new UserBean(ret.data));
        }
    }

    // 全部未读消息（getAllUnReadMsg）：data 为消息数组 [{msgType, resourceId, unreadCount, ...}]
    private void decodeUnreadCount(ApiResult ret) {
        // Hands the whole data array to syncMessages, so a null or empty array leaves the message
        // manager unchanged.
        syncMessages(ret.dataArray);
    }

    // 入群申请数（getUserApplyCount）：data 为 {unreadCount, updateDT: {time}}
    private void decodeGroupUnreadCount(ApiResult ret) {
        // A missing unreadCount gives 0, and a missing updateDT falls back to an empty object, so
        // the time reads 0. The manager is saved only when the update time is later than the
        // stored one; a new apply count alone does not trigger a save.
        getMessageCentre2().setApplyCount(JSONUtils.getInt(ret.data, "unreadCount", 0));
        JSONObject updateDtJson = JSONUtils.getJSONObject(ret.data, "updateDT", JSONUtils.EMPTY_JSONOBJECT);
        long updateTime = JSONUtils.getLong(updateDtJson, "time", 0L);
        if (updateTime > getMessageCentre2().getLatestApplyGroupUpdateTime()) {
            getMessageCentre2().setLatestApplyGroupUpdateTime(updateTime);
            getMessageCentre2().saveToStorage(getCurrentUser().userID);
        }
    }

    // 指定类型的未读数（getUnReadMsgCount）：data 为 [{msgType, unreadCount}]；类型9（连同10）为待评价的交易，合计即待评价数
    private void decodeSpecificCount(ApiResult ret, int msgType) {
        // Other msgType values leave the manager untouched. For 9, unreadCount is summed over all
        // items, so entries carrying 2 and 3 set the wait-evaluation count to 5. A null array sets
        // it to 0, and items that are not objects are skipped.
        if (msgType == 9) {
            int count = 0;
            if (ret.dataArray != null) {
                for (int i = 0; i < ret.dataArray.length(); i++) {
                    JSONObject item = ret.dataArray.optJSONObject(i);
                    if (item != null) {
                        count += item.optInt("unreadCount");
                    }
                }
            }
            getMessageCentre2().setWaitEvaluationCount(count);
        }
    }

    @Override
    public void getUserDetail(final long userId, DataCallback<ApiResult> callback) {
        // userID carries the other user's id. On success decodeTaRdetail saves the profile into
        // UserInfoCache before the callback is reached.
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
                decodeTaRdetail(ret);
                showResult(ret, callback);
            }
        }.setCallback(callback));
    }

    @Override
    // 获取收货地址
    public void getRecepientList(DataCallback<ApiResult> callback) {
        // Sends only the common fields; the address list belongs to the token's user.
        final String url = "http://api.fabric-market.example/zml/userRecepient/recepients";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void closeAction(String secretCode, DataCallback<ApiResult> callback) {
        // Sets the payment password; secretCode is sent as paymentPWD.
        final String path = "http://api.fabric-market.example/zml/user/setPayPassWord";
        Map<String, String> params = new HashMap<String, String>();
        // 支付密码
        params.put("paymentPWD", secretCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    /**
     * Walks every network interface and returns the first non-loopback IPv4 address in enumeration
     * order. IPv6 addresses are skipped. Returns an empty string when no such address exists or
     * the interfaces cannot be listed, so the ip field of the pay calls is never null.
     */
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
    public void requestFilterWords(long lastTime, DataCallback<JSONObject> callback) {
        // Goes to a separate config host, with lastTime in the query string and no common
        // parameters, so no token or version is sent. The raw JSON reaches the callback through
        // the requestJson override, not through postRequest.
        String url = "http://api.config-center.example/sys/config.do?method=getSysFilterWord&lastTime=" + lastTime;
        final Map<String, String> params = new HashMap<String, String>();
        requestJson(url, LoadPolicy.LAUNCH_NEW_DATA, HttpMethod.POST, params, callback);
    }

    @Override
    // 首页的广告
    public void getBannerList(DataCallback<ApiResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        final String url = "http://api.fabric-market.example/zml/common/getBannerActives";
        postRequest(url, POST, map, callback);
    }

    @Override
    // 验证支付密码
    public void readAction(String secretCode, DataCallback<ApiResult> callback) {
        // secretCode is sent as paymentPWD to the verification endpoint, not the one that sets the
        // password.
        final String path = "http://api.fabric-market.example/zml/user/verifyPayPassWord";
        Map<String, String> params = new HashMap<String, String>();
        params.put("paymentPWD", secretCode);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getProductDetail(long storeId, DataCallback<ApiResult> callback) {
        // The argument is sent as productID.
        final String path = "http://api.fabric-market.example/zml/product/productDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productID", String.valueOf(storeId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getCancelReasons(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/orders/getCancelReason";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    // 删除银行卡
    @Override
    public void deleteBankCard(String cardId, DataCallback<ApiResult> callback) {
        // cardId is sent as bankcardID.
        final String url = "http://api.fabric-market.example/zml/userBankcard/abandonBankcard";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankcardID", cardId);
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    public void deleteProduct(long pid, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/product/deleteProduct";
        Map<String, String> params = new HashMap<String, String>();
        // pid is sent as productID.
        params.put("productID", String.valueOf(pid));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void loadWalletBalance(DataCallback<ApiResult> callback) {
        String path = "http://api.fabric-market.example/zml/userAccount/getBalance";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    @Override
    // 个人信息-删除收货地址
    public void deleteRecepient(long recepientId, DataCallback<ApiResult> callback) {
        // recepientId is sent as recepientID, the same key used by updateRecepient and
        // payCartOrder.
        final String path = "http://api.fabric-market.example/zml/userRecepient/deleteRecepient";
        Map<String, String> params = new HashMap<String, String>();
        params.put("recepientID", String.valueOf(recepientId));
        addCommonParams(params);

        postRequest(path, POST, params, callback);
    }

    @Override
    public void getBankCardTypes(DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userBankcard/bankcardTypeList";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    public void reDeployPurchase(long postId, DataCallback<ApiResult> callback) {
        // Not part of the interfaces; sends only the purchase id as userPurchaseId.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/reDeployPurchase";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userPurchaseId", String.valueOf(postId));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    @Override
    public void getMyBankCards(DataCallback<ApiResult> callback) {
        final String url = "http://api.fabric-market.example/zml/userBankcard/bankcardList";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(url, POST, params, callback);
    }

    @Override
    // 获取我的订单数
    public void loadMyOrderCount(DataCallback<ApiResult> callback) {
        // Sends only the common fields; the counts belong to the token's user.
        String path = "http://api.fabric-market.example/zml/orders/getMyOrderCount";
        final HashMap<String, String> map = new HashMap<String, String>();
        addCommonParams(map);
        postRequest(path, POST, map, callback);
    }

    public void saveDeviceInfo(DataCallback<ApiResult> callback) {
        // The DeviceId is captured and passed as the tag. Its mobile token is saved locally only
        // when the server reports success, and the result reaches the caller's callback either
        // way.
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
        // Only the common fields go out; the result goes to the callback unchanged.
        postRequest("http://api.fabric-market.example/zml/common/getUpToken.do", POST, map, callback);
    }

    public void checkVersion(DataCallback<ApiResult> callback) {
        // checkOnly is always "false". A logged-in user (positive userID) adds MZ, the Base64 of
        // the decimal id text. Flag 0 is Base64.DEFAULT, whose output ends with a line break,
        // hence trim(). For userID 42, the bytes of "42" encode to "NDI=".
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
        // deviceType is the constant "2", the same text addCommonParams sends as m. Channel and
        // version come from string resources, and the device id from DeviceId's IMEI field.
        params.put("deviceType", "2");
        params.put("channelID", mContext.getString(R.string.app_channel));
        params.put("lastAppVersion", mContext.getString(R.string.version_name));
        params.put("deviceUniqueID", DeviceId.getInstance(mContext).IMEI);

        addCommonParams(params);
        final String url = "http://api.fabric-market.example/zml/user/saveUserDevice";
        postRequest(url, POST, params, callback);
    }

    /**
     * 通用参数（token、v、m）拼成的查询串，供H5页面地址使用，如 "?m=2&v=1.0&token=..."。
     */
    @Override
    public String getUrlParams() {
        // HashMap iteration order decides the key order. Whichever entry comes first gets '?' and
        // the rest get '&'. Each value is URL-encoded as UTF-8, so a space becomes '+'. Without a
        // token, only m and v appear. UTF-8 support is required of every Java platform, so the
        // IllegalStateException path is not expected to run.
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    // 同步会话列表中未缓存的用户资料
    @Override
    public void syncUserInfo(DataCallback<JSONObject> callback) {
        // Delegates entirely to ChatUserHelper with this service's context; no request is built
        // here.
        ChatUserHelper.syncPendingUsers(mContext, callback);
    }

    // 首页动态列表
    @Override
    public void getDynamicList(int page, int pageSize, DataCallback<ApiResult> callback) {
        // Plain paging request; the result goes to the callback undecoded.
        final String path = "http://api.fabric-market.example/zml/dynamic/getDynamicList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 我的动态
    @Override
    public void getMyDynamics(int page, int pageSize, DataCallback<ApiResult> callback) {
        final String path = "http://api.fabric-market.example/zml/dynamic/getMyDynamics";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 他人的动态
    @Override
    public void getUserDynamics(long userId, int page, int pageSize, DataCallback<ApiResult> callback) {
        // userId is sent as userID next to the paging values.
        final String path = "http://api.fabric-market.example/zml/dynamic/getUserDynamics";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 发布动态
    @Override
    public void postDynamic(String content, List<String> pics, DataCallback<ApiResult> callback) {
        // content is sent as given, and pics as a JSON array, "[]" when null.
        final String path = "http://api.fabric-market.example/zml/dynamic/postDynamic";
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("pics", toJsonString(pics));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 记录首页店铺的访问
    @Override
    public void logStoreVisit(long storeId, int position, DataCallback<ApiResult> callback) {
        // storeId is sent as storeID and the list position as its integer text.
        final String path = "http://api.fabric-market.example/zml/store/logStoreVisit";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeID", String.valueOf(storeId));
        params.put("position", String.valueOf(position));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 热门搜索词
    @Override
    public void getHotSearchWords(DataCallback<ApiResult> callback) {
        // Sends only the common fields.
        final String path = "http://api.fabric-market.example/zml/search/getHotSearchWords";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 联想搜索词
    @Override
    public void getAssociativeKeywords(String keyword, DataCallback<ApiResult> callback) {
        // keyword is sent as given, with no emptiness check.
        final String path = "http://api.fabric-market.example/zml/search/getAssociativeKeywords";
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 搜索商品
    @Override
    public void searchProducts(int page, int pageSize, int fromWhereType, int searchType,
            String keyword, double minPrice, double maxPrice, int sortType, int statusFilter,
            int typeFilter, DataCallback<ApiResult> callback) {
        // Every filter is always sent: keyword even when empty, and the prices as double text, so
        // 0 becomes "0.0".
        final String path = "http://api.fabric-market.example/zml/search/searchProducts";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("fromWhereType", String.valueOf(fromWhereType));
        params.put("searchType", String.valueOf(searchType));
        params.put("keyword", keyword);
        params.put("minPrice", String.valueOf(minPrice));
        params.put("maxPrice", String.valueOf(maxPrice));
        params.put("sortType", String.valueOf(sortType));
        params.put("statusFilter", String.valueOf(statusFilter));
        params.put("typeFilter", String.valueOf(typeFilter));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 搜索档口
    @Override
    public void searchStalls(int page, int pageSize, int fromWhereType, int searchType,
            String keyword, double latitude, double longitude, int filterType, int creditSort,
            int quotationSort, DataCallback<ApiResult> callback) {
        // The coordinates are always sent as double text, so 0.0 is sent rather than omitted,
        // unlike getStallList, which drops them when unknown.
        final String path = "http://api.fabric-market.example/zml/search/searchStalls";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("fromWhereType", String.valueOf(fromWhereType));
        params.put("searchType", String.valueOf(searchType));
        params.put("keyword", keyword);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("filterType", String.valueOf(filterType));
        params.put("creditSort", String.valueOf(creditSort));
        params.put("quotationSort", String.valueOf(quotationSort));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 按分类的商品
    @Override
    public void getCategoryProducts(List<String> categorys, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        // categorys is always sent as a JSON array, "[]" when null.
        final String path = "http://api.fabric-market.example/zml/product/getCategoryProducts";
        Map<String, String> params = new HashMap<String, String>();
        params.put("categorys", toJsonString(categorys));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 库存商品
    @Override
    public void getStockProducts(List<String> categorys, int page, int pageSize,
            DataCallback<ApiResult> callback) {
        // Same fields as getCategoryProducts, on the stock-products endpoint.
        final String path = "http://api.fabric-market.example/zml/product/getStockProducts";
        Map<String, String> params = new HashMap<String, String>();
        params.put("categorys", toJsonString(categorys));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 谁看过我
    @Override
    public void getWhoSawMeList(int page, int pageSize, DataCallback<ApiResult> callback) {
        // Plain paging request; the result goes to the callback undecoded.
        final String path = "http://api.fabric-market.example/zml/userContracts/getWhoSawMeList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 我的群组（我创建的与我加入的）
    @Override
    public void getMyGroupList(int page, int pageSize, DataCallback<ApiResult> callback) {
        // Plain paging request; the result goes to the callback undecoded.
        final String path = "http://api.fabric-market.example/zml/group/getMyGroupList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 群活动列表
    @Override
    public void getGroupActivityList(long userId, int page, DataCallback<ApiResult> callback) {
        // Sends userID and page but no pageSize.
        final String path = "http://api.fabric-market.example/zml/group/getGroupActivityList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 交易市场（订单）待评价列表
    @Override
    public void getBusWaitEvaluationList(DataCallback<ApiResult> callback) {
        // Sends only the common fields; the list belongs to the token's user.
        final String path = "http://api.fabric-market.example/zml/orders/getWaitEvaluationList";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 评价订单
    @Override
    public void submitBusEvaluation(String ids, String content, long orderId, int score,
            int anonymous, int isBuyer, DataCallback<ApiResult> callback) {
        // ids is forwarded as the caller's string. score, anonymous and isBuyer go out as integer
        // text, next to orderID as orderID.
        final String path = "http://api.fabric-market.example/zml/orders/saveOrderEvaluation";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        params.put("content", content);
        params.put("orderID", String.valueOf(orderId));
        params.put("score", String.valueOf(score));
        params.put("anonymous", String.valueOf(anonymous));
        params.put("isBuyer", String.valueOf(isBuyer));
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 工厂定制采购列表
    @Override
    public void requestCustomPurchaseList(int page, int pageSize, String type,
            DataCallback<ApiResult> callback) {
        // type is added only when non-empty, so an empty or null type requests the unfiltered
        // list.
        final String path = "http://api.fabric-market.example/zml/purchaseBid/getCustomPurchaseList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (StringUtils.isNotEmpty(type)) {
            params.put("type", type);
        }
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

    // 聊天：是否被系统禁言，回调收到原始JSON
    @Override
    public void checkBannedUser(DataCallback<JSONObject> callback) {
        // Calls requestJson directly, so the callback gets the raw JSON through the JsonCallback
        // wrapper and not an ApiResult.
        final String url = "http://api.fabric-market.example/zml/user/checkBannedUser";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        requestJson(url, LoadPolicy.LAUNCH_NEW_DATA, POST, params, callback);
    }

    // 聊天：与对方的屏蔽状态，回调收到原始JSON
    @Override
    public void getBlockState(long toUid, DataCallback<JSONObject> callback) {
        // Raw JSON, as in checkBannedUser; toUid identifies the other party.
        final String url = "http://api.fabric-market.example/zml/friends/getBlockState";
        Map<String, String> params = new HashMap<String, String>();
        params.put("toUid", String.valueOf(toUid));
        addCommonParams(params);
        requestJson(url, LoadPolicy.LAUNCH_NEW_DATA, POST, params, callback);
    }

    // 聊天：更新与对方的最后聊天内容
    @Override
    public void updateLastChat(long toUid, String content, DataCallback<ApiResult> callback) {
        // toUid and content are sent as given; content is not checked for emptiness.
        final String path = "http://api.fabric-market.example/zml/friends/updateLastChat";
        Map<String, String> params = new HashMap<String, String>();
        params.put("toUid", String.valueOf(toUid));
        params.put("content", content);
        addCommonParams(params);
        postRequest(path, POST, params, callback);
    }

}
