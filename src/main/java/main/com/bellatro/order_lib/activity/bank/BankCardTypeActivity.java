/*
 * Lists the bank card types the server returns so the user can pick one. onCreate sets the layout
 * and calls onAdded, which binds a BankCardTypeAdapter to the shared cards list, starts the type
 * request with BankCardTypeCallback and shows loading. The callback fills cards and posts
 * refreshTask to the base class handler; row clicks go to SelectCardTypeClickListener.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bankcard.BankCardTypeAdapter;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 银行卡类型列表
 */
public class BankCardTypeActivity extends AbstractBaseActivity {

	private Context context;

	/**
	 * Shared with the adapter and filled by BankCardTypeCallback; it stays empty until the reply
	 * arrives.
	 */
	List<BankCardModel> cards = new ArrayList<BankCardModel>();

	BankCardTypeAdapter adapter;

	/** 刷新adapter任务 */
	Runnable refreshTask = new BankCardTypeRefreshTask(this);

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank_card_list);

		context = this;

		onAdded();
	}

	private void onAdded() {
		getCommonHelper().titleText.setText(R.string.bank_card_type);
		getCommonHelper().showBackButton();

		listView = (ListView) findViewById(R.id.bank_card_type_list);

		// selectListener is set by a field initializer, so it already holds a value when onCreate
		// runs, even though it is declared below.
		adapter = new BankCardTypeAdapter(context, cards, selectListener);

		listView.setAdapter(adapter);

		getUserService().getBankCardTypes(new BankCardTypeCallback(this));
		getPhotoHelper().showLoading();
	}

	/** 选择事件 */
	private View.OnClickListener selectListener = new SelectCardTypeClickListener(this);
}
