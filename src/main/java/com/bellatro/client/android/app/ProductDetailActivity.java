/*
 * Shows one product fetched by id: onCreate binds the views and calls loadProduct, whose callback
 * wraps the response in a ProductAdapterBean stored in product and posts refreshRunnable to fill
 * the views and decide which actions appear. The click listeners and the refresh share product, so
 * they read whatever the latest load stored. A cart add goes through BuyPopupWindow, which reports
 * back via onAdded. onAdded plays the ball animation, and the end of that animation refreshes the
 * cart badge. The badge is also refreshed on each resume.
 */
package com.bellatro.client.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.DetailParam;
import com.zallario.popup.BuyPopupWindow;
import com.zallario.popup.CartAddListener;
import com.zallario.voice.BannerGallery;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import main.com.bellatro.order_lib.cart.ShoppingCartStore;
import main.com.bellatro.order_lib.activity.shopping_cart.ShoppingCartListActivity;

import java.util.ArrayList;

/**
 * 产品详情
 */
public class ProductDetailActivity extends AbstractBaseActivity implements CartAddListener
{
	private boolean isGroupBuy;
	/**
	 * Read from the extra_productId extra in onCreate, 0 when the extra is absent, and passed
	 * unchanged to getProductDetail.
	 */
	private long productId;

	TextView titleText;
	TextView stockText;
	TextView areaText;
	TextView priceText;
	TextView unitText;
	TextView introText;
	TextView storeNameText;
	TextView categoryText;
	TextView category2Text;
	TextView category1Text;
	TextView category3Text;
	TextView widthText;
	TextView closeReasonText;
	private TextView badgeText;
	ImageView cartButton;
	ViewGroup introTitleLayout;
	ViewGroup introLayout;
	ViewGroup storeEntryLayout;
	ViewGroup category1Layout;
	ViewGroup category2Layout;
	ViewGroup category3Layout;
	ViewGroup widthLayout;
	SimpleDraweeView storeLogoView;
	ViewGroup storeDetailLayout;
	ViewGroup imLayout;
	ViewGroup callLayout;
	ViewGroup buyLayout;
	Button buyOnceButton;
	Button buyFreeButton;
	Button modifyButton;

	/**
	 * Set only by the loadProduct callback and null until then, which is why refreshRunnable
	 * returns early when it is null.
	 */
	ProductAdapterBean product;
	/**
	 * Built by initAnimation, which runs only for products with status above 0; onAdded starts it
	 * on ballView.
	 */
	private Animation parabolaAnimation;

