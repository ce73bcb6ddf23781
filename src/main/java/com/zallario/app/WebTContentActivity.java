/*
 * Hosts a web page that comes from the launch intent as inline HTML or a URL, and sets up the
 * title bar from intent extras: a stall edit button, a right-hand button chosen by type, and a
 * back button. PageWebViewClient keeps http and https links inside the app, opening http links in
 * a new instance of this activity when the new-activity flag is set, and hands other schemes and
 * .apk links to the system. ChromeClient drives the progress bar and pushes page titles onto
 * titleHistory, which goBack pops. It also stores the page's file-upload callback and shows a
 * photo picker; onActivityResult later gives the chosen Uri, or null, to that callback and clears
 * it. JsBridge lets page scripts copy text, open native screens and reload, under the name "rmt".
 */
package com.zallario.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.widget.PhotoPickerDialog;
import com.bellatro.android.event.PageLoadErrorEvent;
import com.bellatro.client.android.util.FileUriUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.tencent.smtt.a.a.b.k;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebTContentActivity extends AbstractBaseActivity {
	protected WebView webView;//H5界面
	protected ProgressBar progressBar;
	
	protected View bottomNav;
	protected ImageButton leftButton;//回退
	protected ImageButton rightButton;//下一步
	protected ImageButton refreshButton;//重新加载
	
	private  ConnectivityManager connectivityManager ;
	
	protected String url;
	
	protected String labelTitle;
	protected boolean isMyStalls;

	
	/**
	 * Read from extra_t_html_type: values 1 to 4 pick both the label of the right-hand title
	 * button and the page it opens, and -1 means no such button.
	 */
	private int htmlType = -1;//顶部右边按钮的类型
	/**
	 * These four fields are passed to loadDataWithBaseURL only when the intent carries extra_html;
	 * baseUrl and historyUrl stay null unless they are set before onCreate loads the page.
	 */
	public String baseUrl = null;
	public String encoding = "utf-8";
	public String historyUrl = null;
	public String mimeType = "text/html";
	
	/**
	 * Holds the upload callback the page is waiting on. Every exit path (dialog cancel, each
	 * handled request code) hands it a Uri or null and then sets it to null, so a later file input
	 * can start a new request.
	 */
	public ValueCallback<Uri> filePathCallback;
	private String cameraImagePath = null;//相机返回的路径
	/**
	 * Titles in the order they arrived from onReceivedTitle; goBack drops the newest and shows the
	 * one before it.
	 */
	List<String> titleHistory = new ArrayList<String>();
	private boolean isPickingImage = false;//图片选择器
	private Intent pickIntent;
	 /**
     * 显示选择图片
     */
    private void showImagePicker(){
    	// Offers camera or gallery. The gallery choice starts a GET_CONTENT chooser with request
    	// code 0, and the requestCode == 0 branch of onActivityResult answers the pending
    	// callback.
    	PhotoPickerDialog builder = new PhotoPickerDialog(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reporting null on cancel ends the page's pending file request instead of leaving
                // it open.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                dialog.cancel();
            }
        });
        builder.setItems(new String[]{getString(R.string.text_capture_photo), getString(R.string.text_take_photo_from_gallery)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	isPickingImage = false;
                switch (which) {
                    case 0:
                        // Capture is left to the photo helper; the 202 branch of onActivityResult
                        // falls back to the helper's tempImageFile when the result carries no Uri.
                        getPhotoHelper().takePhoto(200,0,0);
                        break;
                    case 1:
                        pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
    	                pickIntent.setType("image/*");
    	                startActivityForResult(Intent.createChooser(pickIntent, null), 0);
                        break;
                }
            }
        }).show();
    }
    
  
    /**
     * Keeps the title in step with web history. With titles [A, B, C] it removes C and shows B;
     * once only one title is left nothing is removed, so the first page's title stays on screen.
     */
    private void goBack(){
    	webView.goBack();
    	if(titleHistory.size() > 1){
    		titleHistory.remove(titleHistory.size() - 1);
        	getCommonHelper().titleText.setText(titleHistory.get( titleHistory.size() > 0 ? titleHistory.size() - 1 : 0 ));
    	}
    }
	//三个H5按钮的listener
	public final View.OnClickListener bottomNavListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != webView) {
				int id = v.getId();
				if (id == R.id.left) {
					webView.goBack();
				} else if (id == R.id.right) {
					webView.goForward();
				} else if (id == R.id.refresh) {
					webView.reload();
				}
			}
		}
	};
	
	
	/** My Stalls **/
    //编辑listener
    public final View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             Intent intent = new Intent(WebTContentActivity.this, MyStallsEditActivity.class);
             // Request code 235 lets onActivityResult reload the page after the stall is edited.
             startActivityForResult(intent,235);
        }
    };
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful edit, the start URL is reloaded (if there is one) and user info is
		// fetched again; a cancelled edit changes nothing.
		if (requestCode == 235) {
			//编辑保存后刷新内容
	         if (resultCode == Activity.RESULT_OK ) {   
	        	 if(StringUtils.isNotEmpty(url)) {
	            	 webView.loadUrl(url);
	            }
	        	 getUserService().getUserInfo(null);
	        }
		}else if (requestCode ==  202) {
        	// Uses the Uri in the result data first. On RESULT_OK with no Uri, it falls back to
        	// the photo helper's temp file and turns it into a Uri with FileUriUtils; if the file
        	// is gone, a toast is shown and null is delivered.
        	if (null != filePathCallback) {
                Uri path = null;
                if(data != null && resultCode == Activity.RESULT_OK) {
                    path = data.getData();
                }
                
        		if(null == path && resultCode == Activity.RESULT_OK&& getPhotoHelper().tempImageFile != null){
        			if(getPhotoHelper().tempImageFile.exists()){
		                File photoFile = getPhotoHelper().tempImageFile;
		                if (photoFile.exists()) {
		                    path = FileUriUtils.getUriForFile(this, photoFile);
		                    
		                    //更新图库
		                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
		                }
        			}else{
        				Toast.makeText(this, R.string.error_system_camera_take_photo_no_saved, Toast.LENGTH_SHORT).show();
        			}
        		}
                // Always reached inside this branch, so the callback gets exactly one answer,
                // which may be null.
                filePathCallback.onReceiveValue(path);
                filePathCallback = null;
            }
        }
		else if (requestCode == 0 && null != filePathCallback) {
			Uri path = null;
			if(data != null && resultCode == Activity.RESULT_OK){
				path = data.getData(); 
            }
                
            // The cameraImagePath fallback applies only when the result came back OK with no data
            // at all; the file Uri is then announced to the media scanner so the photo shows up in
            // the gallery.
            if(path == null&& data==null && resultCode == Activity.RESULT_OK && cameraImagePath != null){
                File photoFile = new File(cameraImagePath);
                if (photoFile.exists()) {
                    path = Uri.fromFile(photoFile);
                    //更新图库
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
                }
            }
            filePathCallback.onReceiveValue(path);
            filePathCallback = null;
        }
	 }
	
    
    //招商服务，融资服务，委托采购，工厂交易对应的listener
    public final View.OnClickListener typeListener = new View.OnClickListener() {
        // Types 1 to 4 each open WebContentActivity with back enabled and a fixed page with the
        // user's URL parameters appended; any other htmlType makes the click do nothing.
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent();
             switch (htmlType) {
 			case 1:
 				intent = new Intent(getActivity2(),WebContentActivity.class);
 				intent.putExtra("extra_isCan_back", true);
 				intent.putExtra("extra_url", "http://api.fabricmall.example/zml/support/myProSupportPage" + getUserService().getUrlParams());
 				startActivity(intent);
 				break;
 			case 2:
 				intent = new Intent(getActivity2(),WebContentActivity.class);
 				intent.putExtra("extra_isCan_back", true);
 				intent.putExtra("extra_url", "http://api.fabricmall.example/zml/support/myFinanceSupportPage" + getUserService().getUrlParams());
 				startActivity(intent);
 				break;
 			case 3:
 				intent = new Intent(getActivity2(),WebContentActivity.class);
 				intent.putExtra("extra_isCan_back", true);
 				intent.putExtra("extra_url", "http://api.fabricmall.example/zml/support/myDelegatePurchases" + getUserService().getUrlParams());
 				startActivity(intent);
 				break;
 			case 4:
 				intent = new Intent(getActivity2(),WebContentActivity.class);
 				intent.putExtra("extra_isCan_back", true);
 				intent.putExtra("extra_url", "http://api.fabricmall.example/zml/support/myFactoryDeals" + getUserService().getUrlParams());
 				startActivity(intent);
 				break;
 			default:
 				break;
           }
        }
    };
    /**
     * Gives the label that matches typeListener's case and an empty string for any other value;
     * onCreate only calls it when htmlType is not -1.
     */
    private String getTypeTitle(){
    	String title = "";
    	switch (htmlType) {
		case 1:
			title = getResources().getString(R.string.text_mine_service);
			break;
		case 2:
			title = getResources().getString(R.string.text_mine_finance);
			break;
		case 3:
			title = getResources().getString(R.string.text_mine_entrust);
			break;
		case 4:
			title = getResources().getString(R.string.text_mine_orders);
			break;
		default:
			break;
	}
    	return title;
    }

    
    class PageWebViewClient extends WebViewClient {
		private void showProgress() {
			if (null != progressBar) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		private void hideProgress() {
			// Hides the bar only while it is shown, so a second hide (error followed by finish)
			// does nothing.
			if (null != progressBar && progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void a(WebView view, String url) {
			super.a(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Posts PageLoadErrorEvent on the default EventBus for subscribers to react to; super
			// is not called.
			hideProgress();
			EventBus.getDefault().post(new PageLoadErrorEvent());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			super.onPageFinished(view, url);
			
			// The arrows switch to their dark icons while back or forward history exists;
			// leftButton and rightButton are only looked up when bottomNav exists, hence this
			// check.
			if (null != webView && bottomNav != null) {
				leftButton.setImageResource(webView.canGoBack() ? R.drawable.ic_jt_left_dk : R.drawable.ic_jt_left);
				rightButton.setImageResource(webView.canGoForward() ? R.drawable.ic_jt_right_dk : R.drawable.ic_jt_right);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Schemes other than http and https (for example tel: or mailto:) go to the system. If
			// no app can handle them, the link is silently dropped, and returning true stops the
			// web view from trying to load it.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
				}
				return true;
			}

			// The match is case-insensitive and anywhere in the URL, so ".APK" in a query string
			// also hands the link to the system.
			if (url.toLowerCase(Locale.ENGLISH).contains(".apk")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
				}
				return true;
			}
            
			// The start URL always reloads in place. Other http links open a new
			// WebTContentActivity only when this one was itself opened that way, while https links
			// always stay in this view.
			if(null != url && url.equals(WebTContentActivity.this.url)){
				view.loadUrl(url);
			} else if(url.startsWith("http://") && isNewActivity){
				Intent intent = new Intent(getActivity2(), WebTContentActivity.class);
				intent.putExtra("extra_url", url);
				intent.putExtra("extra_booleanNewActivity", true);
				startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			  
			// Returns true on every path because each branch has already loaded or dispatched the
			// URL itself.
			return true;
		}
	}
    class ChromeClient extends WebChromeClient{

		protected ChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
	        // The bar is hidden at 90% rather than waiting for 100%; onPageFinished will hide it
	        // anyway if it is still shown.
	        if (newProgress >= 90 && progressBar.getVisibility() == View.VISIBLE) {
	        	progressBar.setVisibility(View.GONE);
	        }
		}		      
		//加载网页标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("WDK","onReceivedTitle:" + title);
			
			// Empty titles and the one fixed title string are skipped. Each accepted title is both
			// shown and pushed onto titleHistory for goBack.
			if(StringUtils.isNotEmpty(title) && !title.equals("我的店铺")) {
				getCommonHelper().titleText.setText(title);
				titleHistory.add(title);
			}
		}
		//调用相册
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String fileType, String acceptType) {
			// The web view calls this for file inputs; the file and accept types are ignored, so
			// the picker always offers images.
			handleFileChooser(uploadMsg);
		}
		//调用相册
		public void handleFileChooser(ValueCallback<Uri> uploadMsg) {
			Log.d("****", "******************");
			// A null callback is ignored. Otherwise it is stored before the dialog opens, so the
			// cancel listener and onActivityResult can answer it.
			if (null != uploadMsg) {
	            filePathCallback = uploadMsg;
	            showImagePicker();
	        }
		}
		@Override
		public boolean a(WebView view, String url,
				String message, k result) {
			return super.a(view, url,message, result);
		}
	}
   

	/**
	 * Used by onCreate for the content view, so a subclass can supply another layout.
	 */
	public int getLayoutId() {
		return R.layout.web_content;
	}
	@Override
	protected int getAnimationType() {
		return 2;
	}
	/**
	 * With false here, onCreate hides bottomNav unless a subclass overrides this.
	 */
	public boolean shouldShowBottomNav() {
		return false;
	}
	
	
	/**
	 * Needs connectivityManager, which onCreate sets before its first call; no active network
	 * counts as offline.
	 */
	public final boolean isNetworkConnected() {
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
	/**
	 * Set from extra_booleanNewActivity and read by shouldOverrideUrlLoading when it routes http
	 * links.
	 */
	private boolean isNewActivity = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
        
		isNewActivity = getIntent().getBooleanExtra("extra_booleanNewActivity", false);//标识是否新创活动
		boolean isCanBack = getIntent().getBooleanExtra("extra_isCan_back", false);//是否可返回
		
		htmlType = getIntent().getIntExtra("extra_t_html_type", -1);
		
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		
		webView = (WebView) findViewById(R.id.webView);
		bottomNav = findViewById(R.id.bottom_nav);
		
		// The bottom-bar buttons are looked up and wired only when the layout has bottom_nav.
		if(null != bottomNav) {
			leftButton = (ImageButton) bottomNav.findViewById(R.id.left);
			rightButton = (ImageButton) bottomNav.findViewById(R.id.right);
			refreshButton = (ImageButton) bottomNav.findViewById(R.id.refresh);
			
			bottomNav.setVisibility(shouldShowBottomNav() ? View.VISIBLE : View.GONE);
			
			leftButton.setOnClickListener(bottomNavListener);
			rightButton.setOnClickListener(bottomNavListener);
			refreshButton.setOnClickListener(bottomNavListener);
		}
		
		WebSettings settings = webView.getSettings();
		settings.j(true);
		settings.i(true);
		// Online, the default cache mode applies; offline, cached copies are used when present,
		// even stale ones.
		if(this.isNetworkConnected()){
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		settings.setDefaultTextEncodingName("utf-8");
		settings.d(true);
		settings.c(true);
		settings.h(true);
		settings.k(true);
		settings.g(false);
		settings.f(false);
		settings.a(false);
		settings.e(true);
		
		// These calls come after the a(false) above, so with extra_support_zoom set the later true
		// value is the one that stays.
		boolean supportZoom = getIntent().getBooleanExtra("extra_support_zoom", false);
		if(supportZoom){
			settings.a(true);
			settings.b(true);
		}
		
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ChromeClient());

		webView.setBackgroundResource(R.color.stalls_app_bg_color);
		// Page scripts reach JsBridge's annotated methods through the object name "rmt".
		webView.addJavascriptInterface(new JsBridge(), "rmt");
		
		labelTitle = getIntent().getStringExtra("extra_labelTitle");
		isMyStalls = getIntent().getBooleanExtra("extra_isMy_stalls", false);
		Log.i("WDK","labelTitle:"+labelTitle);
		if(StringUtils.isNotEmpty(labelTitle)){
			getCommonHelper().titleText.setText(labelTitle);
		}
		// The stall edit button and the type button share the right-hand slot; the type button is
		// set only when this is not the user's own stall.
		if(isMyStalls){
			getCommonHelper().showRightText(R.string.text_edit, editListener);
		}else{
			getCommonHelper().rightText.setVisibility(View.INVISIBLE);
		}
		
		if(isCanBack){
			getCommonHelper().showLeftBack(backListener);
		}else{
			getCommonHelper().hideBackButton();
		}
		if(htmlType != -1 && !isMyStalls){
			getCommonHelper().showRightText(getTypeTitle(), typeListener);//设置顶部右边按钮
		}
		
		url = getIntent().getStringExtra("extra_url");
		com.umeng.socialize.utils.Log.i("WDK","webContentUrl:" + url);
		// Inline HTML takes priority over the URL. The URL is still kept, for the 235 reload and
		// for the start-URL check in shouldOverrideUrlLoading.
		String html = getIntent().getStringExtra("extra_html");
		if(null != html && html.length() > 0){
			 webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
		}else if(null != url){
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through web history, popping titles, until there is none left, and then
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Same logic as the back key, used for the title bar's back button.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (webView.canGoBack()) {
				goBack();
			}else{
				finish();
			}
			
		}
	};
	
	public final class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public boolean copyText(String text) {
        	 // Returns true only when the clipboard service was obtained; a toast reports the
        	 // outcome either way.
        	 boolean isDone = false;
        	 ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	 if(null != clipboard){
        		 clipboard.setText(text);
        		 isDone = true;
        		 Toast.makeText(WebTContentActivity.this,R.string.text_tips_system_copy_successfully, Toast.LENGTH_SHORT).show();
        	 }else{
        		 Toast.makeText(WebTContentActivity.this,R.string.text_tips_system_copy_failure, Toast.LENGTH_SHORT).show();
        	 }
        	 return isDone;
        }
        
        @JavascriptInterface
        public void openProductDetail(String productId) {
              Log.i("WDK","productId-" + productId);
              if(StringUtils.isNotEmpty(productId)){
            	  Intent intent = new Intent(WebTContentActivity.this,ProductDetailActivity.class);
             	 // A non-numeric productId makes parseLong throw NumberFormatException; an empty
             	 // or null id is skipped.
             	 intent.putExtra("extra_productId", Long.parseLong(productId));
             	 intent.putExtra("extra_booleanIsGroupBuy", true);
             	 startActivity(intent);
              }
              
        }
        @JavascriptInterface
        public void openStoreDetail(String storeId) {
              Log.i("WDK","storeID-" + storeId);
              if(StringUtils.isNotEmpty(storeId)){
            	  Intent intent = new Intent(WebTContentActivity.this,StallsDetailActivity.class);
                  // The same parseLong rule applies to storeId.
                  intent.putExtra("extra_longStoreId", Long.parseLong(storeId));
                  startActivity(intent);
              }
              
         }
        @JavascriptInterface
        public void sendMessage(String userId) {
              Log.i("WDK","userID-" + userId);
              if(StringUtils.isNotEmpty(userId)){
            	  Intent intent = new Intent(WebTContentActivity.this,MessageListActivity.class);
                  // userId is passed as the raw string under extra_longUid, and the activity is
                  // started through the photo helper.
                  intent.putExtra("extra_longUid", userId);
                  getPhotoHelper().startActivity(intent);
              }
              
        }
        
        @JavascriptInterface
        public void refresh() {
              // Bridge calls do not arrive on the main thread, so the reload is posted to the UI
              // thread, where web view methods must run.
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      webView.reload();
                  }
              });
        }
      }
}
