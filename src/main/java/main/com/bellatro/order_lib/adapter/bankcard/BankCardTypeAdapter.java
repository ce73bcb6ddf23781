/*
 * Feeds an AdapterView one row per BankCardModel, showing its logo and title. getView inflates a
 * row only when no recycled view is given and caches its logo and title views in a
 * BankCardTypeViewHolder kept as the view's tag. It then binds the card at that position. Every
 * row gets the same click listener, and the card is stored under the R.id.tag_first key so the
 * listener can tell which card was tapped.
 */
package main.com.bellatro.order_lib.adapter.bankcard;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;
import main.com.bellatro.order_lib.util.ImageUrls;

/**
 * 展示支持的银行卡类型的Adapter
 *
 */
public class BankCardTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up when the widget next
     * asks; a null list makes getCount throw.
     */
    private List<BankCardModel> bankCards;
    private OnClickListener itemClickListener;

    public BankCardTypeAdapter(Context context, List<BankCardModel> bankCards, OnClickListener itemClickListener) {
        super();
        this.context = context;
        this.bankCards = bankCards;
        this.itemClickListener = itemClickListener;
    }

    public BankCardModel getBankCard(final int position) {
        return this.bankCards.get(position);
    }

    @Override
    public int getCount() {
        return this.bankCards.size();
    }

    @Override
    public Object getItem(final int position) {
        return getBankCard(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order rather than the card.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BankCardTypeViewHolder holder = null;

        if (convertView == null) {
            holder = new BankCardTypeViewHolder(this);
            // The literal is passed as a layout resource id; the holder is built only here, so
            // each inflated row looks up its child views once.
            convertView = View.inflate(this.context, 2130903051, null);

            holder.logoView = (SimpleDraweeView) convertView.findViewById(R.id.product_logo);
            holder.titleView = (TextView) convertView.findViewById(R.id.product_name);

            convertView.setTag(holder);

        } else {
            holder = (BankCardTypeViewHolder) convertView.getTag();
        }

        BankCardModel bankCard = getBankCard(position);

        //load logo
        ImageUrls.loadImage(holder.logoView, bankCard.getLogo());
        holder.titleView.setText(bankCard.getTitle());

        // A keyed tag is used because the plain tag already holds the view holder.
        convertView.setTag(R.id.tag_first, bankCard);
        convertView.setOnClickListener(this.itemClickListener);

        return convertView;
    }

}
