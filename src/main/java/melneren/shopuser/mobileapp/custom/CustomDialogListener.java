package melneren.shopuser.mobileapp.custom;

/**
 * Button callbacks of the AppCore alerts: ok for the right (affirmative) button, cancel for the
 * left button and for back, center for the middle one.
 */
public interface CustomDialogListener {
    void onOkClickListener();

    void onCancelClickListener();

    void onCenterClickListener();
}
