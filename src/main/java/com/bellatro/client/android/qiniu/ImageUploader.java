/*
 * Keeps a grid of picked images on a host activity and uploads each image's encoded bytes, showing
 * progress as the width of a bar. Picking starts in PickerClickListener. loadBitmaps then decodes
 * the files on a worker thread and posts each bitmap through the activity handler to
 * onBitmapReady, which adds it to the adapter and uploads it when the user is verified.
 * uploadBitmap wires UploadProgressListener and UploadCallback. Progress is averaged over the
 * shared total and doneCount counters, which ResetProgressTask clears once the bar reaches full
 * width. Successful uploads leave their key on the bean, and getKeys collects those keys.
 */
package com.bellatro.client.android.qiniu;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d.a.upload.UploadCompletionHandler;
import com.d.a.upload.h;
import com.zallario.R;
import com.zallario.adapter.GridImageAdapter;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.app.purchase.PurchaseQuotedActivity;
import com.zallario.app.purchase.QuotePurchaseActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.store.MyStallsEditActivity;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.service.User;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class ImageUploader {

	/**
	 * PICKER_REQUEST serves both as the request code given to the photo helper and as the only
	 * index value that loadBitmaps and onBitmapReady act on.
	 */
	@SuppressWarnings("javadoc")
	public interface RESULT_CODE {
		/** 图片选取请求 */
		int PICKER_REQUEST = 200;
	}
	
	/** 应用场景标识 */
	public int uploadType;
	/** 宿主Activity */
	AbstractBaseActivity activity;
	/** 上传进度指示 */
	ImageView previewView;
	/** 图片列表控件 */
	private GridView gridView;
	/** 添加按钮 */
	private ImageView addButton;
	/** 图片列表控制器 */
	GridImageAdapter adapter;
	/** 上传进度 */
	public int total=0;
	/**
	 * Number of uploads in the current batch that have reported percent 1; computeProgressWidth
	 * adds it to the running fraction and divides by total.
	 */
	int doneCount = 0;
	/** 设置为只读模式 */
	private boolean readOnly=false;
	/** Dialog宿主 */
	Activity dialogHost;
	// Handler
	Handler handler;
	/**
	 * Only the six-argument constructor sets this and the next three sizes; initViews uses the
	 * sized adapter only when all four are positive.
	 */
	private int columnWidth;
	private int rowHeight;
	private int spacing;
	private int padding;
	
	
	/** 图片添加事件监听 */
	private final View.OnClickListener addClickListener =
			new PickerClickListener(this);
	
	/** 图片删除事件监听 */
	private final View.OnClickListener itemClickListener = 
			new DeleteClickListener(this);
	
	/**
	 * 通过此构造函数控制图片采集只读或读写模式
	 * @param activity
	 * @param uploadType
	 * @param readOnly 是否只读, true 只读, false 可编辑
	 */
	public ImageUploader(AbstractBaseActivity activity, int uploadType, boolean readOnly) {
		this.activity = activity;
		// Posted tasks such as bitmap delivery, progress and refresh all go through this handler,
		// so it must be set before any load or upload call.
		this.handler = this.activity.mHandler;
		this.uploadType = uploadType;
		this.readOnly = readOnly;
		// readOnly has to be assigned before initViews, which reads it to decide whether the add
		// button gets a listener and which adapter to build.
		this.initViews(activity);
	}
	
	public ImageUploader(AbstractBaseActivity activity, int uploadType) {
		this.activity = activity;
		this.handler = this.activity.mHandler;
		this.uploadType = uploadType;
		// Only these activity types get views bound; for others, adapter and gridView stay null.
		if (this.activity instanceof ReleaseDemandActivity || this.activity instanceof PurchaseQuotedActivity
				|| this.activity instanceof QuotePurchaseActivity
				|| this.activity instanceof MyStallsEditActivity || this.activity instanceof com.zallario.app.me.MyStallsActivity
				|| this.activity instanceof ProductEditActivity) {
			this.initViews(activity);
		}
	}
	
	public ImageUploader(AbstractBaseActivity activity, int uploadType, int columnWidth, int rowHeight, int spacing, int padding) {
		this.activity = activity;
		this.handler = this.activity.mHandler;
		this.uploadType = uploadType;
		this.columnWidth = columnWidth;
		this.rowHeight = rowHeight;
		this.spacing = spacing;
		this.padding = padding;
		// The sizes are stored before initViews because it reads them to choose the adapter
		// constructor.
		this.initViews(activity);
	}
	
	/**
	 * 初始化视图
	 */
	@SuppressWarnings("unused")
	private void initViews(AbstractBaseActivity activity) {
		// Views are looked up by fixed ids in the activity layout; previewView and addButton may
		// be missing, but gridView is dereferenced below, so the layout must contain it.
		previewView = (ImageView)this.activity.findViewById(R.id.id_merge_content_image_icon);
		gridView = (GridView)this.activity.findViewById(R.id.demand_edit_grid_layout);
		addButton = (ImageView)this.activity.findViewById(R.id.demand_edit_toolbar_imgae);
		if (addButton != null && (!readOnly)) {
			addButton.setOnClickListener(this.addClickListener);
		}
		// Example: sizes 100, 100, 8, 8 choose the sized adapter, while the zeros left by the
		// other constructors fall through to the read-only or default form.
		if (columnWidth > 0 && rowHeight > 0 && spacing > 0 && padding >0) {
			adapter = new GridImageAdapter(this.activity, this.gridView, this.columnWidth, this.rowHeight, spacing, padding);
		} else if (this.readOnly) {
			adapter = new GridImageAdapter(this.activity, this.gridView, true);
		} else {
			adapter = new GridImageAdapter(this.activity, this.gridView);
		}
		// Mode 1 is used for stall editing and 2 for product editing; any other activity keeps the
		// adapter's default mode.
		if (activity instanceof MyStallsEditActivity){
			this.adapter.mode = 1;
		} else if (activity instanceof ProductEditActivity) {
			this.adapter.mode = 2;
		}
		// Tapping an image opens the picker just as the add button does; the per-item delete
		// control gets DeleteClickListener, and the plain item listener is cleared.
		this.adapter.imageClickListener = this.addClickListener;
		this.adapter.itemClickListener = null;
		this.adapter.setDeleteClickListener(this.itemClickListener);
		this.gridView.setAdapter(this.adapter);
		this.adjustHeight();
	}
	
	// ----------------------------------------------------------------------- //

	public String getString(int resId) {
		return this.activity.getString(resId);
	}
	
	public Resources getResources() {
		return activity.getResources();
	}
	
	public QiniuUploader getUploader() {
		return this.activity.getAccountHelper();
	}
	
	public CommonListeners getLoader() {
		return this.activity.getPhotoHelper();
	}
	
	/**
	 * 抽取上传地址
	 */
	public ArrayList<String> extractKeys(ArrayList<GridImageAdapterBean> beans) {
		// Skips null beans and beans without a key, so only images whose upload succeeded
		// (UploadCallback sets mKey) are returned; three beans with one not yet uploaded yield two
		// keys.
		ArrayList<String> ary = new ArrayList<String>();
		for (GridImageAdapterBean bean : beans) {
			if (bean != null && StringUtils.isNotEmpty(bean.mKey)) {
				ary.add(bean.mKey);
			}
		}
		return ary;
	}

	/**
	 * 调整图片列表高度
	 */
	public void adjustHeight() {
		// Fixes the grid to one row whose height is a quarter of the screen width plus the
		// vertical padding; a 1080 px wide screen with 10 px top and bottom padding gives 290 px.
		// The grid's params must be LinearLayout params.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.gridView.getLayoutParams();
		int height = getResources().getDisplayMetrics().widthPixels / 4 + this.gridView.getPaddingTop()
				+ this.gridView.getPaddingBottom();
		layoutParams.height = height;
		this.gridView.setLayoutParams(layoutParams);
	}

	/**
	 * 图片解码完毕, 执行上传操作
	 */
	public void onBitmapReady(int index, Bitmap bitmap) {
		// Touches the adapter, so it must run on the handler's thread; a bitmap from an unverified
		// user is shown but not uploaded here.
		if (index == RESULT_CODE.PICKER_REQUEST) {
			// 包装为适配器Bean对象
			GridImageAdapterBean bean = new GridImageAdapterBean(activity, bitmap, adapter.imageWidth);
			adapter.addBean(bean);
			adapter.notifyDataSetChanged();// 通知列表刷新
			// 满足用户条件时立即上传
			if (this.getUser().isVerified()) {
				uploadBitmap(bean, false, null);
			}
		}
	}

	/**
	 * 从文件路径加载图片, 这个操作太慢, 禁止放在主线程中执行
	 */
	public void loadBitmaps(int index, ArrayList<String> paths) {
		// A null or empty list starts no thread; each call decodes on its own new thread and sends
		// results back through PostBitmapTask.
		if (index == RESULT_CODE.PICKER_REQUEST && paths != null
				&& !paths.isEmpty()) {
			Thread thread = new Thread(new LoadBitmapsTask(this, paths, index));
			thread.start();
		}
	}
	
	/**
	 * 从文件路径加载图片, 这个操作太慢, 禁止放在主线程中执行
	 */
	public void loadBitmapsWithFlags(int index, ArrayList<String> paths, ArrayList<Boolean> isUploads) {
		// Follows the same flow as loadBitmaps, but through LoadLoggedBitmapsTask.
		if (index == RESULT_CODE.PICKER_REQUEST && paths != null && !paths.isEmpty()) {
			Thread thread = new Thread(new LoadLoggedBitmapsTask(this, paths, index));
			thread.start();
		}
	}

	/**
	 * 上传图片
	 */
	public final void uploadBitmap(GridImageAdapterBean bean, boolean sync, UploadCompletionHandler callback) {
		// A null bean or one with no bytes returns at once, uploading nothing and calling no
		// callback.
		if (bean == null || bean.mBitmapData == null
				|| bean.mBitmapData.length == 0) {
			return;
		}
		// 显示并重置上传进度条
		if (previewView != null) {
			previewView.setVisibility(View.VISIBLE);
			// Resets the bar to zero width before the upload starts; the width change itself is
			// posted to the handler.
			setPreviewWidth(0);
		}
		h options = null;
		// Progress options are built only when there is a bar to draw; otherwise null options are
		// passed.
		if (previewView != null) {
			options = new h(null, null, false, new UploadProgressListener(this), null);
		}
		// UploadCallback records the key on the bean when the upload succeeds and forwards the
		// outcome to callback.
		getUploader().uploadBytes(bean.mBitmapData, this.uploadType, new UploadCallback(this, bean, callback), options);
	}
	
	/**
	 * 根据上传进度百分比换算进度条宽度
	 * @param nPercent
	 * @return 进度条宽度
	 */
	public int computeProgressWidth(double nPercent) {
		// Counts each finished upload (percent 1) as a whole unit and adds the current fraction,
		// averaged over total. Example: total 3, one finished, current at 0.5 gives (1 + 0.5) / 3
		// = 0.5, which is 540 px on a 1080 px screen. At full width, the counters are cleared 250
		// ms later.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int maxWidth = dm.widthPixels;
		// 根据完成情况取平均
		if (nPercent==1) {
			nPercent = 0;
			doneCount ++;
		}
		double percent = (doneCount + nPercent) / total;
		int width = (int) (maxWidth * percent);
		// 检查是否全部完成
		if (width == getResources().getDisplayMetrics().widthPixels) {
			handler.postDelayed(new ResetProgressTask(this), 250L);
		}
		return width;
	}

	/**
	 * 设置进度条宽度
	 */
	public void setPreviewWidth(int width) {
		// Posted so that progress reports arriving from any thread change the view through the
		// handler.
		handler.post(new SetPreviewWidthTask(this, width));
	}

	/**
	 * 手动添加待展示的图片
	 */
	public void addPictures(ArrayList<String> pics) {
		// Prefixes the uploader's base URL to paths that do not start with "http" and leaves empty
		// paths unchanged; beans are added at once, and the refresh is posted to the activity
		// handler.
		if (pics != null && !pics.isEmpty()) {
			for (String path : pics) {
				// 补齐图片路径
				if (StringUtils.isNotEmpty(path) && !path.startsWith("http")) {
					path = QiniuUploader.baseUrl + path;
				}
				String bit = this.activity.getAccountHelper().extractPath(path);
				GridImageAdapterBean bean = new GridImageAdapterBean(this.activity, bit, path, true);
				bean.mPicUrl = path;
				adapter.addBean(bean);
			}
			this.activity.mHandler.post(new RefreshAdapterTask(this));
		}
	}
	
	/**
	 * Clears the beans and the grid; the progress counters are left as they are.
	 */
	public void reset() {
		adapter.clearBeans();
		adapter.notifyDataSetChanged();
	}
	
	public ArrayList<GridImageAdapterBean> getBeans() {
		// The cast relies on the adapter holding GridImageAdapterBean items in an ArrayList.
		return (ArrayList<GridImageAdapterBean>)adapter.getBeans();
	}
	
	/**
	 * Returns the keys of uploaded images in grid order.
	 */
	public ArrayList<String> getKeys() {
		return extractKeys(getBeans());
	}
	
	/**
	 * 获取登录用户信息
	 */
	public User getUser() {
		return this.activity.getCurrentUser();
	}
}
