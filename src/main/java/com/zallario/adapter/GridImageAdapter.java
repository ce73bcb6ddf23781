/*
 * Drives a grid of image cells, four by default, that show picked pictures, an optional extra cell
 * and placeholder artwork. getView sorts each position into one of three cases: a cell backed by a
 * bean, the cell just after the last bean when mode is 1, or an empty cell whose artwork depends
 * on mode and on the resource ids given to the constructor. Delete buttons carry their position as
 * a tag, so one shared listener can act on any cell. showAll turns the grid into a list of all
 * beans, with delete buttons hidden and no item click listener.
 */
package com.zallario.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallario.R;
import com.zallario.view.SquareImageView;
import com.zallario.voice.ImageUrlUtil;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;

public class GridImageAdapter extends AbstractBaseAdapter{

    /**
     * Target size in pixels for loaded pictures: 60 dp scaled by screen density, so 120 px at
     * density 2.
     */
    private int imageSizePx;

    /**
     * Chooses the artwork for cells past the data. Mode 1 adds the extra cell right after the last
     * bean, modes 0 and 2 use the fixed set of four drawables, and every other value uses the
     * constructor's resource ids.
     */
    public int mode = 0;
    /**
     * Stays 0 until getView records a cell's width. A view that has not been laid out yet reports
     * 0, so this may take several calls to hold a real width.
     */
    public int imageWidth = 0;
    public View.OnClickListener imageClickListener;
    public View.OnClickListener itemClickListener;
    View.OnClickListener deleteClickListener;
    private boolean showAll;
    private int firstImageResId, secondImageResId, thirdImageResId, fourthImageResId;

    public GridImageAdapter(Context context, ViewGroup layout){
        super(context, layout);
        imageSizePx = DisplayUtil.dip2px(60, mContext.getResources().getDisplayMetrics().density);
    }

    public GridImageAdapter(AbstractBaseActivity activity, ViewGroup layout, boolean showAll){
        super(activity, layout);
        this.showAll = showAll;
        imageSizePx = DisplayUtil.dip2px(60, mContext.getResources().getDisplayMetrics().density);
    }

    public GridImageAdapter(AbstractBaseActivity activity, ViewGroup layout, int firstImageResId, int secondImageResId, int thirdImageResId, int fourthImageResId){
        super(activity, layout);
        this.firstImageResId = firstImageResId;
        this.secondImageResId = secondImageResId;
        this.thirdImageResId = thirdImageResId;
        this.fourthImageResId = fourthImageResId;
        imageSizePx = DisplayUtil.dip2px(60, mContext.getResources().getDisplayMetrics().density);
    }

    public int getDataCount(){
        return mBeans.size();

    }

    /**
     * The listener is attached only when a cell view is first created, so it must be set before
     * the grid draws its cells.
     */
    public void setDeleteClickListener(View.OnClickListener listener){
        deleteClickListener = listener;
    }

    @Override
    public int getCount(){
        // Without showAll the grid always reports four cells, whatever the bean count: beans past
        // the fourth are not shown, and missing beans become empty cells.
        return showAll ? mBeans.size() : 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        GridImageViewHolder holder;
        if(convertView == null){
            holder = new GridImageViewHolder(this);
            convertView = mInflater.inflate(R.layout.item_forum_reply_image, null);
            holder.imageView =  (SquareImageView) convertView.findViewById(R.id.replyImageIv);
            holder.deleteView = (ImageView)convertView.findViewById(R.id.deleteIv);
            holder.deleteView.setOnClickListener(deleteClickListener);
            convertView.setTag(holder);
        }else{
            holder = (GridImageViewHolder)convertView.getTag();
        }
        // Set on every bind, because a recycled cell may now sit at another position.
        holder.deleteView.setTag(position);
        if (position < getDataCount()){
            GridImageAdapterBean bean = ((GridImageAdapterBean)getBean(position));
            if(bean != null){
                // A URL wins over a bitmap. A bitmap counts only while it has not been recycled,
                // and a bean with neither is shown as an empty placeholder.
                if(StringUtils.isNotEmpty(bean.mPicUrl) || (bean.mRoundSimpleBitmap != null && !bean.mRoundSimpleBitmap.isRecycled())){
                    if(StringUtils.isNotEmpty(bean.mPicUrl)){
                        // The URL is extended with a resize suffix built from imageSizePx, and the
                        // same size is passed to the loader.
                        getImageLoader().get(bean.mPicUrl+ImageUrlUtil.buildResizeSuffix(imageSizePx, imageSizePx), AbstractBaseActivity.createImageListener(holder.imageView, R.drawable.bg_failed_image, mContext), imageSizePx, imageSizePx);
                    }else{
                        holder.imageView.setImageBitmap(bean.mRoundSimpleBitmap);
                    }
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.imageView.setBackgroundResource(R.drawable.bg_fg_black_soild_line_view_block);
                }else{
                    holder.deleteView.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.bg_fg_black_soild_line_view_block);

                }
            }
        }else if(position == getDataCount() && mode == 1){
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.bg_fg_black_soild_line_view_block);
            holder.imageView.setBackgroundResource(R.drawable.replysmallimagerightbgiv);
            holder.imageView.setVisibility(View.VISIBLE);
        }else{
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.bg_fg_black_soild_line_view_block);
            if(mode == 2 || mode == 0){
                switch(position){
                    case 0:
                        holder.imageView.setBackgroundResource(R.drawable.settings_account);
                        break;
                    case 1:
                        holder.imageView.setBackgroundResource(R.drawable.settings_msgreminder);
                        break;
                    case 2:
                        holder.imageView.setBackgroundResource(R.drawable.settings_spaceclean);
                        break;
                    case 3:
                        holder.imageView.setBackgroundResource(R.drawable.settings_suggestion);
                        break;
                }
            }else{
                holder.deleteView.setVisibility(View.GONE);
                // Each constructor resource id is used only for its own position and only when it
                // is positive. The first two constructors leave all four at 0, so those grids fall
                // through to the default URIs.
                if (firstImageResId > 0 && position == 0) {
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/" + firstImageResId));
                } else if (secondImageResId > 0 && position == 1) {
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/" + secondImageResId));
                } else if (thirdImageResId > 0 && position == 2) {
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/" + thirdImageResId));
                } else if (fourthImageResId > 0 && position == 3) {
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/" + fourthImageResId));
                } else {
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/2130838198"));
                    holder.imageView.setImageURI(Uri.parse("res://com.zallario/2130837560"));
                }
            }
            // In mode 1 every empty cell gets this background, whatever its position.
            if(mode == 1){
                holder.imageView.setBackgroundResource(R.drawable.reply_image_bg);
            }
        }
        if(showAll){
            holder.deleteView.setVisibility(View.GONE);
        }
        if(!showAll){
            holder.imageView.setOnClickListener(itemClickListener);
        }
        if(imageWidth <= 0){
            imageWidth = holder.imageView.getWidth();
        }
        return convertView;
    }
}
