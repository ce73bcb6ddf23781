/*
 * Orders purchase beans by mUpdateDTTimeMillis, oldest first.
 */
package com.zallario.adapter;

import com.zallario.adapter.bean.PurchaseAdapterBean;

import java.util.Comparator;

/**
 * 时间比较器
 */
class UpdateTimeComparator implements Comparator<PurchaseAdapterBean> {
    @Override
    public int compare(PurchaseAdapterBean lhs, PurchaseAdapterBean rhs) {
        return compareUpdateTime(lhs, rhs);
    }

    public int compareUpdateTime(PurchaseAdapterBean lhs, PurchaseAdapterBean rhs) {
        // Uses explicit comparisons rather than subtracting the longs, since a difference cast to
        // int could overflow. For example, 1000 against 2000 gives -1.
        return lhs.mUpdateDTTimeMillis < rhs.mUpdateDTTimeMillis ? -1 : (lhs.mUpdateDTTimeMillis == rhs.mUpdateDTTimeMillis ? 0 : 1);
    }
}
