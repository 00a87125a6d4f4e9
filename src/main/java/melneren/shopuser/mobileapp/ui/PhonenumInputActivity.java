package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 전화번호 입력 화면. Nothing opens it; it shows the sub toolbar (title, back) and nothing more. It
 * is a pre-login screen (BaseActivity exempts it), so it does not check the login state.
 */
public class PhonenumInputActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenum_input);

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_phonenum_input);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);
    }
}
