/*
 * Shows a shop contract whose fields are loaded from the server, and lets the user submit it when
 * opened through getIntentForContractSign. onCreate sends the load request, and the JSON reply
 * arrives through onRecvControllerEvent. handleJsonEvent then fills the views from
 * ShopAgreement.result. When a save reply reports ret_cd 1, the screen returns RESULT_OK to its
 * caller and closes.
 */
package melneren.shopuser.mobileapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ShopAgreement;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

public class ContractActivity extends BaseActivity implements View.OnClickListener {


    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar bar = getSupportActionBar();
        if(bar == null)
            return;

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);

        //타이틀
        TextView titleText = myToolbar.findViewById(R.id.toolbar_title);
        titleText.setText("가맹점 직영 계약서");
        //백버튼
        myToolbar.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);


        // The skin value from the shared app document picks the tint for the back arrow.
        int skin = getAppCore().getAppDoc().mSkin;
        AppCompatImageView imageview = findViewById(R.id.view_btn_back);
        ProjectColor.setButtonTint(this, imageview, skin);
    }
    private void handleJsonEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        if(payload != null) {
            ProtocolHttpRest protocolHttpRest = (ProtocolHttpRest) payload;
            switch(protocolHttpRest.getProcName()) {
                case CONTRACT_AGREEMENT_LOAD:
                    // The agreement is read from a static result field, not from the payload. If
                    // it is still null, nothing on screen changes.
                    ShopAgreement agreement = ShopAgreement.result;
                    if(agreement == null) {
                        break;
                    }
                    ((TextView)findViewById(R.id.contract_date)).setText(agreement.contract_date);
                    ((TextView)findViewById(R.id.biz_name)).setText(agreement.biz_name);
                    ((TextView)findViewById(R.id.biz_ceo_name)).setText(agreement.biz_ceo_name);
                    ((TextView)findViewById(R.id.biz_num)).setText(agreement.biz_num);
                    ((TextView)findViewById(R.id.tel_num)).setText(agreement.tel_num);
                    ((TextView)findViewById(R.id.biz_addr)).setText(agreement.biz_addr);
                    ((TextView)findViewById(R.id.biz_email)).setText(agreement.biz_email);

                    // TODO: 한번 만들어 놓고 setSpan으로 고쳐 놓기.
                    // contract_date must have at least three dash-separated fields. Fewer fields
                    // throw ArrayIndexOutOfBoundsException, and null throws NullPointerException.
                    String day[] = agreement.contract_date.split("-");
                    // The year, month and day pieces fill the slots in order. %2s and %3s are
                    // minimum widths, so a month of 5 becomes " 5" and a day of 1 becomes "  1".
                    final String sContractdate = String.format("%1s년 %2s월 %3s일", day[0], day[1], day[2]);
                    ((TextView)findViewById(R.id.contractDate2)).setText(sContractdate);

                    // The contractContent string must contain one format specifier for biz_name.
                    // This overload needs API 24.
                    String contractString = String.format(getResources().getString(R.string.contractContent), agreement.biz_name);
                    // Converts the resource's HTML markup into styled spans. The SPANNABLE buffer
                    // type keeps them as spans in the TextView.
                    Spanned html = Html.fromHtml(contractString, Html.FROM_HTML_MODE_LEGACY);
                    ((TextView)findViewById(R.id.contractContent)).setText(html, TextView.BufferType.SPANNABLE);

                    break;

                case CONTRACT_AGREEMENT_SAVE:
                    // Success is read from the shared procedure result in the app document, not
                    // from the payload. Any other ret_cd leaves the screen open.
                    if(getAppCore().getAppDoc().mProcedureResult.ret_cd == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

            }
        }
    }

    public static Intent getIntentForContractSign(Context context) {
        Intent i = new Intent(context, ContractActivity.class);
        // Read in onCreate. When true, the agreement checkbox and the second date are hidden, and
        // the OK button is wired to postAgreement.
        i.putExtra("KEY_SIGN", true);
        return i;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.toolbar_btn_back:
            case R.id.btn_close:
                // Both ids run the normal back handling and do not post anything.
                onBackPressed();
                break;

            case R.id.btn_ok:
                postAgreement();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);

        setupToolbar();
        // The reply arrives later as a WEB_RECV_JSON event carrying CONTRACT_AGREEMENT_LOAD.
        requestAgreementInfo();

        // Without this flag, this class gives btn_ok no listener, so only the sign flow reaches
        // postAgreement.
        boolean isSign = getIntent().getBooleanExtra("KEY_SIGN", false);
        if (isSign) {
            findViewById(R.id.cbAgreement).setVisibility(View.GONE);
            findViewById(R.id.contractDate2).setVisibility(View.GONE);
            findViewById(R.id.btn_ok).setOnClickListener(this);
        }
    }

    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        // Events that arrive while the app core is missing, the app is exiting, or this screen is
        // hidden go straight to the base class.
        if (getAppCore() == null
                || getAppCore().isAppExit()
                || !isActivityVisible()) {
            super.onRecvControllerEvent(event, payload);
            return;
        }

        switch(event) {
            case WEB_RECV_JSON:
                handleJsonEvent(event, payload);
                break;

            default:
                super.onRecvControllerEvent(event, payload);
                break;
        }
    }

    //서명 post
    public void postAgreement() {
        // Sends no arguments. The outcome comes back as a CONTRACT_AGREEMENT_SAVE reply handled in
        // handleJsonEvent.
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.CONTRACT_AGREEMENT_SAVE, null, null, null, false, null);
    }

    //서명 요청(read)
    public void requestAgreementInfo() {
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.CONTRACT_AGREEMENT_LOAD, null, null, null, false, null);
    }
}
