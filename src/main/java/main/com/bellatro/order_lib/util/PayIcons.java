/*
 * Holds five string resource ids for payment icons, listed in one fixed order.
 */
package main.com.bellatro.order_lib.util;

import main.com.bellatro.order_lib.R;

public class PayIcons {
    public static final int[] payIconIds = {
            R.string.jt_icon_pay_huabei,
            R.string.jt_icon_pay_ali,
            R.string.jt_icon_pay_wechat,
            R.string.jt_icon_union_pay,
            R.string.jt_icon_pay_bankused
    };
}
