/*
 * Reads one identity entry from JSON into a numeric code and a display name, defaulting to code 0
 * and an empty name when a key is missing; 0 is not one of the listed codes.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import org.json.JSONObject;

public class IdentityBean extends AdapterBean {

    private static final long serialVersionUID = -4347822703921114756L;

    /** 1-老板；2-采购；3-商户；4-工人 **/
    public int code;

    public String name;

    public IdentityBean(JSONObject jsonObject) {
        // {"code": 1, "name": "老板"}
        code = JSONUtils.getInt(jsonObject, "code", 0);
        name = JSONUtils.getString(jsonObject, "name", "");
    }

}
