/*
 * Product list tab for the stall's added products, built on AbstractProductListActivity with
 * search type 1 and paging that starts at page 1. When the list is empty it shows an inflated
 * placeholder whose button starts the photo helper's take-photo flow.
 */
package com.zallario.app.store;

import android.os.Bundle;
import android.view.View;

import com.zallario.R;
import com.zallario.app.product.AbstractProductListActivity;

public class MyStallsAddedProductListActivity extends AbstractProductListActivity {

    /**
     * 获取首页(第一次进入或滚动到顶部时自动生成请求按此页号请求数据).
     */
    @Override
    public int getFirstPage() {
        return 1;
    }

    @Override
    protected View createEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.no_added_product_list_item, null);
        emptyView.findViewById(R.id.btn_gotoTakePhoto).setOnClickListener(getPhotoHelper().takePhotoClickListener);
        return emptyView;
    }

    @Override
    public int getSearchType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.store_product_list);
        super.onCreate(savedInstanceState);
    }

}
