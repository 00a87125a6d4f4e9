package melneren.shopuser.mobileapp;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Colours of the app's skins: the default skin and the night skin (15). AppDoc.mSkin 0 means no
 * skin loaded yet.
 */
public class ProjectColor {
    public static final int SKIN_DEFAULT = 1;
    public static final int SKIN_NIGHT = 15;

    // 저장된 스킨 이름이 없으면 기본 스킨
    public static int getLoadSkin(String skinName) {
        return "night".equals(skinName) ? SKIN_NIGHT : SKIN_DEFAULT;
    }

    public static void setButtonTint(Activity activity, ImageView view, int skin) {
        int color = (SKIN_NIGHT == skin) ? 0xFFB0BEC5 : Color.WHITE;
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * The window draws behind a transparent status bar; BaseActivity colours the strip behind it
     * (getStatusBarColorRes), so the window's own status-bar colour stays transparent for every skin.
     */
    public static void setStatusBarColor(Activity activity, int skin) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getFabMainOpenedColor() {
        return 0xFF757575;
    }

    public static int getFabMainColor(int skin) {
        return (SKIN_NIGHT == skin) ? 0xFF424242 : 0xFFF28C28;
    }

    /**
     * 0: the dim background resource behind the open menu; any other value: transparent (colour 0).
     */
    public static int getFabBackgroundResource(int mode) {
        return (0 == mode) ? R.color.core_fab_menu_dim : Color.TRANSPARENT;
    }

    public static int getBackButtonBackgroundTintColor(int skin) {
        return R.color.core_back_button_tint;
    }
}
