/*
 * TypeToken subclass that gives Gson the List<BankCardModel> generic type when MyBankCallback
 * parses the card list.
 */
package main.com.bellatro.order_lib.activity.bank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

class MyBankListToken extends TypeToken<List<BankCardModel>> {
	final MyBankCallback callback;

	MyBankListToken(MyBankCallback callback) {
		this.callback = callback;
	}
}
