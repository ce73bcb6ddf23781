/*
 * Shows the user's saved bank cards and links to AddBankCardActivity. The list is fetched again in
 * every onResume, so returning from the add screen reloads it; MyBankCallback with request type 0
 * replaces the cards list and posts refreshTask. The intent extra types picks the row action: 1
 * attaches SelectBankCardClickListener, 0 or a missing extra attaches DeleteBankCardClickListener,
 * and any other value attaches none. MyBankCallback with type 1 removes pendingCard from the list
 * on success.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bankcard.MyBankCardAdapter;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 银行卡列表
 */
public class MyBankActivity extends AbstractBaseActivity implements View.OnClickListener {

	Context context;

	List<BankCardModel> cards = new ArrayList<BankCardModel>();

	MyBankCardAdapter adapter;

	/** 刷新adapter任务 */
	Runnable refreshTask = new MyBankRefreshTask(this);

	ListView listView;

	private LinearLayout addCardLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_bank_card);

		context = this;

		onAdded();
	}

	private void onAdded() {
		getCommonHelper().titleText.setText(R.string.my_bank_cards);
		getCommonHelper().showBackButton();

		addCardLayout = (LinearLayout) findViewById(R.id.add_card_layout);

		addCardLayout.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.my_cards_list);

		adapter = new MyBankCardAdapter(context, cards);

		// The default of 0 means an intent without this extra gets the delete listener.
		int types = getIntent().getIntExtra("types", 0);

		if (types == 1) {
			adapter.setItemClickListener(selectListener);
		} else if (types == 0){
			adapter.setItemClickListener(deleteListener);
		}

		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading shown here is hidden by MyBankCallback on a reply or an error.
		getUserService().getMyBankCards(new MyBankCallback(this, 0));
		getPhotoHelper().showLoading();
	}

	private View.OnClickListener selectListener = new SelectBankCardClickListener(this);

	BankCardModel pendingCard;

	private View.OnClickListener deleteListener = new DeleteBankCardClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_layout:
			startActivity(new Intent(context, AddBankCardActivity.class));
			break;

		default:
			break;
		}
	}
}
