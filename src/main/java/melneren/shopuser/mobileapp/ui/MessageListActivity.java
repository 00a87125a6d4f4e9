/*
 * Shows the activity_message_list layout under the sub toolbar. The toolbar title is set here, its
 * back button finishes the activity, and the button tint follows AppDoc's mSkin.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 메시지 목록 화면. The code only opens it, so it shows the sub toolbar (title, back) and nothing more.
 */
public class MessageListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        // When this check fails, only checkAppErrorExit runs and the toolbar is never bound.
        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_message_list);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);
    }
}
