/*
 * Declares the asynchronous server requests the screens make, grouped by area: account, profile,
 * start-up data, purchases, quotes, stalls and products, dynamics, contacts, orders, addresses and
 * wallet. Every request method returns void and hands its outcome to a DataCallback. That callback
 * is typed ApiResult for all of them except requestFilterWords, which gets a JSONObject. It also
 * exposes the current User, the Stalls object and the common query parameters, and inherits what
 * ChatApi and CachingExecutor declare. Many names are overloaded, so the argument list, not the
 * name, picks the variant.
 */
package com.bellatro.client.android.service;

import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.service.Stalls;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.response.ChatApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The service as the screens see it (getUserService()). Each request is named for what it does;
 * the few left under an action name (requestAction, queryAction, …) have no other caller name.
 */
public interface ChatServiceApi extends ChatApi, CachingExecutor {

    /**
     * Answered directly, unlike the request methods below, which answer only through their
     * callbacks.
     */
    User getCurrentUser();

    Stalls getStalls();

    /** The common parameters (token, v, m) as a query string, for the H5 pages. */
    String getUrlParams();

    // account
    void login(String userAccount, String password, DataCallback<ApiResult> callback);
    void sendSmsCode(String userAccount, DataCallback<ApiResult> callback);
    void sendVoiceCode(String userAccount, DataCallback<ApiResult> callback);
    /**
     * Takes the same account, password and activeCode as resetPassword, plus a long preRegisterId
     * that loginAndBind also takes.
     */
    void register(String userAccount, String password, String activeCode, long preRegisterId, DataCallback<ApiResult> callback);
    void resetPassword(String userAccount, String password, String activeCode, DataCallback<ApiResult> callback);
    /**
     * Combines the account, activeCode and preRegisterId of register with the wxId/qqId pair that
     * queryAction takes.
     */
    void loginAndBind(String userAccount, String activeCode, long preRegisterId, String wxId, String qqId, DataCallback<ApiResult> callback);
    /** Third-party (WeChat / QQ open id) login. */
    void queryAction(String wxId, String qqId, DataCallback<ApiResult> callback);
    void changePassword(String oldPassword, DataCallback<ApiResult> callback);
    void setPassword(String password, DataCallback<ApiResult> callback);

    // profile
    void getUserInfo(DataCallback<ApiResult> callback);
    /**
     * userIdentitys is a single int, the same type the first updateProfile overload takes.
     */
    void updateIdentity(int userIdentitys, DataCallback<ApiResult> callback);
    void updateUserInfo(String name, String avatar, String company, String othertel, String qq, String wechat, String email, DataCallback<ApiResult> callback);
    /**
     * Full-profile overload: identity, contact fields, demandInfos and supplyInfos, then longitude
     * and latitude as strings in that order, matching updateLocation.
     */
    void updateProfile(String name, String avatar, int userIdentitys, String company, String othertel, String qq, String wechat, String email, String demandInfos, String supplyInfos, String longitude, String latitude, DataCallback<ApiResult> callback);
    /**
     * Stall-oriented overload: apart from name, its fields are those of saveStoreInfo without the
     * pictures.
     */
    void updateProfile(String name, ArrayList<String> storeCategoryCodes, String storeTitle, String address, int areaId, DataCallback<ApiResult> callback);
    void updateLocation(String longitude, String latitude, DataCallback<ApiResult> callback);
    void submitFeedback(long userId, String content, DataCallback<ApiResult> callback);
    void submitInvitationCode(String appSalesCode, DataCallback<ApiResult> callback);
    void getShareUrl(long resourceId, String channel, int clientType, int shareType, DataCallback<ApiResult> callback);

