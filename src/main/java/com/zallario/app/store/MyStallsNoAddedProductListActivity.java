/*
 * List tab for the stall's not-added products, using search type 0 and paging that starts at page
 * 0, unlike the added tab, which starts at 1. It reloads itself through refreshDelayed whenever a
 * non-null DetailParam event arrives.
 */
package com.zallario.app.store;

import android.os.Bundle;

import com.zallario.R;
import com.zallario.app.product.AbstractProductListActivity;
import com.zallario.param.DetailParam;

public class MyStallsNoAddedProductListActivity extends AbstractProductListActivity {

    /**
     * 获取首页(第一次进入或滚动到顶部时自动生成请求按此页号请求数据).
     */
    @Override
    public int getFirstPage() {
        return 0;
    }

    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.store_product_list);
        super.onCreate(savedInstanceState);
    }

    public void onEventMainThread(DetailParam param) {
        if (param != null) {
            refreshDelayed();
        }
    }
}
