/*
 * Holds one menu entry (an int id, an icon id and a title) and defines the menu modes, with
 * fromOrdinal mapping an int back to a mode.
 */
package melneren.shopuser.mobileapp.object;

public class ObjMenu {
    public int m_menu_id = 0;
    public int m_menu_icon_id = 0;
    public String m_menu_title = "";

    public ObjMenu(int mode, int iconId, String title ) {
        m_menu_id = mode;
        m_menu_icon_id = iconId;
        m_menu_title = title;
    }

    public enum MENU_MODE {
        MY_INFO,
        TONGJANG_LIST,
        MISU_LIST,
        NOTICE,
        CUSTOMER_LIST,
        SHOP_MESSAGE,
        MESSAGE_LIST,
        PAYMENT_TRANSFER,
        CHARGE_CASH_POINT,
        ADMIN_CONTACT_LIST,
        SET,
        EXIT,
        NONE,;

        /**
         * Cached once because values() builds a new array on every call.
         */
        private static MENU_MODE[] g_all_values = values();

        /**
         * With thirteen constants, index 0 gives MY_INFO, 12 gives NONE itself, and 13 or -1 also
         * fall back to NONE.
         */
        public static MENU_MODE fromOrdinal( int index ) {
            // out-of-range ordinals map to NONE
            if ( g_all_values.length <= index || index < 0 ) {
                return MENU_MODE.NONE;
            }
            return g_all_values[index];
        }
    }
}
