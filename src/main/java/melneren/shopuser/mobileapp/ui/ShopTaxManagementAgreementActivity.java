/*
 * Agree calls goMainActivity. Refuse, the toolbar's back button and the system back key all call
 * closeApp, so back never simply returns to an earlier screen.
 */
package melneren.shopuser.mobileapp.ui;

import android.content.Intent;
import android.os.Bundle;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 세금 관리 동의. IntroActivity opens it (and finishes) when the shop needs the tax-management
 * agreement. Agree goes on to MainActivity; refuse or back exits the app as IntroActivity's
 * closeApp does.
 */
public class ShopTaxManagementAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_tax_management_agreement);

        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_shop_tax_management_agreement);
        // The toolbar's back button closes the app rather than calling finish.
        toolbar.toolbarBtnBack.setOnClickListener(v -> closeApp());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);

        findViewById(R.id.btn_agree).setOnClickListener(v -> goMainActivity());
        findViewById(R.id.btn_refuse).setOnClickListener(v -> closeApp());
    }

    @Override
    public void onBackPressed() {
        closeApp();
    }

    public final void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity in this task and closes the activities
        // above it, instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityWithFadeInOut(intent);
        // Finishing here keeps this screen from reappearing when back is pressed on MainActivity.
        finish();
    }

    public final void closeApp() {
        // The core is released only when there is one.
        if (getAppCore() != null)
            AppCore.releaseInstance();

        // Sends the whole task to the background before this activity finishes.
        moveTaskToBack(true);
        finish();
    }
}
