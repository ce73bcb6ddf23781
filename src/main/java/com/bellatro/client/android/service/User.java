/*
 * Holds the user's profile and login token and exposes them to the chat layer through UserInfo2.
 * Subclasses fill the fields through loadFromJson and refresh. Several getters filter values, such
 * as returning the account as the mobile number only when it validates. The user counts as
 * verified while the token is non-empty. clearUserInfo wipes most of the profile, and
 * getCustomCategories parses the stored JSON array of user-added categories.
 */
package com.bellatro.client.android.service;

import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.message.MessageManager;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.db.ReflectiveEntity;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.utils.ValidatorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class User extends ReflectiveEntity implements UserInfo2 {

    public String name;
    public String company;
    public String avatar;
    public String userAccount;// 用户账号 --必须
    public String passWord;// 链接验证
    public String othertel;// 联系方式
    public long userID;// 用户ID
    /**
     * Any non-empty value makes isVerified() return true.
     */
    public String _TOKEN;// 验证票据
    public String wechat;// 微信
    public String qq;// QQ
    public String email;// 邮箱

    public String demandInfos;
    public String supplyInfos;// 供应信息
    public int lastAreaId;// 最后一次定位城市
    public String customAddCategory;// JSON 数组：type、parentID、categoryName

    public String lastAppVersion;// 最后一次版本
    public String appSalesCode;// 最后一次版本渠道商----客户端
    public int userIdentitys;// 用户身份————客户端
    /**
     * Set only through setHasPaymentPWD; clearUserInfo does not reset it.
     */
    private boolean hasPaymentPWD;
    public MessageManager mMessageCentre;


    public void setHasPaymentPWD(boolean has) {
        this.hasPaymentPWD = has;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public long getUserId() {
        return userID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCompanyName() {
        return company;
    }

    @Override
    public String getMobile() {
        // Returns the account only when ValidatorUtils accepts it as a mobile number, otherwise an
        // empty string. getRemark below uses the same rule.
        return ValidatorUtils.isMobileNumber(userAccount) ? userAccount : "";
    }

    @Override
    public int getRelationType() {
        // No relation type or gender is stored, so both report 0.
        return 0;
    }

    @Override
    public int getGender() {
        return 0;
    }

    @Override
    public String getRemark() {
        return ValidatorUtils.isMobileNumber(userAccount) ? userAccount : "";
    }

    /**
     * 这个应用的用户没有昵称、职位、认证和会员等级，聊天名片里这几项为空。
     */
    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public String getJob() {
        return "";
    }

    @Override
    public int getVAuth() {
        return 0;
    }

    @Override
    public int getMember() {
        return 0;
    }

    public String getEmail() {
        // An email that fails ValidatorUtils.isEmail is reported as an empty string.
        return ValidatorUtils.isEmail(email) ? email : "";
    }

    public boolean getHasPaymentPWD() {
        return hasPaymentPWD;
    }

    /*
     * 获取登录状态
     */
    @Override
    public final boolean isVerified() {
        // Login state depends only on the token, so any non-empty _TOKEN counts as verified
        // whatever the other fields hold.
        return StringUtils.isNotEmpty(_TOKEN);
    }
    
    public abstract void loadFromJson(JSONObject json);
    
    public abstract void refresh();

    public MessageManager getMessageCentre() {
        return mMessageCentre;
    }

    /**
     * 清除用户信息
     */
    public final void clearUserInfo() {
        // Clearing the token makes isVerified() return false. hasPaymentPWD, customAddCategory and
        // mMessageCentre are left as they are.
        userID = 0;
        name = null;
        company = null;
        avatar = null;
        userAccount = null;
        passWord = null;
        _TOKEN = null;
        othertel = null;
        wechat = null;
        qq = null;
        email = null;
        demandInfos = null;
        supplyInfos = null;
        lastAreaId = 0;
        lastAppVersion = null;
        appSalesCode = null;
        userIdentitys = 0;
    }
    
    public ArrayList<NewIndustryCategoryConstant.IndustryCategory> getCustomCategories() {
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> categoryList = new ArrayList<NewIndustryCategoryConstant.IndustryCategory>();
        try {
            // Each array element maps type (default 0), parentID and categoryName (default empty)
            // onto an IndustryCategory. For example,
            // [{"type":2,"parentID":"5","categoryName":"Pipes"}] gives one category built from
            // ("5", 2, "Pipes"). A null or empty string yields an empty list, and each call
            // returns a new list.
            if (StringUtils.isNotEmpty(customAddCategory)) {
                JSONArray array = new JSONArray(customAddCategory);
                if (JSONUtils.isNotEmpty(array)) {
                    JSONObject jsonObject;
                    String parentID;
                    int type;
                    String categoryID;
                    NewIndustryCategoryConstant.IndustryCategory category;
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        type = JSONUtils.getInt(jsonObject, "type", 0);
                        parentID = JSONUtils.getString(jsonObject, "parentID", "");
                        categoryID = JSONUtils.getString(jsonObject, "categoryName", "");
                        category = new NewIndustryCategoryConstant.IndustryCategory(parentID, type, categoryID);
                        categoryList.add(category);
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and the list keeps the categories parsed
            // before the failing element.
            e.printStackTrace();
        }
        return categoryList;
    }
}