	ImageView ballView;
	/**
	 * Shared by storeEntryLayout and storeDetailLayout; both open the store page for
	 * product.storeID.
	 */
	final View.OnClickListener storeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProductDetailActivity.this, StallsDetailActivity.class);
			intent.putExtra("extra_longStoreId", product.storeID);
			startActivity(intent);
		}
	};

	/**
	 * Passes the whole product bean to the edit screen; attached to modifyButton, which the
	 * refresh shows only to the product's owner.
	 */
	final View.OnClickListener editClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProductDetailActivity.this, ProductEditActivity.class);
			intent.putExtra("extra_productBean", product);
			startActivity(intent);

		}
	};

	final View.OnClickListener buyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// The tag set in refreshRunnable tells the two buy buttons apart: buyOnceButton
			// carries 1 and buyFreeButton carries 2, and the value goes unchanged to
			// BuyPopupWindow.
			final Integer paramInteger = (Integer) v.getTag(R.id.btn_buy);

			// Only status 1 opens the popup; the listener is attached whenever status is above 0,
			// so any other positive status ends here with a toast.
			if (product.status != 1)
			{
				getPhotoHelper().showToast(R.string.toast_shangpin_xiajiale);
				return;
			}

			// This activity is passed as the CartAddListener, so a successful add calls back
			// onAdded.
			new BuyPopupWindow(ProductDetailActivity.this, product, paramInteger, ProductDetailActivity.this).show();
		}
	};

	final View.OnClickListener cartClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartListActivity.class);
			startActivity(intent);
		}
	};

	Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Guards against running before a load has stored a product.
			if (product == null)
				return;

			// Hides the conditional views first so each refresh starts from the same state; the
			// buy buttons and cart button are shown again near the end of this method.
			closeReasonText.setVisibility(View.GONE);
			buyOnceButton.setVisibility(View.GONE);
			buyFreeButton.setVisibility(View.GONE);
			category2Layout.setVisibility(View.GONE);
			category1Layout.setVisibility(View.GONE);
			category3Layout.setVisibility(View.GONE);
			cartButton.setVisibility(View.GONE);
			ImageUrlUtil.setResizedImageUri(storeLogoView, product.storeLogo, 80, 80);
			mSettingsHelper.setImages(product.pictures);
			titleText.setText(product.productTitle);
			stockText.setText("库存:" + product.stock + product.unit);
			// Overwritten below with the parent category name when categoryIds is non-empty.
			categoryText.setText(product.mShowCategoryInfo);
			widthText.setText(product.width + "cm");
			storeNameText.setText(product.storeName);
			areaText.setText(CityAreaConstant.getShowCityNameInfo(product.storeAreaId));

			// 辅料类目隐藏幅宽
			boolean isFuliaoCategory = false;
			// The check uses the second category id (index 1), so a list with fewer than two ids
			// keeps the width row visible.
			if (product.categoryIds != null && product.categoryIds.size() > 1)
			{
				isFuliaoCategory = NewIndustryCategoryConstant.isFuliaoCategory(product.categoryIds.get(1));
			}
			if (isFuliaoCategory)
			{
				widthLayout.setVisibility(View.GONE);
			}
			else
			{
				widthLayout.setVisibility(View.VISIBLE);
			}

			// 状态为下架且下架原因不为空
			if (product.status == -1)
			{
				closeReasonText.setText(product.closeReason);
				closeReasonText.setVisibility(StringUtils.isNotEmpty(product.closeReason) ? View.VISIBLE : View.GONE);
			}
			else
			{
				closeReasonText.setVisibility(View.GONE);
			}

			priceText.setText(getString(R.string.tv_price, NumberUtils.toThousandString(product.price)));
			// With an empty unit the unit text keeps its previous value rather than being cleared.
			if (StringUtils.isNotEmpty(product.unit))
			{
				unitText.setText("/" + product.unit);
			}

			if (StringUtils.isNotEmpty(product.productDesc))
			{
				introLayout.setVisibility(View.VISIBLE);
				introTitleLayout.setVisibility(View.VISIBLE);
				introText.setText(product.productDesc);
			}
			else
			{
				introLayout.setVisibility(View.GONE);
				introTitleLayout.setVisibility(View.GONE);
			}

			// 产品分类
			final ArrayList<String> categoryIds = product.categoryIds;
			// Index 0 gives the parent category, and child levels 0, 1 and 2 each fill one row; a
			// row whose lookup returns an empty string is hidden. A null or empty list leaves the
			// three rows hidden from the reset above.
			if (categoryIds != null && !categoryIds.isEmpty())
			{
				// 父类
				categoryText.setText(NewIndustryCategoryConstant.getParentIndustryCategory(categoryIds.get(0)).categoryName);

				// 一级子类
				String firstSubCategory = NewIndustryCategoryConstant.getShowChildCategory(0, categoryIds);
				category1Text.setText(firstSubCategory);
				category1Layout.setVisibility(StringUtils.isEmpty(firstSubCategory) ? View.GONE : View.VISIBLE);

				// 二级子类
				String secondCategory = NewIndustryCategoryConstant.getShowChildCategory(1, categoryIds);
				category2Text.setText(secondCategory);
				category2Layout.setVisibility(StringUtils.isEmpty(secondCategory) ? View.GONE : View.VISIBLE);

				// 三级子类
				String thirdCateogry = NewIndustryCategoryConstant.getShowChildCategory(2, categoryIds);
				category3Text.setText(thirdCateogry);
				category3Layout.setVisibility(StringUtils.isEmpty(thirdCateogry) ? View.GONE : View.VISIBLE);
			}
			// isDelete -1 shows a dialog that neither back nor an outside touch can dismiss; its
			// OK button finishes the activity. The rest of the refresh still runs behind it.
			if (product.isDelete == -1)
			{
				AlertDialog.Builder sysbtnDialog = new AlertDialog.Builder(getActivity2());
				sysbtnDialog.setMessage(R.string.dialog_msg_shangpin_yishanchu);
				sysbtnDialog.setCancelable(false);
				sysbtnDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int arg1)
					{
						dialog.cancel();
						finish();
					}
				});
				Dialog mDialogLoading = sysbtnDialog.show();
				mDialogLoading.setCanceledOnTouchOutside(false);
			}

			// 显示修改产品
			if (getCurrentUser().userID == product.userID)
			{
				buyLayout.setVisibility(View.GONE);
				modifyButton.setVisibility(View.VISIBLE);

			}
			else
			{
				buyLayout.setVisibility(View.VISIBLE);
				modifyButton.setVisibility(View.GONE);
				// 如果产品状态小于等于0
				if (product.status <= 0)
				{
					closeReasonText.setVisibility(View.VISIBLE);
					closeReasonText.setText(R.string.shangpin_xiajiale);
				}
			}
			// The seller's id and account are stored as view tags for the shared call and chat
			// listeners attached next.
			callLayout.setTag(R.id.goto_id, product.userID);
			callLayout.setTag(R.id.btn_chat, product.userAccount);
			callLayout.setOnClickListener(getPhotoHelper().callClickListener);
			storeDetailLayout.setOnClickListener(storeClickListener);
			modifyButton.setOnClickListener(editClickListener);
			imLayout.setTag(R.id.btn_chat, product.userAccount);
			imLayout.setOnClickListener(getChatHelper().openChatListener);
			storeEntryLayout.setOnClickListener(storeClickListener);
			// Shown for owner and non-owner alike; for status 0 or below the buttons stay visible
			// but disabled and no buy or cart listener is attached.
			buyOnceButton.setVisibility(View.VISIBLE);
			buyFreeButton.setVisibility(View.VISIBLE);
			cartButton.setVisibility(View.VISIBLE);
			if (product.status <= 0)
			{
				buyOnceButton.setEnabled(false);
				buyFreeButton.setEnabled(false);
			}
			else
			{
				// initAnimation runs before the buy listeners are attached, so parabolaAnimation
				// exists before any popup can report an add through onAdded.
				initAnimation();
				buyOnceButton.setOnClickListener(buyClickListener);
				buyOnceButton.setTag(R.id.btn_buy, 1);
				buyFreeButton.setOnClickListener(buyClickListener);
				buyFreeButton.setTag(R.id.btn_buy, 2);
				cartButton.setOnClickListener(cartClickListener);
			}
		}
	};

	final void initAnimation()
	{
		// Each call loads a fresh animation and replaces the previous one.
		parabolaAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_parabola);
		parabolaAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationEnd(Animation paramAnimation)
			{
				// When the flight ends the ball is hidden and the badge recounts the cart, so the
				// count changes after the animation rather than at the moment of the add.
				ballView.setVisibility(View.GONE);
				updateCartBadge();
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation)
			{

			}

			@Override
			public void onAnimationStart(Animation paramAnimation)
			{

			}
		});

	}

	private void loadProduct()
	{
		// The loading indicator is dismissed only on the success path; onError hands the exception
		// to the helper.
		getPhotoHelper().showLoading();
		getUserService().getProductDetail(productId, new DelegatingCallback()
		{
			// Not an override: onFinish casts its result to ApiResult and forwards it here.
			public void onProductLoaded(ApiResult paramAnonymousApiResult,
					RequestParams paramAnonymousRequestParams)
			{
				getPhotoHelper().dismissProgress();
				product = new ProductAdapterBean(paramAnonymousApiResult.data);
				// Posted through mHandler rather than run inline, so the view updates run on that
				// handler's thread.
				mHandler.post(refreshRunnable);
			}
			
			@Override
			public void onError(Exception paramAnonymousException)
			{
				getPhotoHelper().handleException(paramAnonymousException);
			}

			@Override
			public void onFinish(Object paramAnonymousObject, RequestParams paramAnonymousRequestParams)
			{
				onProductLoaded((ApiResult) paramAnonymousObject, paramAnonymousRequestParams);
			}
		});
	}

	@Override
	public void onAdded()
	{
		// Shows the ball before starting the animation; the animation listener hides it again at
		// the end.
		ballView.setVisibility(View.VISIBLE);
		ballView.startAnimation(parabolaAnimation);
	}

	public void updateCartBadge()
	{
		// Example: a count of 3 shows "3", and a count of 0 hides the badge.
		final int goodsSize = ShoppingCartStore.count();
		badgeText.setText(String.valueOf(goodsSize));
		badgeText.setVisibility(goodsSize > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R.layout.activity_product);
		super.onCreate(paramBundle);
		productId = getIntent().getLongExtra("extra_productId", 0);
		isGroupBuy = getIntent().getBooleanExtra("extra_booleanIsGroupBuy", false);
		// Assigned before loadProduct, because refreshRunnable passes the product pictures to it.
		mSettingsHelper = new BannerGallery(this, findViewById(R.id.bannergallery));
		titleText = (TextView) findViewById(R.id.tv_product_title);
		priceText = (TextView) findViewById(R.id.tv_product_price);
		unitText = (TextView) findViewById(R.id.tv_product_unit);
		stockText = (TextView) findViewById(R.id.tv_product_stock);
		areaText = (TextView) findViewById(R.id.tv_product_area);
		storeLogoView = (SimpleDraweeView) findViewById(R.id.img_avatar);
		storeNameText = (TextView) findViewById(R.id.tv_store_name);
		storeEntryLayout = (ViewGroup) findViewById(R.id.btn_close);
		introText = (TextView) findViewById(R.id.tv_product_intro);
		categoryText = (TextView) findViewById(R.id.tv_product_category);
		category1Text = (TextView) findViewById(R.id.tv_product_category_1);
		category2Text = (TextView) findViewById(R.id.tv_product_category_2);
		category3Text = (TextView) findViewById(R.id.tv_product_category_3);
		widthText = (TextView) findViewById(R.id.tv_product_width);
		closeReasonText = (TextView) findViewById(R.id.tv_product_close_reason);
		category2Layout = (ViewGroup) findViewById(R.id.layout_category2);
		category1Layout = (ViewGroup) findViewById(R.id.layout_category1);
		category3Layout = (ViewGroup) findViewById(R.id.layout_category3);

		introTitleLayout = (ViewGroup) findViewById(R.id.layout_intro_title);
		introLayout = (ViewGroup) findViewById(R.id.layout_intro);
		widthLayout = (ViewGroup) findViewById(R.id.layout_product_width);
		badgeText = (TextView) findViewById(R.id.tv_badge);
		cartButton = (ImageView) findViewById(R.id.btn_shopping_cart);
		ballView = (ImageView) findViewById(R.id.iv_ball);
		storeDetailLayout = (ViewGroup) findViewById(R.id.btn_store_detail);
		imLayout = (ViewGroup) findViewById(R.id.btn_im);
		callLayout = (ViewGroup) findViewById(R.id.btn_call);
		buyOnceButton = (Button) findViewById(R.id.btn_bottom_buy_once);
		buyFreeButton = (Button) findViewById(R.id.btn_bottom_buy_free);
		modifyButton = (Button) findViewById(R.id.btn_modify);
		buyLayout = (ViewGroup) findViewById(R.id.layout_buy);
		findViewById(R.id.btn_back).setOnClickListener(getCommonHelper().leftClickListener);
		// Called only after the view fields are bound, as refreshRunnable reads them.
		loadProduct();
	}

	/**
	 * Any non-null DetailParam event closes this screen; the event's contents are not read.
	 */
	public void onEventMainThread(DetailParam param)
	{
		if (param != null)
		{
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		// Recounting on each resume keeps the badge current after returning from the cart or
		// another screen.
		super.onResume();
		updateCartBadge();
	}
}
