/*
 * Shows a swipeable gallery of the images whose URLs come in the launching intent, and saves the
 * image on the current page. onCreate builds one PhotoView per URL and opens on the page whose URL
 * matches the single-URL extra. The pager adapter attaches a view when its page is instantiated
 * and loads its bitmap through mImageLoader. Once loaded, the bitmap is kept as a tag on the view.
 * The save listener reads that tag for the current page, so a page can be saved only after its
 * load has finished. Saving tries the media store first and falls back to writing a JPEG under
 * external storage.
 */
package com.zallario.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**大图浏览
 * 
 * @see uk.co.senab.photoview.PhotoView
 */
public class LookImageActivity extends AbstractBaseActivity{
	
	ProgressBar progressBar;
	ViewPager viewPager;
	
	/**当前显示图片的URL*/
	private String imageUrl;
	
	/** 全部URL */
	ArrayList<String> imageUrls;
	
	/** PhotoView控件列表 */
	ArrayList<PhotoView> photoViews;

	/** 保存 */
	private final View.OnClickListener saveClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// photoViews and imageUrls are built in parallel in onCreate, so the pager index
			// addresses both lists.
			int pos = viewPager.getCurrentItem();
			PhotoView photoView = photoViews.get(pos);
			String url = imageUrls.get(pos);
			
			if(photoView != null ){
				// The tag is set only in the loader's onResponse, so saving a page that is still
				// loading, or failed to load, does nothing.
				if(photoView.getTag(R.id.look_imageview_tag) == null){
					return;
				}
				
				Bitmap bitmap = (Bitmap) photoView.getTag(R.id.look_imageview_tag);
				if(bitmap != null && !bitmap.isRecycled()){
					
					// Keeps the text after the last slash, e.g. "x/y/b.png" gives "b.png"; with no
					// slash lastIndexOf gives -1, so the whole URL is used.
					String fileName = url.substring(url.lastIndexOf("/")+1);
					
					// insertImage returns the new content URI as a string, or null when the insert
					// fails; an empty or null result takes the file fallback below.
					String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(),
							bitmap, fileName, "");
					
					if(StringUtils.isNotEmpty(imgUrl)){
						
						Toast.makeText(LookImageActivity.this, R.string.save_success, 
								Toast.LENGTH_SHORT).show();
					} else {
						/** 文件名没有扩展名时加上“.jpg” */
						String path = "/acmeapp/images/"+(fileName.lastIndexOf(".") == -1 ? fileName + ".jpg" : fileName);
						
						// The path gets ".jpg" only when the name has no dot anywhere: "b" becomes
						// "/acmeapp/images/b.jpg", while "b.png" is kept as is.
						File cachedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
						
						// Creates the images directory if it is absent; the result of mkdirs is
						// not checked here.
						cachedFile.getParentFile().mkdirs();
						
						//然后将目标图片复制到以上路径中
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						// Always encodes as JPEG at quality 90, whatever the file name's extension
						// says.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
						
						if(IOUtils.writeFile(cachedFile, outputStream.toByteArray())){
							
							Toast.makeText(LookImageActivity.this, 
									"已保存至手机sd卡 " + path, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LookImageActivity.this, R.string.save_failed, 
									Toast.LENGTH_SHORT).show();
						}
	
					}
				}
			}
		}
	};
	
	@Override
	protected int getAnimationType() {
		return 1;
	}
	
	/**PhotoView控件适配器*/
	private PagerAdapter pagerAdapter = new PagerAdapter(){

		// The view is only detached; it stays in photoViews with its bitmap tag, so
		// instantiateItem can add it again.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(photoViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One page per URL, since photoViews is sized from imageUrls.
			return photoViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(photoViews.get(position));
			final PhotoView photoView = photoViews.get(position);
			photoView.setOnClickListener(getCommonHelper().leftClickListener);
			// One progress bar serves every page; each request shows it here and hides it on its
			// own response.
			progressBar.setVisibility(View.VISIBLE);
			
			// Volley's ImageLoader calls onResponse right away, with a null bitmap when the image
			// is not cached, and again once it arrives.
			mImageLoader.get(imageUrls.get(position), new ImageLoader.ImageListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					
					progressBar.setVisibility(View.GONE);
					// Skips the immediate null-bitmap callback, so the view and its save tag are
					// set only with a real bitmap.
					if(response != null && response.getBitmap()!=null){
						photoView.setImageBitmap(response.getBitmap());
						photoView.setTag(R.id.look_imageview_tag, response.getBitmap());
					}
				}});
			
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the PhotoView returned by instantiateItem.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.setContentView(R.layout.look_image_activity);
		super.onCreate(savedInstanceState);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		imageUrl = getIntent().getStringExtra("extra_imageUrl");
		imageUrls = getIntent().getStringArrayListExtra("extra_imageUrlArray");
		
		// Without a current URL the activity finishes, but the title and buttons below are still
		// set up.
		if(StringUtils.isEmpty(imageUrl)){
			finish();
		} else {
			
			if(imageUrls == null){
				imageUrls = new ArrayList<String>();
			}
			
			/** 如果没有传入多图URL组，则取出当前的imageUrl */
			if(imageUrls.isEmpty() && StringUtils.isNotEmpty(imageUrl)){
				imageUrls.add(imageUrl);
			}
			
			/** 当前对象的位置 */
			int pos = 0;
			// With duplicates the last matching index wins; if nothing matches, the pager starts
			// at page 0.
			for(int i=0;i<imageUrls.size();i++){
				if(imageUrl.equals(imageUrls.get(i))){
					pos = i;
				}
			}
			
			photoViews = new ArrayList<PhotoView>(imageUrls.size());
			
			for(int i=0;i<imageUrls.size();i++){
				// All views are created up front, but each image loads only when the pager
				// instantiates its page.
				PhotoView photoView = new PhotoView(this);
				photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				photoViews.add(photoView);
			}
			
			viewPager.setAdapter(pagerAdapter);
			// Must follow setAdapter, since the current item is resolved against the adapter's
			// count.
			viewPager.setCurrentItem(pos);
		}
		
		getCommonHelper().titleText.setText(R.string.look_image_title);
		//返回按钮
		getCommonHelper().showBackButton();
		
		//保存按钮
		getCommonHelper().showRightText(R.string.save, saveClickListener);
	}
	
	ControllerListener imageLoadListener = new BaseControllerListener(){
		@Override
		public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
			onImageSet(id, (ImageInfo)imageInfo, anim);
		}
		
		public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
		}
		
		@Override
		public void onFailure(String id, Throwable throwable) {
		}
	};
	
}
