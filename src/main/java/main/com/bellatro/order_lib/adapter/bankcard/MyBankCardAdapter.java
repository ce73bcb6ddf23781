/*
 * Lists the user's saved bank cards, each row showing the holder name, bank title, formatted card
 * number and bank logo. Rows are inflated only when no recycled view is passed; the four child
 * views are cached in a MyBankCardViewHolder kept as the view's tag, then filled from the card at
 * that position. Clicks are optional: a listener given through setItemClickListener is attached,
 * together with the card under R.id.tag_first, the next time each row is bound.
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
import main.com.bellatro.order_lib.util.BankCardViewHelper;

/**
 * 我的银行卡列表的adapter
 *
 */
public class MyBankCardAdapter extends BaseAdapter {

    /**
     * Held by reference and read on each getCount and getView call; a null list makes getCount
     * throw.
     */
    private List<BankCardModel> bankCards;
    private Context context;
    /**
     * Stays null until setItemClickListener is called; while null, getView attaches no click
     * handling.
     */
    private OnClickListener itemClickListener;

    public MyBankCardAdapter(Context context, List<BankCardModel> bankCards) {
        super();
        this.context = context;
        this.bankCards = bankCards;
    }

    public BankCardModel getBankCard(final int position) {
        return this.bankCards.get(position);
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyBankCardViewHolder holder;
        if (convertView == null) {
            // The literal is passed as a layout resource id.
            convertView = View.inflate(this.context, 2130903253, null);
            holder = new MyBankCardViewHolder(this);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_peson);
            holder.bankTitleView = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.cardNoView = (TextView) convertView.findViewById(R.id.tv_carnumber);
            holder.logoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_banklogo);


            convertView.setTag(holder);
        } else {
            holder = (MyBankCardViewHolder) convertView.getTag();
        }

        BankCardModel bankCard = getBankCard(position);
        //load data
        holder.nameView.setText(bankCard.getName());
        // Only the card number is reformatted, through BankCardViewHelper.formatCardNo; name and
        // bank title are shown as stored.
        holder.cardNoView.setText(BankCardViewHelper.formatCardNo(bankCard.getCardNo()));
        holder.bankTitleView.setText(bankCard.getBankTitle());
        //load logo
        ImageUrls.loadImage(holder.logoView, bankCard.getLogo());

        // The card goes under a keyed tag because the plain tag holds the view holder.
        if (this.itemClickListener != null) {
            convertView.setTag(R.id.tag_first, bankCard);
            convertView.setOnClickListener(this.itemClickListener);
        }

        return convertView;
    }

}