    // start data
    void loadAllArea(long lastModifyTime, DataCallback<ApiResult> callback);
    /**
     * loadAllArea and this method both take a long lastModifyTime, and checkIndustryCategoryUpdate
     * takes the same kind of value.
     */
    void loadIndustryCategories(long lastModifyTime, DataCallback<ApiResult> callback);
    void checkIndustryCategoryUpdate(long lastModifyTime, DataCallback<ApiResult> callback);
    void loadHotCities(DataCallback<ApiResult> callback);
    void loadHotTags(DataCallback<ApiResult> callback);
    void loadHotIndustries(DataCallback<ApiResult> callback);
    void loadIdentities(DataCallback<ApiResult> callback);
    void getBannerList(DataCallback<ApiResult> callback);
    /** Unread message counts: msgType, or the types listed in msgTypes when msgType is 9. */
    void requestAction(int msgType, String msgTypes, DataCallback<ApiResult> callback);
    /** All unread messages of the message centre. */
    void openAction(DataCallback<ApiResult> callback);
    /** The sensitive words; the callback gets the raw JSON. */
    void requestFilterWords(long lastTime, DataCallback<JSONObject> callback);

    // purchases
    void requestPurchaseList(List<String> categorys, int page, int pageSize, String keyword, DataCallback<ApiResult> callback);
    /**
     * Three overloads of one list: page alone, then with pageSize, then with an int type as well.
     */
    void getMyPurchaseList(int page, DataCallback<ApiResult> callback);
    void getMyPurchaseList(int page, int pageSize, DataCallback<ApiResult> callback);
    void getMyPurchaseList(int page, int pageSize, int type, DataCallback<ApiResult> callback);
    void requestCustomPurchaseList(int page, int pageSize, String type, DataCallback<ApiResult> callback);
    void getUserPurchases(long userId, int page, int pageSize, DataCallback<ApiResult> callback);
    /**
     * Overloads add an int type, and then a userBidId, to the purchase id.
     */
    void getPurchaseDetail(long userPurchaseId, DataCallback<ApiResult> callback);
    void getPurchaseDetail(long userPurchaseId, int type, DataCallback<ApiResult> callback);
    void getPurchaseDetail(long userPurchaseId, int type, long userBidId, DataCallback<ApiResult> callback);
    /**
     * Categories are passed twice: as plain code strings in categorys and as IndustryCategory
     * objects in newCategorys. count is an int in this overload.
     */
    void releasePurchase(long userPurchaseId, List<String> pics, String title, int productTagCode, List<String> categorys, List<IndustryCategoryConstant.IndustryCategory> newCategorys, String desc, String unit, int count, int purchaseType, int areaId, DataCallback<ApiResult> callback);
    /**
     * The extra trailing isCustom argument is what selects this overload, since the two differ in
     * length; count may then be fractional, e.g. 2.5.
     */
    void releasePurchase(long userPurchaseId, List<String> pics, String title, int productTagCode, List<String> categorys, List<IndustryCategoryConstant.IndustryCategory> newCategorys, String desc, String unit, double count, int purchaseType, int areaId, int isCustom, DataCallback<ApiResult> callback);
    /**
     * Carries both the new and the old status, so the caller has to know the purchase's current
     * status.
     */
    void updatePurchaseStatus(long userPurchaseId, int newStatus, int oldStatus, DataCallback<ApiResult> callback);
    void reDeployPurchase(long userPurchaseId, DataCallback<ApiResult> callback);
    /** Closes a purchase. */
    void removeAction(long userPurchaseId, DataCallback<ApiResult> callback);

    // quotes and evaluations
    void submitQuote(long userPurchaseId, long productId, ArrayList<String> pics, String voiceUrl, int voiceLength, String price, int supplyType, String desc, String unit, String specDesc, DataCallback<ApiResult> callback);
    /**
     * The variant without productId; the remaining arguments keep the same order, with price as a
     * string and voiceLength as an int.
     */
    void submitQuote(long userPurchaseId, ArrayList<String> pics, String voiceUrl, int voiceLength, String price, int supplyType, String desc, String unit, String specDesc, DataCallback<ApiResult> callback);
    /**
     * Needs both the purchase id and a bid id.
     */
    void getUserBidList(long userPurchaseId, long userBidId, DataCallback<ApiResult> callback);
    void getMyBidList(int page, int pageSize, DataCallback<ApiResult> callback);
    /**
     * Overload that adds an int type to the paged list of my bids.
     */
    void getMyBidList(int page, int pageSize, int type, DataCallback<ApiResult> callback);
    void getWaitEvaluationList(int page, int pageSize, DataCallback<ApiResult> callback);
    /**
     * Rates a bid by its id alone, while evaluatePurchase needs the purchase id and the bid id
     * together; both take a star value and free text.
     */
    void evaluateBid(long userBidId, int feedBack, int star, String feedbackText, DataCallback<ApiResult> callback);
    void evaluatePurchase(long userPurchaseId, long userBidId, int purchaseFeedBack, int star, String feedbackText, DataCallback<ApiResult> callback);
    void getBusWaitEvaluationList(DataCallback<ApiResult> callback);
    /**
     * ids is one string, and anonymous and isBuyer are ints, unlike the boolean isBuyer of
     * deleteOrder.
     */
    void submitBusEvaluation(String ids, String content, long orderId, int score, int anonymous, int isBuyer, DataCallback<ApiResult> callback);

