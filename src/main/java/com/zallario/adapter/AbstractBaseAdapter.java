/*
 * Base list adapter that keeps rows in an ArrayList of AdapterBean objects and takes the count,
 * items and ids from that list. The constructor picks up the activity helper and image loader only
 * when the context is an AbstractBaseActivity, otherwise both stay null. The add, remove and clear
 * methods change the list without telling observers, so a caller must call notifyDataSetChanged to
 * refresh the view.
 */
package com.zallario.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.zallario.AbstractBaseActivity;
import com.zallario.helper.ActivityHelper;
import com.zallario.service.DataServiceManager;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractBaseAdapter extends BaseAdapter {

    protected Context context;

    private ImageLoader imageLoader;

    protected final LayoutInflater inflater;

    protected final ViewGroup parent;

    /** 数据列表 */
    protected final ArrayList items;

    /** 数据服务管理器 */
    private final DataServiceManager dataService;

    protected final Handler uiHandler;

    private ActivityHelper activityHelper;

    /**
     * The Handler is created on the calling thread's looper, so the adapter must be built on a
     * thread that has one, normally the UI thread.
     */
    public AbstractBaseAdapter(Context context, ViewGroup parent) {
        this.uiHandler = new Handler();
        this.context = context;
        this.parent = parent;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.dataService = DataServiceManager.getInstance(context);
        if (context instanceof AbstractBaseActivity) {
            activityHelper = ((AbstractBaseActivity) context).getResourceHelper();
            imageLoader = ((AbstractBaseActivity) context).imageLoader;
        }
    }

    /**
     * 清除列表
     */
    public void clear() {
        items.clear();
    }

    /**
     * 数据变化重置
     */
    public void onDataReset() {

    }

    /**
     * Shifts later items down by one; the cast fails if a non-AdapterBean was added through
     * addItems.
     */
    public AbstractBaseAdapter$AdapterBean removeItem(int position) {
        return (AbstractBaseAdapter$AdapterBean) items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when items are removed.
        return position;
    }

    public AbstractBaseAdapter$AdapterBean getItemAt(int position) {
        return (AbstractBaseAdapter$AdapterBean) items.get(position);
    }

    /**
     * Returns the backing list itself, so changes made by the caller change the adapter's data.
     */
    public Collection getItems() {
        return items;
    }

    public boolean addItem(AbstractBaseAdapter$AdapterBean newItem) {
        return items.add(newItem);
    }

    public boolean addItems(Collection values) {
        return items.addAll(values);
    }

    public final ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public final ImageLoader getImageLoader() {
        return imageLoader;
    }
    
    public final Resources getResources(){
        return context.getResources();
    }

}
