/*
 * Screen where the user enters a new bank card and sends it through the user service. On creation
 * it checks BankInfoStore for a saved holder name; if one exists, the name, mobile and ID number
 * fields are filled from the store and locked, with the ID shown partly hidden. Tapping the card
 * type field opens BankCardTypeActivity with request code 0, and onActivityResult takes the chosen
 * BankCardModel back. Tapping the area field builds a two-column province/city picker once and
 * reuses it. The confirm button validates the fields in a fixed order, then sends the card with
 * AddBankCardCallback, which reads noSavedInfo and the edit fields back from this activity.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.dialog.NumberPickerDialog;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.utils.ValidatorUtils;

import java.util.ArrayList;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;
import main.com.bellatro.order_lib.util.BankInfoStore;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends AbstractBaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; AddBankCardCallback reads it to reach BankInfoStore.
	 */
	Context context;

	/** 银行卡类型 */
	private EditText bankTypeEdit;

	/** 银行卡号码 */
	private EditText cardNumberEdit;

	/** 持卡人姓名 */
	EditText nameEdit;

	/** 手机号码 */
	EditText mobileEdit;

	/** 身份证号 */
	EditText idNumberEdit;

	/** 所在市区 */
	EditText areaEdit;

	/**
	 * Full ID number from the store when saved info exists. The edit field then holds only the
	 * partly hidden form, so submission uses this value instead of the field text.
	 */
	private String idNumber;

	/** 省一级区域参数 */
    CityAreaConstant.CityArea provinceArea;
    /** 市一级区域参数 */
    CityAreaConstant.CityArea cityArea;
    /** 区/县级区域参数 */
    CityAreaConstant.CityArea townArea;

	private Button confirmButton;

	/**
	 * 地区选择控件
	 */
	NumberPickerDialog areaPicker;

	/** 选中的银行类型 */
	private BankCardModel selectedCard;

	/** 未保存持卡人信息时为 true */
	boolean noSavedInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		context = this;
		// An empty stored name counts as no saved holder info. This must be set before initViews,
		// because fillSavedInfo reads it to decide whether to prefill and lock the holder fields.
		noSavedInfo = "".equals(BankInfoStore.getInstance(context).getName()) ? true : false;
		initViews();
	}

	/**
	 * Turning off both focus modes keeps the field from taking keyboard input while its text stays
	 * visible.
	 */
	private void disableEditing(EditText view) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
	}

	private void initViews() {
		getCommonHelper().titleText.setText(R.string.add_bank_card);
		getCommonHelper().showBackButton();

		cardNumberEdit = (EditText) findViewById(R.id.card_number_edit);
		bankTypeEdit = (EditText) findViewById(R.id.bank_card_type_edit);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		mobileEdit = (EditText) findViewById(R.id.mobile_edit);
		confirmButton = (Button) findViewById(R.id.confirm_bt);
		areaEdit = (EditText) findViewById(R.id.bank_card_area_edit);
		idNumberEdit = (EditText) findViewById(R.id.id_card_number_edit);

		areaEdit.setOnClickListener(this);
		bankTypeEdit.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		fillSavedInfo();
	}

	private void fillSavedInfo() {
		if (!noSavedInfo) {
			nameEdit.setText(BankInfoStore.getInstance(context).getName());
			mobileEdit.setText(BankInfoStore.getInstance(context).getMobile());
			idNumber = BankInfoStore.getInstance(context).getIdNumber();
			// The ID is shown as its first 3 characters, 11 asterisks and its last 4, so an
			// 18-character number stays 18 characters long on screen; the full value stays in
			// idNumber.
			idNumberEdit.setText(idNumber.substring(0, 3) + "***********"
					+ idNumber.substring(idNumber.length() - 4));

			disableEditing(nameEdit);
			disableEditing(mobileEdit);
			disableEditing(idNumberEdit);
		}

	}

	/**
	 * Checks the fields top to bottom, stops at the first failure and shows one toast for it. A
	 * card number needs at least 15 characters, so 14 digits fails here even before the card type
	 * is checked. Returns true only when all checks pass.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.please_input_bank_card_number);
			return false;
		} else if (cardNumberEdit.getText().toString().length() < 15) {
			getPhotoHelper().showToast(R.string.bank_card_number_is_not_correct);
			return false;
		} else if (selectedCard == null) {
			getPhotoHelper().showToast(R.string.please_select_bank_card_type);
			return false;
		} else if (TextUtils.isEmpty(areaEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.please_input_the_area_where_bank_card_located);
			return false;
		} else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.please_input_the_holder_name);
			return false;
		} else if (TextUtils.isEmpty(idNumberEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.please_input_the_id_number);
			return false;
		} else if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.please_input_the_mobile);
			return false;
		} else if (!ValidatorUtils.isMobileNumber(mobileEdit.getText().toString())) {
			getPhotoHelper().showToast(R.string.invaild_mobile_number);
			return false;
		}

		return true;
	}

	/**
	 * Builds the area picker on the first call only; later calls show the same dialog, so the
	 * preselection reflects the area text as it was at the first tap.
	 */
	public void onAdded() {
        int firstSelect = -1;
        int secondSelect = -1;
        if(areaPicker == null) {
            areaPicker = new NumberPickerDialog(this);

            ArrayList<CityAreaConstant.CityArea> firstAreaList = new ArrayList<CityAreaConstant.CityArea>(CityAreaConstant.getFirstCityAreas());
            ArrayList<CityAreaConstant.CityArea> secondAreaList = new ArrayList<CityAreaConstant.CityArea>();
            String text = areaEdit.getText().toString();
            String[] areas = null;
            // The area text is read as province and city names separated by one space, the same
            // form the submit step splits. Blank text leaves areas null, which selects the first
            // province and first city.
            if (StringUtils.isNotEmpty(text.trim())) {
                areas = text.split(" ");
            }
            if (areas != null) {
                for (int i = 0; i < firstAreaList.size(); ++i) {
                    if (firstAreaList.get(i).areaName.equals(areas[0])) {
                        firstSelect = i;
                        break;
                    }
                }
                // A province name not found in the list falls back to index 0.
                if (firstSelect == -1) {
                    firstSelect = 0;
                }
            } else {
                firstSelect = 0;
            }
            // Loads the cities of the selected province so the second column matches the first;
            // provinceArea and cityArea take the starting selections.
            if (!firstAreaList.isEmpty()) {
                provinceArea = firstAreaList.get(firstSelect);
                secondAreaList.addAll(CityAreaConstant.getCityAreas(firstAreaList.get(firstSelect).areaID));
            }

            if (areas != null) {
                for (int i = 0; i < secondAreaList.size(); ++i) {
                    // areas[1] is the second word of the area text, matched against the city names
                    // of the selected province.
                    if (secondAreaList.get(i).areaName.equals(areas[1])) {
                        secondSelect = i;
                        break;
                    }
                }
                if (secondSelect == -1) {
                    secondSelect = 0;
                }
            } else {
                secondSelect = 0;
            }
            if (!secondAreaList.isEmpty()) {
                cityArea = secondAreaList.get(secondSelect);
            }

            // The city listener is created first because the province listener takes it, along
            // with the shared secondAreaList.
            CityWheelListener onSelectListener2 = new CityWheelListener(this, secondAreaList);
            ProvinceWheelListener onSelectListener1 = new ProvinceWheelListener(this, firstAreaList, secondAreaList, onSelectListener2);
            AreaConfirmClickListener clickListener = new AreaConfirmClickListener(this);

            areaPicker.setFirstPicker(CityAreaConstant.getCityAreaNames(firstAreaList), firstSelect, onSelectListener1);
            areaPicker.setSecondPicker(CityAreaConstant.getCityAreaNames(secondAreaList), secondSelect, onSelectListener2);
            areaPicker.setConfirmListener(clickListener);
        }

        areaPicker.show();
    }

	/**
	 * Request code 0 is the one used to open BankCardTypeActivity. The chosen card arrives under
	 * the bank_card extra and its title is shown in the type field; a cancelled result leaves
	 * selectedCard unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0
				&& resultCode == Activity.RESULT_OK) {
			selectedCard = (BankCardModel) data.getSerializableExtra("bank_card");

			if (selectedCard != null) {
				bankTypeEdit.setText(selectedCard.getTitle());
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bank_card_type_edit:
			startActivityForResult(new Intent(context, BankCardTypeActivity.class), 0);
			break;
		case R.id.bank_card_area_edit:
			onAdded();
			break;
		case R.id.confirm_bt:
			if (validateInput()) {
				getPhotoHelper().showLoading();
				// When holder info was prefilled, idNumber already holds the full stored number,
				// so the field text is used only when nothing was stored or the stored value is
				// empty.
				if (noSavedInfo || TextUtils.isEmpty(idNumber)) {
					idNumber = idNumberEdit.getText().toString();
				}
				// Bank type is sent as a string, and the area text is split on a space into its
				// first and second words for province and city. The loading shown above is hidden
				// by AddBankCardCallback.
				getUserService().addBankCard(cardNumberEdit.getText().toString(),
						selectedCard.getBankType() + "",
						nameEdit.getText().toString(),
						mobileEdit.getText().toString(), idNumber,
						areaEdit.getText().toString().split(" ")[0],
						areaEdit.getText().toString().split(" ")[1],
						new AddBankCardCallback(this));
			}
			break;

		default:
			break;
		}
	}

}