    // stalls and products
    void loadStoreInfo(DataCallback<ApiResult> callback);
    /**
     * Takes a stall id, whereas loadStoreInfo takes none.
     */
    void getStoreInfo(long storeId, DataCallback<ApiResult> callback);
    void saveStoreInfo(List<String> pics, ArrayList<String> storeCategoryCodes, String storeTitle, String address, int areaId, DataCallback<ApiResult> callback);
    void updateStoreCategories(ArrayList<String> storeCategoryCodes, DataCallback<ApiResult> callback);
    /**
     * Pages by page number only, with the categories as a list.
     */
    void getStoreList(ArrayList<String> categorys, int page, DataCallback<ApiResult> callback);
    /**
     * Categories travel as one string and coordinates as strings, longitude before latitude.
     */
    void getStallList(int page, String categorys, String keyword, String longitude, String latitude, DataCallback<ApiResult> callback);
    /**
     * Coordinates are doubles here and latitude comes before longitude, the reverse of
     * getStallList, so swapped arguments still compile.
     */
    void searchStalls(int page, int pageSize, int fromWhereType, int searchType, String keyword, double latitude, double longitude, int filterType, int creditSort, int quotationSort, DataCallback<ApiResult> callback);
    void getStoreProducts(long storeId, int type, int page, int pageSize, DataCallback<ApiResult> callback);
    void getProductDetail(long productId, DataCallback<ApiResult> callback);
    /** Publishes (productId 0) or modifies a product of my stall. */
    void requestAction(long productId, ArrayList<String> pics, List<String> categorys, String productTitle, String productDesc, String unit, double price, int stock, int width, DataCallback<ApiResult> callback);
    void deleteProduct(long productId, DataCallback<ApiResult> callback);
    /**
     * getCategoryProducts and getStockProducts share one signature, so only the method name tells
     * them apart.
     */
    void getCategoryProducts(List<String> categorys, int page, int pageSize, DataCallback<ApiResult> callback);
    void getStockProducts(List<String> categorys, int page, int pageSize, DataCallback<ApiResult> callback);
    /**
     * The price bounds are doubles; sortType, statusFilter and typeFilter are plain ints.
     */
    void searchProducts(int page, int pageSize, int fromWhereType, int searchType, String keyword, double minPrice, double maxPrice, int sortType, int statusFilter, int typeFilter, DataCallback<ApiResult> callback);
    void getHotSearchWords(DataCallback<ApiResult> callback);
    void getAssociativeKeywords(String keyword, DataCallback<ApiResult> callback);

    // home dynamics
    void getDynamicList(int page, int pageSize, DataCallback<ApiResult> callback);
    void getMyDynamics(int page, int pageSize, DataCallback<ApiResult> callback);
    void getUserDynamics(long userId, int page, int pageSize, DataCallback<ApiResult> callback);
    void postDynamic(String content, List<String> pics, DataCallback<ApiResult> callback);
    /**
     * Reports a visit to storeId together with an int position.
     */
    void logStoreVisit(long storeId, int position, DataCallback<ApiResult> callback);

    // contacts and messages
    void findContacts(int page, String identitys, String areaName, String longitude, String latitude, DataCallback<ApiResult> callback);
    void getMyContacts(int page, int pageSize, DataCallback<ApiResult> callback);
    void searchMyContacts(String keyword, int page, int pageSize, DataCallback<ApiResult> callback);
    void getUserDetail(long userId, DataCallback<ApiResult> callback);
    /**
     * Sends an application to toUid with a free-text message.
     */
    void contractsApply(long toUid, String message, DataCallback<ApiResult> callback);
    void updateRelation(long fromUid, int typeOf, DataCallback<ApiResult> callback);
    void getWhoSawMeList(int page, int pageSize, DataCallback<ApiResult> callback);
    void getMessageCenterList(int page, DataCallback<ApiResult> callback);

