/*
 * Fills one store row from the StallsAdapterBean at a position. It shows up to three product
 * thumbnails with prices, the logo, name, area-prefixed address, tag, rating, bid and praise
 * counts, and the category line with part of it in the brand color. StallsAdapter assigns the view
 * fields before the first bind and supplies the thumbnail size through itemWidth. bindProduct
 * fills one thumbnail slot and wires it to the data helper's productClickListener. Because rows
 * are recycled, bind resets the visibility of the product slots and of the tag and verified views
 * before deciding what to show.
 */
package com.zallario.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

class StallsViewHolder {

    final StallsAdapter adapter;

    SimpleDraweeView logo;

    TextView storeName;

    TextView storeAddress;

    TextView storeCategories;

    ViewGroup tagsContainer;

    ImageView verifiedIcon;

    ViewGroup productsContainer;

    SimpleDraweeView product1Image;
    SimpleDraweeView product2Image;
    SimpleDraweeView product3Image;

    TextView product1Price;
    TextView product2Price;
    TextView product3Price;

    TextView tagName; // 商户的TAG标签

    RatingBar ratingBar;

    TextView bidCountText;
    TextView goodFeedbackText;

    StallsViewHolder(StallsAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        StallsAdapterBean item = adapter.getStallItem(position);
        // 绑定商户的视图数据
        ArrayList<ProductAdapterBean> mProducts = item.mProducts;
        // All six product views are hidden first so a recycled row never keeps an old product. The
        // loop then reveals one slot per product, and products past the third match no case and
        // are skipped. With two products, slots 1 and 2 show and slot 3 stays hidden.
        if (mProducts != null && !mProducts.isEmpty()) {
            productsContainer.setVisibility(View.VISIBLE);
            product1Image.setVisibility(View.GONE);
            product2Image.setVisibility(View.GONE);
            product3Image.setVisibility(View.GONE);
            product1Price.setVisibility(View.GONE);
            product2Price.setVisibility(View.GONE);
            product3Price.setVisibility(View.GONE);

            for (int i = 0; i < mProducts.size(); i++) {
                ProductAdapterBean productItem = mProducts.get(i);
                switch (i) {
                    case 0:
                        bindProduct(product1Image, product1Price, productItem);
                        break;
                    case 1:
                        bindProduct(product2Image, product2Price, productItem);
                        break;
                    case 2:
                        bindProduct(product3Image, product3Price, productItem);
                        break;
                }
            }
        }
        else {
            productsContainer.setVisibility(View.GONE);
        }

        // The logo is requested resized to 80 by 80.
        ImageUrlUtil.setResizedImageUri(logo, item.logo, 80, 80);
        storeName.setText(item.storeName);

        // 商家地址
        storeAddress.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(item.areaID) + item.storeAddress);

        // Both are shown by default; only the second and third category branches below hide them,
        // and only when the category text is empty.
        tagsContainer.setVisibility(View.VISIBLE);
        verifiedIcon.setVisibility(View.VISIBLE);

        // 商家的标签
        tagName.setText(item.tagName);
        tagName.setVisibility(StringUtils.isNotEmpty(item.tagName) ? View.VISIBLE : View.GONE);

        // 商家的星级
        ratingBar.setRating(item.starNum);
        bidCountText.setText("报价 " + item.bidNum);
        goodFeedbackText.setText("好评 " + item.goodFBNum);

        // 所经营的产品类别
        if (StringUtils.isNotEmpty(item.mCheckStoreCategorys)) {
            SpannableString spanText = new SpannableString(item.mShowStoreCategorys);
            // Colors from the start through the length of mCheckStoreCategorys, and one character
            // further when the shown text differs from it. For example, check text "AB" inside a
            // different shown text colors 0 to 3. The shown text must be at least that long or
            // setSpan throws.
            spanText.setSpan(new ForegroundColorSpan(adapter.getResources().getColor(R.color.brand_color)), 0, item.mCheckStoreCategorys.length() + (item.mCheckStoreCategorys.equals(item.mShowStoreCategorys) ? 0 : 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            storeCategories.setText(spanText);
        }
        else if (StringUtils.isNotEmpty(item.mSearchKeyWords)) {
            // 根据搜索关键字来高亮匹配的文字
            int position2 = item.mShowStoreCategorys.indexOf(item.mSearchKeyWords);
            if (position2 != -1) {
                SpannableString spanText = new SpannableString(item.mShowStoreCategorys);
                spanText.setSpan(new ForegroundColorSpan(adapter.getResources().getColor(R.color.brand_color)), position2, position2 + item.mSearchKeyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                storeCategories.setText(spanText);
            }
            else {
                storeCategories.setText(item.mShowStoreCategorys);
            }
            if (StringUtils.isEmpty(item.mShowStoreCategorys)) {
                tagsContainer.setVisibility(View.GONE);
                verifiedIcon.setVisibility(View.GONE);
            }
        }
        else {
            storeCategories.setText(item.mShowStoreCategorys);
            if (StringUtils.isEmpty(item.mShowStoreCategorys)) {
                tagsContainer.setVisibility(View.GONE);
                verifiedIcon.setVisibility(View.GONE);
            }
        }
    }

    void bindProduct(SimpleDraweeView productImage, TextView priceText, ProductAdapterBean item) {
        // The product id tag is what the shared product click listener gets from the clicked
        // image.
        productImage.setTag(R.id.tag_product_id, item.productID);
        productImage.setOnClickListener(adapter.getDataHelper().productClickListener);
        productImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        // The thumbnail is made square at itemWidth, and the image is requested at that same size.
        lp1.width = adapter.itemWidth;
        lp1.height = adapter.itemWidth;
        productImage.setLayoutParams(lp1);
        ImageUrlUtil.setResizedImageUri(productImage, item.productPic, adapter.itemWidth, adapter.itemWidth);
        priceText.setVisibility(View.VISIBLE);
        // The price is shown with thousands separators, then "/" and the unit.
        String price = NumberUtils.toThousandSymbolString(item.price);
        priceText.setText(price + "/" + item.unit);
    }

}
