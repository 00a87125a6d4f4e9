package melneren.shopuser.mobileapp.ui.base;

import androidx.fragment.app.Fragment;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.event.IAppNotify;

/**
 * Base of the app's fragments. Events reach a fragment through its activity, which calls
 * onRecvControllerEvent on the current fragment.
 */
public class BaseFragment extends Fragment {

    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY notifyCode, Object data) {
    }

    public AppCore getAppCore() {
        return AppCore.getInstance();
    }

    // BaseActivity.checkAppLife 와 같은 조건
    public boolean checkAppLife() {
        AppCore appCore = getAppCore();
        return appCore != null
                && appCore.getRetroServer() != null
                && appCore.getAppDoc() != null
                && appCore.getAppDoc().mLoginInfoHttp != null;
    }
}