    // orders
    void submitOrder(long productId, long sellerId, long recepientId, int count, double amount, DataCallback<ApiResult> callback);
    /**
     * The cart payment passes its orders as one string, orderArr, with the total amount and the
     * recepient; paySingleOrder takes an order id and orderDetailArr instead.
     */
    void payCartOrder(int payType, double amount, long recepientId, String orderArr, DataCallback<ApiResult> callback);
    void paySingleOrder(int payType, long orderId, String orderDetailArr, DataCallback<ApiResult> callback);
    /**
     * flag is an int here, while updateOrderStatus takes its flag as a string.
     */
    void getOrderList(int flag, int status, int page, int pageSize, DataCallback<ApiResult> callback);
    /** The order detail; flag is the role, "0" buyer or "1" seller. */
    void updateOrderStatus(String flag, String orderId, DataCallback<ApiResult> callback);
    /**
     * Order ids from here on are strings, while submitOrder takes its ids as longs; actualPayment
     * is a string too.
     */
    void updateOrderPrice(String orderId, String actualPayment, DataCallback<ApiResult> callback);
    void cancelOrder(String orderId, DataCallback<ApiResult> callback);
    void getCancelReasons(DataCallback<ApiResult> callback);
    /**
     * cancelOrder takes no cause; this variant adds one as a string.
     */
    void cancelOrderWithReason(String orderId, String cause, DataCallback<ApiResult> callback);
    void confirmReceipt(String orderId, DataCallback<ApiResult> callback);
    void remindShipment(String orderId, DataCallback<ApiResult> callback);
    /**
     * The role is a boolean here, not the flag that getOrderList and updateOrderStatus take.
     */
    void deleteOrder(boolean isBuyer, String orderId, DataCallback<ApiResult> callback);
    void submitShipCertificate(String orderId, String deliveryNo, ArrayList<String> voucherPics, DataCallback<ApiResult> callback);
    /**
     * amount is a string, refundType and goodStatus are ints, and voucherPics is a list, as in
     * submitShipCertificate.
     */
    void applyRefund(String orderId, String amount, int refundType, String reason, ArrayList<String> voucherPics, int goodStatus, DataCallback<ApiResult> callback);
    void submitRefundReason(String orderId, DataCallback<ApiResult> callback);
    void agreeRefund(String orderId, DataCallback<ApiResult> callback);
    void loadMyOrderCount(DataCallback<ApiResult> callback);

    // addresses
    void getRecepientList(DataCallback<ApiResult> callback);
    void addRecepient(String name, String mobile, int areaId, String detail, DataCallback<ApiResult> callback);
    /**
     * The same fields as addRecepient in the same order, preceded by the recepientId to change.
     */
    void updateRecepient(long recepientId, String name, String mobile, int areaId, String detail, DataCallback<ApiResult> callback);
    void deleteRecepient(long recepientId, DataCallback<ApiResult> callback);

    // wallet and bank cards
    void loadWalletBalance(DataCallback<ApiResult> callback);
    /** The trading record. */
    void fetchAction(String page, String pageSize, DataCallback<ApiResult> callback);
    /**
     * bankcardId is a string, the same type deleteBankCard takes, and the pay password goes with
     * each withdrawal.
     */
    void exportCash(String amount, String bankcardId, String paymentPassword, DataCallback<ApiResult> callback);
    /** Verifies the pay password. */
    void readAction(String paymentPassword, DataCallback<ApiResult> callback);
    /** Sets the pay password. */
    void closeAction(String paymentPassword, DataCallback<ApiResult> callback);
    void getMyBankCards(DataCallback<ApiResult> callback);
    void getBankCardTypes(DataCallback<ApiResult> callback);
    /**
     * All seven card fields are strings.
     */
    void addBankCard(String cardNo, String bankType, String name, String mobile, String identityNumber, String provinceName, String cityName, DataCallback<ApiResult> callback);
    void deleteBankCard(String bankcardId, DataCallback<ApiResult> callback);
}
