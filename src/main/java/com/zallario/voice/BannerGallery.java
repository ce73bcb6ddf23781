/*
 * Drives an image banner made of a GuideGallery fed by an ImageGalleryAdapter, a row of indicator
 * dots, and an optional placeholder image. The constructor sizes the gallery to the screen width
 * at a 640:600 ratio, and it wires item clicks to open LookImageActivity with all URLs plus the
 * tapped one. setImages rebuilds the adapter and the dots from the non-empty URLs and starts the
 * selection near Integer.MAX_VALUE / 2. The select listener then maps any position back to a dot
 * with position % count. autoScroll re-posts itself on the activity's handler every intervalMillis
 * and advances only while unpaused with more than one image.
 */
package com.zallario.voice;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zallario.R;
import com.zallario.adapter.ImageGalleryAdapter;
import com.zallario.adapter.bean.ImageGalleryAdapterBean;
import com.zallario.app.LookImageActivity;
import com.zallario.widget.GuideGallery;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerGallery {

    public View view;

    private ViewGroup container;

    public GuideGallery gallery;

    public ImageView indicatorView;

    public ImageGalleryAdapter adapter;

    /**
     * Delay in milliseconds between autoScroll runs; 3000 means one step every three seconds.
     */
    public int intervalMillis = 3000;

    public int screenWidth;

    public int galleryHeight;

    /**
     * One dot per image, in image order; filled only when more than one image is set, and indexed
     * by the select listener with the folded position.
     */
    final List<ImageView> indicators = new ArrayList<ImageView>();

    /**
     * While true, autoScroll keeps re-posting itself but does not move the gallery.
     */
    public boolean paused = false;

    /**
     * Number of non-empty URLs accepted by the last setImages call; used as the modulus for
     * mapping positions to dots and as the guard for auto-scrolling.
     */
    int count = 0;

    AbstractBaseActivity activity;

    /**
     * The activity's mHandler, taken in the constructor; autoScroll posts itself here.
     */
    Handler handler;

    private final AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions run far beyond the image count, so the modulo folds them back: with 3
            // images, position 1073741824 gives index 1, the second dot.
            int index = position % count;
            // Only the dot at index gets the ringed drawable; every other dot is reset to the
            // plain one, so a stale highlight never remains.
            for (int i = 0; i < indicators.size(); i++) {
                if (index == i) {
                    // 得到图片索引后的处理
                    indicators.get(i).setImageResource(R.drawable.bg_circle_white_rim_circle_dark_pane);
                } else {
                    indicators.get(i).setImageResource(R.drawable.bg_circle_dark_pane);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's bean at that position; a null item makes the click do nothing.
            ImageGalleryAdapterBean item = (ImageGalleryAdapterBean) parent.getItemAtPosition(position);
            if (item != null) {
                Intent intent = new Intent(activity, LookImageActivity.class);
                // Passes the full URL list and the tapped URL under these two extra keys, then
                // starts the viewer with a fade.
                intent.putExtra("extra_imageUrlArray", adapter.getImageUrls());
                intent.putExtra("extra_imageUrl", item.mImageUrl);
                activity.startActivityWithFade(intent);
            }
        }
    };

    public final Runnable autoScroll = new Runnable() {

        @Override
        public void run() {
            // With 0 or 1 image there is nothing to advance to, so only the re-post below happens.
            if (!paused && count > 1) {
                // Moves one item right by simulating a D-pad right key press, with a null event.
                gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            // Re-posts unconditionally, so the loop keeps running even while paused, until its
            // callbacks are removed from the handler.
            handler.postDelayed(autoScroll, intervalMillis);
        }
    };

    public BannerGallery(AbstractBaseActivity activity, View view) {
        this.activity = activity;
        handler = this.activity.mHandler;
        this.view = view;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Keeps a 640:600 ratio to the screen width: 1080 px wide gives (int)(1080 / 640 * 600) =
        // (int)1012.5 = 1012.
        galleryHeight = (int) (screenWidth / 640d * 600d);
        container = (ViewGroup) view.findViewById(R.id.indicator_container);
        gallery = (GuideGallery) view.findViewById(R.id.image_gallery);
        indicatorView = (ImageView) view.findViewById(R.id.iv_image_gallery_indicator);
        adapter = new ImageGalleryAdapter(activity, gallery);
        adapter.width = screenWidth;
        adapter.height = galleryHeight;
        gallery.setOnItemClickListener(clickListener);
        // Clears any dots already present in the inflated indicator container before setImages
        // adds its own.
        this.container.removeAllViews();

        ViewGroup.LayoutParams galleryParam = gallery.getLayoutParams();
        galleryParam.height = galleryHeight;
        gallery.setLayoutParams(galleryParam);
        // The placeholder image is optional in the layout; when present it takes the gallery's
        // height so the two occupy the same space.
        if (indicatorView != null) {
            ViewGroup.LayoutParams bannerParam = indicatorView.getLayoutParams();
            bannerParam.height = galleryHeight;
            indicatorView.setLayoutParams(bannerParam);
        }
    }

    public final void setImages(List<String> imageUrls) {
        // Resets count so that it reflects only the URLs from this call.
        count = 0;
        adapter.clearBeans();
        if (imageUrls != null && imageUrls.size() > 0) {
            for (String url : imageUrls) {
                // Blank URLs are skipped and not counted, so count can be smaller than
                // imageUrls.size().
                if (StringUtils.isNotEmpty(url)) {
                    adapter.addBean(new ImageGalleryAdapterBean(url));
                    count++;
                }
            }

        }
        // The banner view is made visible even when no image was added.
        view.setVisibility(View.VISIBLE);
        gallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Old dots are removed from both the container and the list before rebuilding, so repeated
        // calls do not stack dots.
        container.removeAllViews();
        indicators.clear();
        // A single image gets no dots, no start selection and no selection listener.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View indicatorView = activity.getLayoutInflater().inflate(R.layout.view_guide_gallery_indicator, null);
                ImageView imageView = (ImageView) indicatorView.findViewById(R.id.iv_guide_gallery_indicator);
                imageView.setImageResource(R.drawable.bg_circle_dark_pane);
                // The first dot starts ringed, matching the start selection aligned to image 0
                // below.
                if (i == 0) {
                    imageView.setImageResource(R.drawable.bg_circle_white_rim_circle_dark_pane);
                }
                indicators.add(imageView);
                container.addView(indicatorView);
            }
            // 设置最中间位置
            int selection = Integer.MAX_VALUE / 2;
            // 对齐到第一张图片
            selection = selection - (selection % count);
            gallery.setSelection(selection);
            gallery.setOnItemSelectedListener(selectListener);
        }
        if (indicatorView != null) {
            // The placeholder shows only when no image was added and is hidden otherwise.
            indicatorView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
        // Any accepted image leads to onStart and none to onStop; both bodies are empty.
        if (count > 0) {
            onStart();
        } else {
            onStop();
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

}
