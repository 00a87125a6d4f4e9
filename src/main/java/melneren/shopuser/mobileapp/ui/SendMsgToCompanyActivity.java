/*
 * Shows the activity_send_msg_to_company layout under the sub toolbar, whose back button finishes
 * the activity. When AppDoc.mSendToMsgTarget is set, it fills the addressee line from that
 * target's target_name; it never reads or sends a message.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.widget.TextView;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.object.ObjSendMsgTarget;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 메시지 보내기 화면. It shows the sub toolbar and the addressee its opener set in
 * AppDoc.mSendToMsgTarget, nothing more.
 */
public class SendMsgToCompanyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg_to_company);

        // When this check fails, only checkAppErrorExit runs, so neither the toolbar nor the
        // addressee line is set.
        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_send_msg_to_company);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);

        ObjSendMsgTarget target = getAppCore().getAppDoc().mSendToMsgTarget;
        // With no target set, the addressee view keeps whatever text the layout gives it.
        if (target != null) {
            TextView targetView = findViewById(R.id.tvw_msg_target);
            // text_msg_target is a format string with target_name as its one argument.
            targetView.setText(String.format(getString(R.string.text_msg_target), target.target_name));
        }
    }
}
