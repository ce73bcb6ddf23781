/*
 * Lets the user withdraw wallet funds to a chosen bank card. Tapping the card field opens
 * MyBankActivity for a result, and the returned card is kept and shown by its bank title and the
 * last four digits of its number. Each time the screen resumes, it asks the user service for the
 * wallet balance, and ExportCashBalanceCallback writes the result into balance and balanceText.
 * Submit checks the card, the amount and the balance, then hands the amount text and the card ID
 * to a PasswordPopup.
 */
package main.com.bellatro.order_lib.activity.exportcash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractBaseActivity;

import main.com.bellatro.order_lib.activity.bank.MyBankActivity;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;
import main.com.bellatro.order_lib.popup.PasswordPopup;

/**
 * 提现页面
 */
public class ExportCashActivity extends AbstractBaseActivity implements View.OnClickListener {
    private Context context;

    private EditText bankCardEdit;
    private EditText amountEdit;
    private Button submitButton;
    TextView balanceText;

    private BankCardModel bankCard;
    /**
     * Starts at 0 and is set by ExportCashBalanceCallback, so until the first load succeeds any
     * positive amount exceeds it and is refused.
     */
    double balance;

    private void onAdded() {
        getCommonHelper().titleText.setText(R.string.export_cash);
        getCommonHelper().showBackButton();
        bankCardEdit = (EditText) findViewById(R.id.et_bank_card);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        balanceText = (TextView) findViewById(R.id.bank_balance_tv);
        submitButton = (Button) findViewById(R.id.btn_submit);
        bankCardEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used when the card field opens MyBankActivity; a
        // cancelled pick leaves the previous card in place.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            bankCard = (BankCardModel) data.getSerializableExtra("bank_card");
            // Shows the title followed by the last four characters of the card number, e.g. a
            // number ending in 4321 gives title(4321).
            bankCardEdit.setText(bankCard.getBankTitle() + "("
                    + bankCard.getCardNo().substring(bankCard.getCardNo().length() - 4, bankCard.getCardNo().length())
                    + ")");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_bank_card) {
            Intent intent = new Intent(context, MyBankActivity.class);
            intent.putExtra("types", 1);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.btn_submit) {
            double amount = 0;
            // Empty or non-numeric text parses to 0, so "abc" ends at the zero-or-negative toast,
            // while an empty field is caught earlier by its own check.
            try {
                amount = Double.parseDouble(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                amount = 0;
            }
            // Only the first failing check shows a toast, in this order: card, empty amount, zero or
            // negative, over balance.
            if (bankCard == null) {
                getPhotoHelper().showToast(R.string.pls_choose_bank_card);
            } else if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                getPhotoHelper().showToast(R.string.pls_choose_amount);
            } else if (amount <= 0) {
                getPhotoHelper().showToast(R.string.cannot_less_zero);
            } else if (amount > balance) {
                getPhotoHelper().showToast(R.string.withdraw_no_sufficient_fund);
            } else {
                // Example: with a balance of 100, "150" gets the insufficient-funds toast and "50"
                // opens the popup; the popup receives the raw text, not the parsed double.
                new PasswordPopup(context, amountEdit.getText().toString(), bankCard.getBankCardID()).showAtBottom();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_lib_activity_export_cash);
        context = this;
        onAdded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the balance is current after returning from another screen;
        // the callback dismisses the loading indicator on success, on a failure code and on error.
        getPhotoHelper().showLoading();
        getUserService().loadWalletBalance(new ExportCashBalanceCallback(this));
    }
}
