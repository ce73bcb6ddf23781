// Stands in for the app's server: /zml/userContracts/... and /zml/friends/... (finding peers by
// identity, city and distance, contact requests and answers, my contacts, a user's details).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ContactPaths {

    /** The message-centre type of a contact request (MessageBean.sysCastType 7). */
    static final int CONTACT_REQUEST_NOTICE = 7;

    private final State state;

    ContactPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/userContracts/getUserContracts", this::getUserContracts);
        routes.put("/zml/userContracts/getMyContracts", this::getMyContracts);
        routes.put("/zml/userContracts/search4MyContracts", this::search4MyContracts);
        routes.put("/zml/userContracts/getUserContractsDetail", this::getUserContractsDetail);
        routes.put("/zml/friends/contractsApply", this::contractsApply);
        routes.put("/zml/friends/handleApply", this::handleApply);
    }

    /**
     * page, pageSize, identitys ("2,3": codes of getIdentity, "" for all), areaName (a city, "" for
     * all), longitude and latitude when known → data: [user], the nearest first when both ends have a
     * position. The user asking is left out.
     */
    Reply getUserContracts(Request request) throws ApiError {
        final Account viewer = signedInOrNull(request);
        Set<Integer> identities = codes(request.optional("identitys", ""));
        String city = request.optional("areaName", "");
        People.Position here = People.Position.parse(request.optional("longitude", ""), request.optional("latitude", ""));
        if (here == null && viewer != null) {
            here = state.people.positionOf(viewer.userID);
        }
        List<Account> found = new ArrayList<Account>();
        for (Account account : state.accounts.all()) {
            if (viewer != null && account.userID == viewer.userID) {
                continue;
            }
            if (!identities.isEmpty() && !identities.contains(identityCode(account))) {
                continue;
            }
            if (city.length() > 0 && !city.equals(cityName(state.stores.ofUser(account.userID).areaID))) {
                continue;
            }
            found.add(account);
        }
        final People.Position from = here;
        Collections.sort(found, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                int da = distance(from, a);
                int db = distance(from, b);
                if (da != db) {
                    return da < 0 ? 1 : db < 0 ? -1 : da < db ? -1 : 1;
                }
                return a.userID < b.userID ? -1 : a.userID == b.userID ? 0 : 1;
            }
        });
        return Reply.ok(page(found, request, viewer, here));
    }

    /** token, page and pageSize (in the query) → data: [user], my contacts in the pinyin order of their names. */
    Reply getMyContracts(Request request) throws ApiError {
        Account viewer = state.signedIn(request);
        return Reply.ok(page(myContacts(viewer, ""), request, viewer, null));
    }

    /** token, keyWord, page, pageSize → data: [user], my contacts whose name, company or phone holds the word. */
    Reply search4MyContracts(Request request) throws ApiError {
        Account viewer = state.signedIn(request);
        return Reply.ok(page(myContacts(viewer, request.optional("keyWord", "").trim()), request, viewer, null));
    }

    /** userID → data: the user as the one asking sees him; his contact ways only for contacts and himself. */
    Reply getUserContractsDetail(Request request) throws ApiError {
        Account viewer = signedInOrNull(request);
        Account user = state.accounts.byId(request.requireLong("userID"));
        if (user == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        People.Position here = viewer == null ? null : state.people.positionOf(viewer.userID);
        return Reply.ok(user(viewer, user, here));
    }

    /** token, toUid, message → the request waits for the other user, who gets a message-centre notice. */
    Reply contractsApply(Request request) throws ApiError {
        Account me = state.signedIn(request);
        Account to = state.accounts.byId(request.requireLong("toUid"));
        if (to == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        state.people.contacts.apply(me.userID, to.userID, request.optional("message", ""));
        state.messages.of(to.userID).add(new Messages.Message(CONTACT_REQUEST_NOTICE, me.userID));
        return Reply.ok(null);
    }

    /** token, fromUid, typeOf (1 accept, anything else turns it down) → the waiting request is answered. */
    Reply handleApply(Request request) throws ApiError {
        Account me = state.signedIn(request);
        long from = request.requireLong("fromUid");
        boolean accept = request.requireLong("typeOf") == 1;
        state.people.contacts.answer(me.userID, from, accept);
        for (Messages.Message message : state.messages.of(me.userID)) {
            if (message.msgType == CONTACT_REQUEST_NOTICE && message.resourceId == from) {
                message.read = true;
            }
        }
        return Reply.ok(null);
    }

    private Account signedInOrNull(Request request) {
        Long userID = state.sessions.userOf(request.params.get("token"));
        return userID == null ? null : state.accounts.byId(userID);
    }

    private List<Account> myContacts(Account viewer, String keyword) {
        String word = keyword.toLowerCase(Locale.ROOT);
        List<Account> list = new ArrayList<Account>();
        for (long userID : state.people.contacts.contactsOf(viewer.userID)) {
            Account account = state.accounts.byId(userID);
            if (word.length() == 0 || account.name.toLowerCase(Locale.ROOT).contains(word)
                    || account.company.toLowerCase(Locale.ROOT).contains(word) || account.userAccount.contains(word)) {
                list.add(account);
            }
        }
        Collections.sort(list, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                return pinyin(a.name).compareTo(pinyin(b.name));
            }
        });
        return list;
    }

    /** One page (page from 1) of the users, as JSON. */
    private List<Map<String, Object>> page(List<Account> accounts, Request request, Account viewer,
            People.Position here) throws ApiError {
        int page = (int) Math.max(1, request.requireLong("page"));
        long size = Math.max(1, request.requireLong("pageSize"));
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        long first = (page - 1) * size;
        for (long i = first; i < accounts.size() && i < first + size; i++) {
            users.add(user(viewer, accounts.get((int) i), here));
        }
        return users;
    }

    /**
     * A user in the shape UserBean reads, with his stall, its products on sale and his open
     * purchases; phone and contact ways only for contacts and the user himself.
     */
    private Map<String, Object> user(Account viewer, Account user, People.Position here) {
        boolean close = viewer != null
                && (viewer.userID == user.userID || state.people.contacts.areContacts(viewer.userID, user.userID));
        int relation = viewer == null ? Contacts.NONE : state.people.contacts.relation(viewer.userID, user.userID);
        Store store = state.stores.ofUser(user.userID);
        List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
        for (String code : store.storeCategoryCodes.split(",")) {
            if (code.length() > 0) {
                categories.add(Reply.object("categoryId", code));
            }
        }
        // the first three products on sale and open purchases, as the profile shows them
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Product product : state.products.ofStore(store.storeID)) {
            if (product.isListed() && products.size() < 3) {
                products.add(Reply.object(
                        "productPic", product.pictureKeys.isEmpty() ? "" : Pictures.url(product.pictureKeys.get(0)),
                        "price", product.price,
                        "unit", product.unit));
            }
        }
        List<Map<String, Object>> purchases = new ArrayList<Map<String, Object>>();
        int purchaseNum = 0;
        for (Purchase purchase : state.purchases.newestFirst()) {
            if (purchase.userId == user.userID) {
                purchaseNum++;
                if (purchase.status == Purchase.OPEN && purchases.size() < 3) {
                    purchases.add(Reply.object(
                            "pic", purchase.pics.isEmpty() ? "" : Pictures.url(purchase.pics.get(0)),
                            "purchaseCount", purchase.purchaseCount,
                            "unit", purchase.unit));
                }
            }
        }
        int bidNum = 0;
        for (Bid bid : state.purchases.bidsNewestFirst()) {
            if (bid.userId == user.userID) {
                bidNum++;
            }
        }
        Map<String, Object> storeJson = Reply.object(
                "storeID", store.storeID,
                "storeTitle", store.storeTitle,
                "storeCategoryCodes", store.storeCategoryCodes,
                "logo", store.pictureUrls.isEmpty() ? "" : store.pictureUrls.get(0),
                "areaID", store.areaID,
                "address", store.address,
                "productList", products,
                "categorys", categories);
        return Reply.object(
                "userID", user.userID,
                "name", user.name,
                "avatar", user.avatar,
                "company", user.company,
                "userIdentitys", identityName(user),
                "demandInfos", user.demandInfos,
                "supplyInfos", user.supplyInfos,
                "isFactory", 0,
                "typeOf", 0,
                "gpsDistance", distance(here, user),
                "gpsCity", cityName(store.areaID),
                "userAccount", close ? user.userAccount : "",
                "othertel", close ? user.othertel : "",
                "wechat", close ? user.wechat : "",
                "qq", close ? user.qq : "",
                "email", close ? user.email : "",
                "relationType", relation,
                "lastAppVersion", user.lastAppVersion,
                "tagName", "",
                "purchaseNum", purchaseNum,
                "bidNum", bidNum,
                "goodFBNum", 0,
                "starNum", 0,
                "store", storeJson,
                "purchaseList", purchases);
    }

    /** Meters from here to the user's last position, -1 when either is unknown. */
    private int distance(People.Position here, Account user) {
        People.Position there = state.people.positionOf(user.userID);
        return here == null || there == null ? -1 : here.metersTo(there);
    }

    /**
     * The identity filter's code (getIdentity: 1 老板, 2 采购, 3 商户, 4 工人) that a user's own
     * identity falls under. The app keeps the two apart (a user picks 10 采购商 or 11 供应商) and
     * never joins them; the stand-in files a buyer under 2 采购 and a supplier under 3 商户, and a
     * user who has not chosen under none.
     */
    private static int identityCode(Account user) {
        return user.userIdentitys == 10 ? 2 : user.userIdentitys == 11 ? 3 : 0;
    }

    /** The label of a user's identity as UserBean describes it (10 采购商, 11 供应商), "" for none. */
    private static String identityName(Account user) {
        return user.userIdentitys == 10 ? "采购商" : user.userIdentitys == 11 ? "供应商" : "";
    }

    /** The name of the city an area (a district, or the city itself) lies in; "" for an unknown area. */
    private String cityName(int areaID) {
        for (JsonElement province : state.data.areas.getAsJsonArray("allArea")) {
            JsonObject p = province.getAsJsonObject();
            if (!p.has("child")) {
                continue;
            }
            for (JsonElement city : p.getAsJsonArray("child")) {
                JsonObject c = city.getAsJsonObject();
                if (c.get("areaID").getAsInt() == areaID) {
                    return c.get("areaName").getAsString();
                }
                if (!c.has("child")) {
                    continue;
                }
                for (JsonElement district : c.getAsJsonArray("child")) {
                    if (district.getAsJsonObject().get("areaID").getAsInt() == areaID) {
                        return c.get("areaName").getAsString();
                    }
                }
            }
        }
        return "";
    }

    private static Set<Integer> codes(String joined) throws ApiError {
        Set<Integer> codes = new HashSet<Integer>();
        for (String code : joined.split(",")) {
            if (code.trim().length() > 0) {
                try {
                    codes.add(Integer.parseInt(code.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(Codes.MISSING_FIELD, "参数不正确：identitys");
                }
            }
        }
        return codes;
    }

    /** The name spelled in toneless pinyin, other characters kept: "张三" → "zhangsan". */
    static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            sb.append(readings == null || readings.length == 0 ? String.valueOf(Character.toLowerCase(c)) : readings[0]);
        }
        return sb.toString();
    }
}
