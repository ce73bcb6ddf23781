package com.bellatro.client.android.service;

import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.service.Stalls;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.response.ChatApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Operations are overloads sharing a few names, and the compiler picks one by the static types of
 * the arguments. Changing a declared type (int to long, List to ArrayList) can silently route a
 * call to a different request, and null literals can make calls ambiguous.
 */
public interface ChatServiceApi extends ChatApi, CachingExecutor {

    void requestAction(int type, double price, long id, String text, DataCallback<ApiResult> callback);
    /**
     * An int first argument selects this overload rather than the long shopId one with
     * isCurrentWeek. requestAction(5, 2, 0, 1, cb) lands here; pass 5L to reach the other.
     */
    void requestAction(int type, int cateId, int pageIndex, int pageSize, DataCallback<ApiResult> callback);
    void requestAction(int type, long id, String text, DataCallback<ApiResult> callback);
    /**
     * Takes an int shopId where most shop overloads take long. A String argument selects the
     * productId overload instead.
     */
    void requestAction(int shopId, DataCallback<ApiResult> callback);
    void requestAction(int type, String accounts, DataCallback<ApiResult> callback);
    void requestAction(int providerType, String providerId, String title, String content, String params, DataCallback<ApiResult> callback);
    void requestAction(long shopId, int cateId, int isCurrentWeek, int pageIndex, DataCallback<ApiResult> callback);
    void requestAction(long shopId, int cateId, int pageIndex, String apikey, DataCallback<ApiResult> callback);
    /**
     * Differs from the next overload only in the third and fifth types: int sort versus long
     * cateId, and String keyword versus double price.
     */
    void requestAction(long stallsId, long cateId, int sort, int pageIndex, String keyword, DataCallback<ApiResult> callback);
    void requestAction(long shopId, long productId, long cateId, int type, double price, DataCallback<ApiResult> callback);
    /**
     * price is a String here but a double in the overload taking images.
     */
    void requestAction(long shopId, long cateId, ArrayList<String> productIds, String title, int type, String content, int count, String price, String unit, String remark, DataCallback<ApiResult> callback);
    void requestAction(long shopId, String keyword, int pageIndex, int pageSize, DataCallback<ApiResult> callback);
    void requestAction(long shopId, String title, String content, int type, String params, DataCallback<ApiResult> callback);
    void requestAction(long shopId, ArrayList<String> images, List<String> cateIds, String title, String content, String unit, double price, int type, int count, DataCallback<ApiResult> callback);
    void requestAction(long shopId, List<String> userIds, String imGroupId, int pageIndex, List<String> productIds, List<IndustryCategoryConstant.IndustryCategory> cateIds, String queryPrice, String apikey, int isFriend, int isCurrentWeek, int pageSize, DataCallback<ApiResult> callback);
    void requestAction(String keyword, int pageIndex, int pageSize, DataCallback<ApiResult> callback);
    /**
     * requestAction(null, cb) does not compile, because this and the ArrayList<String> overload
     * both accept null.
     */
    void requestAction(String productId, DataCallback<ApiResult> callback);
    void requestAction(String productId, String productType, int fromShopId, String nickName, DataCallback<ApiResult> callback);
    void requestAction(String productId, String productType, String nickName, int fromShopId, String id, String primaryKey, String isCurrentWeek, String apikey, String access, String queryPrice, String gps, String imGroupId, DataCallback<ApiResult> callback);
    void requestAction(String productId, String productType, int fromShopId, String nickName, ArrayList<String> productIds, int pageIndex, DataCallback<ApiResult> callback);
    void requestAction(String fromShopId, String toUserId, long beginTime, String cateId, String freeTrialType, DataCallback<ApiResult> callback);
    void requestAction(String productId, String productType, DataCallback<ApiResult> callback);
    void requestAction(String userId, String content, String type, long time, DataCallback<ApiResult> callback);
    void requestAction(String userId, String title, String content, DataCallback<ApiResult> callback);
    void requestAction(String userId, String fromShopId, String cateId, String freeTrialType, String imGroupId, String gids, String certification, DataCallback<ApiResult> callback);
    void requestAction(String userId, String productId, ArrayList<String> mark, DataCallback<ApiResult> callback);
    void requestAction(String productId, ArrayList<String> mark, String isFriend, String apikey, int access, DataCallback<ApiResult> callback);
    void requestAction(ArrayList<String> accounts, int type, DataCallback<ApiResult> callback);
    /**
     * Matches only arguments whose static type is ArrayList; a value declared as List picks no
     * overload here.
     */
    void requestAction(ArrayList<String> account, DataCallback<ApiResult> callback);
    void requestAction(List<String> accounts, int cateId, int shopId, String apikey, DataCallback<ApiResult> callback);
    void requestAction(List<String> account, ArrayList<String> userId, String imGroupId, String cateId, int pageIndex, DataCallback<ApiResult> callback);
    /**
     * isCurrentWeek is a boolean here, an int in the shopId/cateId overload and a String in the
     * long all-String overload.
     */
    void requestAction(boolean isCurrentWeek, String apikey, DataCallback<ApiResult> callback);
    void cancelAction(int type, DataCallback<ApiResult> callback);
    void cancelAction(int providerType, String providerId, String title, String content, String remark, DataCallback<ApiResult> callback);
    void cancelAction(long shopId, int type, int pageIndex, DataCallback<ApiResult> callback);
    /**
     * An int productId selects this overload; a long one selects the next.
     */
    void cancelAction(long shopId, int productId, DataCallback<ApiResult> callback);
    void cancelAction(long shopId, long productId, DataCallback<ApiResult> callback);
    void cancelAction(String title, DataCallback<ApiResult> callback);
    void cancelAction(String userId, String access, DataCallback<ApiResult> callback);
    void cancelAction(String userId, String title, String content, DataCallback<ApiResult> callback);
    void cancelAction(String title, String access, String buy, String needPay, String userId, String type, String params, DataCallback<ApiResult> callback);
    void queryAction(int timeStamp, int maxNum, DataCallback<ApiResult> callback);
    void queryAction(int timeStamp, DataCallback<ApiResult> callback);
    void queryAction(long shopId, int pageIndex, int pageSize, DataCallback<ApiResult> callback);
    void queryAction(long shopId, int pageIndex, DataCallback<ApiResult> callback);
    void queryAction(long shopId, String imGroupId, DataCallback<ApiResult> callback);
    void queryAction(String key, DataCallback<ApiResult> callback);
    void queryAction(String key, String cateId, DataCallback<ApiResult> callback);
    void deleteAction(int pageIndex, int pageSize, DataCallback<ApiResult> callback);
    void deleteAction(DataCallback<ApiResult> callback);
    void deleteAction(String title, DataCallback<ApiResult> callback);
    void deleteAction(String userId, String title, DataCallback<ApiResult> callback);
    void updateAction(int timeStamp, int maxNum, DataCallback<ApiResult> callback);
    void updateAction(long shopId, DataCallback<ApiResult> callback);
    void updateAction(DataCallback<ApiResult> callback);
    void updateAction(String title, DataCallback<ApiResult> callback);
    void updateAction(String userId, String title, DataCallback<ApiResult> callback);
    void loadAction(long account, DataCallback<ApiResult> callback);
    void loadAction(DataCallback<ApiResult> callback);
    void loadAction(String userId, DataCallback<ApiResult> callback);
    void loadAction(String timeStamp, String userId, DataCallback<ApiResult> callback);
    void fetchAction(long productId, DataCallback<ApiResult> callback);
    void fetchAction(DataCallback<ApiResult> callback);
    void fetchAction(String userId, DataCallback<ApiResult> callback);
    void fetchAction(String userId, String groupId, DataCallback<ApiResult> callback);
    User getCurrentUser();
    void refreshAction(long productId, DataCallback<ApiResult> callback);
    void refreshAction(DataCallback<ApiResult> callback);
    void refreshAction(String userId, DataCallback<ApiResult> callback);
    Stalls getStalls();
    void removeAction(long productId, DataCallback<ApiResult> callback);
    void removeAction(DataCallback<ApiResult> callback);
    void removeAction(String userId, DataCallback<ApiResult> callback);
    void openAction(long userId, DataCallback<ApiResult> callback);
    void openAction(DataCallback<ApiResult> callback);
    void openAction(String userId, DataCallback<ApiResult> callback);
    void closeAction(long userId, DataCallback<ApiResult> callback);
    void closeAction(DataCallback<ApiResult> callback);
    void closeAction(String userId, DataCallback<ApiResult> callback);
    /**
     * Unlike every other action, this callback receives a JSONObject rather than an ApiResult.
     */
    void readAction(long messageId, DataCallback<JSONObject> callback);
    void readAction(DataCallback<ApiResult> callback);
    void readAction(String userId, DataCallback<ApiResult> callback);
    void markAction(long messageId, DataCallback<ApiResult> callback);
    void markAction(DataCallback<ApiResult> callback);
    void markAction(String userId, DataCallback<ApiResult> callback);
    void notifyAction(long messageId, DataCallback<ApiResult> callback);
    void notifyAction(DataCallback<ApiResult> callback);
    void observeAction(long productId, DataCallback<ApiResult> callback);
    void observeAction(DataCallback<ApiResult> callback);
    void pollAction(DataCallback<ApiResult> callback);
    void quitAction(DataCallback<ApiResult> callback);
}
