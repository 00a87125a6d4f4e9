/*
 * Callback for controller events: a sender passes one APP_NOTIFY code and an optional data object
 * to onRecvControllerEvent.
 */
package melneren.shopuser.mobileapp.event;

public interface IAppNotify {

    void onRecvControllerEvent(APP_NOTIFY notifyCode, Object data);

    /**
     * Events travel as msg.what = ordinal() and are decoded with fromOrdinal on the receiving side.
     */
    enum APP_NOTIFY {
        /**
         * The encoding is by position, so adding or reordering constants changes every later
         * ordinal on both sides.
         */
        WEB_RECV_JSON,
        WEB_RECV_FAIL,
        SOCKET_CONNECT_SUCCESS,
        SOCKET_CONNECT_FAIL,
        SOCKET_DISCONNECTED,
        SOCKET_USER_RECONNECT,
        SERVER_NOTICE_BOARD,
        LIST_DATA_RELOAD,
        LIST_DATA_CHANGE,
        CHANGE_MAIN_SCREEN_FAB_MARGIN,
        SHOW_ERROR_MESSAGE;

        /**
         * values() returns a new array on each call, so one copy is cached; fromOrdinal indexes it
         * directly and throws ArrayIndexOutOfBoundsException for a negative or too large ordinal.
         */
        private static final APP_NOTIFY[] allValues = values();

        public static APP_NOTIFY fromOrdinal(int ordinal) {
            return allValues[ordinal];
        }
    }
}
