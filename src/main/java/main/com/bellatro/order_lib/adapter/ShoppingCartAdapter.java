/*
 * Backs an expandable cart list where each group is a store header and each child is a product
 * row. The data sits in two parallel lists, with groupItems at index i heading the products at
 * childItems index i. Row views bind beans, and taps on checkboxes or quantity controls change
 * those beans directly. Quantity changes are saved through ShoppingCartStore, then the checked
 * total is recomputed for the registered listener and the list is redrawn. setData and clear swap
 * the contents without notifying the view, so callers refresh it themselves. Deleting the last
 * product posts an OrderRefreshEvent.
 */
package main.com.bellatro.order_lib.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.qiniu.CommonListeners;

import java.util.ArrayList;

import main.com.bellatro.order_lib.cart.ShoppingCartStore;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.event.OrderRefreshEvent;
import main.com.bellatro.order_lib.util.ImageUrls;

/**
 * <p>购物车商品适配器, ExpandableListView
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {
    
    /**
     * Store headers. Each header's storeId ties it to its products, and position i must line up
     * with the product list at childItems index i.
     */
    private ArrayList<ShoppingCartProductBean> groupItems;
    private ArrayList<ArrayList<ShoppingCartProductBean>> childItems;
    /**
     * Receives every recalculated total. It stays null until setTotalPriceListener is called.
     */
    private OnTotalPriceChangeListener totalPriceListener;
    Context context;
    
    /**
     * Raised while the adapter itself writes a quantity into a row's field, so the text watcher
     * does not treat that fill as a user edit. It starts true, so nothing is saved before the
     * first bind finishes.
     */
    boolean ignoreTextChange = true;

    /**
     * Starts with empty lists; content arrives through setData.
     */
    public ShoppingCartAdapter(Context context) {
        super();
        this.context = context;
        this.groupItems = new ArrayList<ShoppingCartProductBean>();
        this.childItems = new ArrayList<ArrayList<ShoppingCartProductBean>>();
    }

    public ShoppingCartProductBean getGroupBean(int groupPosition) {
        return groupItems.get(groupPosition);
    }
    
    /**
     * Throws IndexOutOfBoundsException for positions outside the current lists.
     */
    public ShoppingCartProductBean getChildBean(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    /**
     * Empties both lists but notifies neither the list view nor the total listener.
     */
    public void clear() {
        groupItems.clear();
        childItems.clear();
    }

    /**
     * <p>设置组元素状态
     */
    public void setChildrenChecked(int groupPosition, boolean isChecked) {
        // Only sets the bean flags; the caller recomputes the total and refreshes, as the store
        // checkbox handler does.
        ArrayList<ShoppingCartProductBean> shoppingCartProductBeans = childItems.get(groupPosition);
        for(ShoppingCartProductBean shoppingCartProductBean : shoppingCartProductBeans) {
            shoppingCartProductBean.isChecked = isChecked;
        }
    }
    
    /**
     * <p>删除商品
     */
    public void removeProduct(long productId) {
        // Searches every store for a product with this id. On a match it removes the product,
        // drops that store's list if it is now empty, and stops scanning that store.
        for(int i = 0; i < childItems.size(); i ++) {
            for(int j = 0; j < childItems.get(i).size(); j ++) {
                ShoppingCartProductBean child = childItems.get(i).get(j);
                if(child.productId == productId) {
                    childItems.get(i).remove(child);
                    
                    //判断此商家是否被删空
                    if(childItems.get(i).isEmpty()) {
                        childItems.remove(i);
                    }
                    
                    break;
                }
            }
        }
        
        // Then removes the first header whose storeId no remaining product shares, and stops right
        // away because groupItems is being iterated with for-each.
        for(ShoppingCartProductBean group : groupItems) {
            boolean hasChild = false;
            for(int i = 0; i < childItems.size(); i ++) {
                for(int j = 0; j < childItems.get(i).size(); j ++) {
                    ShoppingCartProductBean child = childItems.get(i).get(j);
                    if(group.storeId == child.storeId) {
                        hasChild = true;
                    }
                }
            }
            
            if(!hasChild) {
                groupItems.remove(group);
                break;
            }
        }
        
        // Recomputed after both lists shrink, so a deleted checked product no longer counts toward
        // the total.
        updateTotalPrice();
        
        notifyDataSetChanged();
        // Once no stores are left, an OrderRefreshEvent goes out on the default EventBus for
        // subscribers to react to the emptied cart.
        if(getGroupCount() == 0) {
            EventBus.getDefault().post(new OrderRefreshEvent());
        }
    }
    
    /**
     * <p>设置商家和商品数据
     */
    public void setData(ArrayList<ShoppingCartProductBean> groupItems, ArrayList<ArrayList<ShoppingCartProductBean>> childItems) {
        // Copies the entries of the given outer lists into the adapter's own lists, so later
        // changes to the caller's outer lists don't reach the adapter. The inner product lists and
        // the beans stay shared, and no refresh is triggered.
        this.groupItems.clear();
        this.childItems.clear();
        this.groupItems.addAll(groupItems);
        this.childItems.addAll(childItems);
    }
    
    /**
     * <p>设置合计金额变化回调
     */
    public void setTotalPriceListener(OnTotalPriceChangeListener listener) {
        this.totalPriceListener = listener;
    }
    
    /**
     * <p>更新总计金额并回调
     */
    public void updateTotalPrice() {
        //更新合计
        double totalPrice = 0.0;
        // Worked example: checked items at 12.5 × 2 and 3.0 × 1 give 25.0 + 3.0 = 28.0. Unchecked
        // items add nothing, and a cart with nothing checked reports 0.0.
        ArrayList<ShoppingCartProductBean> products = getCheckedProducts();
        for(ShoppingCartProductBean product : products) {
            totalPrice += product.productPrice * product.orderQuantity;
        }
        
        // Throws NullPointerException if setTotalPriceListener was never called.
        totalPriceListener.onTotalPriceChanged(totalPrice);
    }
    
    /**
     * <p>更新商家选中状态
     */
    public void updateGroupChecked(int groupPosition) {
        // A store counts as checked only when every one of its products is. For example, two
        // checked and one unchecked give false, and an empty product list leaves it true.
        boolean isAllChildChecked = true;
        ArrayList<ShoppingCartProductBean> children = childItems.get(groupPosition);
        for(ShoppingCartProductBean child : children) {
            if(!child.isChecked) {
                isAllChildChecked = false;
            }
        }
        
        ShoppingCartProductBean group = getGroupBean(groupPosition);
        group.isChecked = isAllChildChecked;
    }

    /**
     * <p>获取所有选中的商品
     */
    public ArrayList<ShoppingCartProductBean> getCheckedProducts() {
        // Walks store by store and product by product, so the result keeps list order.
        ArrayList<ShoppingCartProductBean> checkedProducts = new ArrayList<ShoppingCartProductBean>();
        
        for(int i = 0; i < childItems.size(); i ++) {
            for(int j = 0; j < childItems.get(i).size(); j ++) {
                ShoppingCartProductBean child = childItems.get(i).get(j);
                if(child.isChecked) {
                    checkedProducts.add(child);
                }
            }
        }
        return checkedProducts;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * every item of ListView<p>
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ProductViewHolder holder;
        
        final ShoppingCartProductBean productBean = getChildBean(groupPosition, childPosition);
            
        // Only a freshly inflated row builds its holder and text watcher. A recycled row gets both
        // back from the view's tag, so each view carries exactly one watcher.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_shopping_cart_product, null);
            holder = new ProductViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.nameView);
            holder.priceView = (TextView) view.findViewById(R.id.priceView);
            holder.unitView = (TextView) view.findViewById(R.id.unitView);
            holder.quantityView = (EditText) view.findViewById(R.id.quantityView);
            holder.pictureView = (SimpleDraweeView) view.findViewById(R.id.pictureView);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.increaseButton = (Button) view.findViewById(R.id.increaseButton);
            holder.decreaseButton = (Button) view.findViewById(R.id.decreaseButton);
            holder.divider = view.findViewById(R.id.divider);
            holder.bottomDivider = view.findViewById(R.id.bottomDivider);
            holder.quantityView.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!ignoreTextChange) {
                        String qty = s.toString();
                        // Empty text is skipped, so clearing the field keeps the previous quantity
                        // until a number is typed.
                        if(StringUtils.isNotEmpty(qty)) {
                            int quantity = Integer.parseInt(qty);
                            // Reads the bean from the field's tag instead of capturing
                            // productBean, because this watcher outlives the bind that created it
                            // and the row may now show another product.
                            ShoppingCartProductBean boundBean = (ShoppingCartProductBean) holder.quantityView.getTag();
                            boundBean.orderQuantity = quantity;
                            // Saves the typed quantity and recomputes the total; unlike the button
                            // handlers, this path does not call notifyDataSetChanged.
                            ShoppingCartStore.updateProduct(boundBean);
                            updateTotalPrice();
                        }
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            });
            // Keeps the holder on the view so the else branch can recover it when the view comes
            // back recycled.
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        } 
        
        //商品图标
        ImageUrls.loadImageSized(holder.pictureView, productBean.productPic, 120, 120);
            
        // 商品名称
        holder.nameView.setText(productBean.productName);
        //商品价格和单位
        holder.priceView.setText(NumberUtils.toThousandSymbolString(productBean.productPrice));
        // A unit of "box" is shown as "/box" beside the price.
        holder.unitView.setText("/" + productBean.productUnit);

        //商品数量
        ignoreTextChange = true;
        holder.quantityView.setTag(productBean);
        holder.quantityView.setText(String.valueOf(productBean.orderQuantity));
        ignoreTextChange = false;

      //处理底部下划线
        if(childPosition < getChildrenCount(groupPosition) - 1) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
        
        //添加点击事件的响应逻辑
        holder.checkBox.setChecked(productBean.isChecked);
        // Listeners are replaced on every bind so they capture this bind's bean and positions, not
        // those from when the view showed another row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean's flag, then forces the box to match it, so the bean's state
                // decides what is shown.
                productBean.isChecked = !productBean.isChecked;
                CheckBox checkBox = (CheckBox) v;
                checkBox.setChecked(productBean.isChecked);
                
                //更新组复选状态
                updateGroupChecked(groupPosition);
                
                //更新总合计
                updateTotalPrice();
                
                //刷新列表
                notifyDataSetChanged();
            }
        });

        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The quantity never drops below zero: 1 becomes 0, while 0 becomes -1 and is
                // reset to 0. The product stays in the cart, and the save and recompute still run.
                productBean.orderQuantity--;
                if(productBean.orderQuantity < 0) {
                    productBean.orderQuantity = 0;
                }
                //更新列表
                ShoppingCartStore.updateProduct(productBean);
                updateTotalPrice();
                notifyDataSetChanged();
            }
        });
        
        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press adds one, then saves and recomputes. The rebind from
                // notifyDataSetChanged rewrites the field while the ignore flag is raised, so the
                // watcher does not save a second time.
                productBean.orderQuantity++;
                //更新列表
                ShoppingCartStore.updateProduct(productBean);     
                updateTotalPrice();
                notifyDataSetChanged();
            }
        });
        
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only products without a positive userBidId open the detail screen, which
                // receives productId under the key extra_productId. For other products the tap
                // does nothing.
                if(productBean.userBidId <= 0) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("extra_productId", productBean.productId);
                    context.startActivity(intent);
                }
            }
        });
        
        view.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v) {
                final long productId = productBean.productId;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.ui_positive_delete_item_text);
                // Together with setCanceledOnTouchOutside(false) below, neither the back key nor
                // an outside touch dismisses the dialog, so the user must choose delete or cancel.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ui_positive_delete_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes from the saved cart first, then from the adapter lists. That
                        // second step recomputes the total, refreshes the list and may post the
                        // empty-cart event.
                        ShoppingCartStore.removeProduct(productId);
                        removeProduct(productId);
                    }
                });
                builder.setNegativeButton(R.string.ui_negative_cancel_text, CommonListeners.CLOSE_CLICK_LISTENER);
                
                AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(false);
                // Returning true consumes the long press, so the row's click handler does not
                // also run.
                return true;
            }
        });
        
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Gives the number of stores; an empty list gives 0.
        return groupItems.size() == 0 ? 0 : groupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * every item of ListView<p>
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_shopping_cart_store, null);
            viewHolder = new GroupViewHolder(this);
            viewHolder.storeNameView = (TextView) view.findViewById(R.id.storeNameView);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.storeCheckBox);
            view.setTag(viewHolder);
        }else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        
        final ShoppingCartProductBean group = getGroupBean(groupPosition);
        //商家名称显示
        viewHolder.storeNameView.setText(group.storeName);
        
        //商家复选框
        viewHolder.checkBox.setChecked(group.isChecked);
        // Toggles the store's flag and copies it onto all of its products, so one tap checks or
        // unchecks the whole store before the total is recomputed.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.isChecked = !group.isChecked;
                CheckBox checkBox = (CheckBox) v;
                checkBox.setChecked(group.isChecked);
                
                setChildrenChecked(groupPosition, group.isChecked);
                
                updateTotalPrice();
                
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
