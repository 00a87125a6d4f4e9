package melneren.shopuser.mobileapp.ui.point;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import melneren.shopuser.mobileapp.databinding.ActivityChargeCashPointBinding;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.tsutility.TsMoneyInputWatcher;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 캐시 충전. The amount is typed in money format. The card-charge part shows only when the shop may
 * charge by card and its operating state (with the charge agency) is loaded, and its button opens
 * the card charge of the shop's PG agency with the amount.
 */
public class ChargePointActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mOperatingState.shop_card_charge_agency_cd of the Payster page; every other agency charges
     * through the KICC form, which sends the agency code with its request.
     */
    public static final int AGENCY_PAYSTER = 2;

    public ActivityChargeCashPointBinding binding = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChargeCashPointBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        binding.edtChargeAmount.addTextChangedListener(new TsMoneyInputWatcher(binding.edtChargeAmount));

        ObjLoginInfoHttp info = getAppCore().getAppDoc().mLoginInfoHttp;
        boolean cardCharge = info.isCardChargeEnabled > 0 && getAppCore().getAppDoc().mOperatingState != null
                && !ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_HIDE_SHOP_CASH_CARD_CHARGE.isEnabled(info.company_shop_config_flag);
        binding.layoutCardCharge.setVisibility(cardCharge ? View.VISIBLE : View.GONE);

        binding.btnCardCharge.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == binding.btnClose) {
            finish();
        } else if (view == binding.btnCardCharge) {
            String amount = binding.edtChargeAmount.getText().toString();
            Intent intent;
            if (getAppCore().getAppDoc().mOperatingState != null
                    && AGENCY_PAYSTER == getAppCore().getAppDoc().mOperatingState.shop_card_charge_agency_cd) {
                intent = ChargeByPaysterActivity.Companion.getStartIntent(this, amount);
            } else {
                intent = ChargeByKiccActivity.getStartIntent(this, amount);
            }
            startActivityWithFadeInOut(intent);
        }
    }
}
