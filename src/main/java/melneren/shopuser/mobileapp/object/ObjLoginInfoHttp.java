package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjLoginInfoHttp {
    /**
     * Each constant is a single-bit mask to AND against an int flag word. A set feature tests
     * non-zero, as in (flags & MASK) != 0.
     */
    public static final int
            RUNNING_ORDER_CANCEL = 0x01, //진행오더 배차취소

    // 진행 오더 카운트 (작업오더, 배차대기, 배차오더 카운트 표시여부 리스트에서 사용)
    WAIT_COUNT_VIEW = 0x04,             // 0100
            RUNNING_COUNT_VIEW = 0x08,          // 1000

            MIN_PICKUP_TIME_VIEW = 0x010,        //최소 픽업 시간
            SELF_DELIVERY = 0x02,              //자차 배차 전문
            NO_USING_2FACTOR_AUTH = 0x2000000,  //2단계 인증 비사용
            ORDER_COUNT_LIMIT = 0x04;             //운영사 바탕화면 오더수 조정

    /**
     * Gson builds this object through the implicit no-arg constructor. A key missing from the
     * response therefore keeps the initializer value shown on its field.
     */
    @SerializedName("login_key") public String login_key = "";        // 로그인 키 값
    @SerializedName("encrypt_key") public int encrypt_key = 0;   // 암호화 키
    @SerializedName("shop_key") public int shop_key = 0;      // 매장 키 값
    @SerializedName("shop_name") public String shop_name = "";    // 매장 이름
    @SerializedName("mobile_num") public String mobile_num = "";
    @SerializedName("company_id") public int company_id = 0;    // 업체 ID값
    @SerializedName("company_level_0_id") public int company_level_0_id = 0; // 업체 LEVEL_0_ID값
    @SerializedName("company_level_1_id") public int company_level_1_id = 0; // 업체 레벨1_ID값
    @SerializedName("company_level_2_id") public int company_level_2_id = 0; // 업체 레벨2_ID값
    @SerializedName("company_level_3_id") public int company_level_3_id = 0; // 업체 레벨3_ID값
    @SerializedName("company_level_4_id") public int company_level_4_id = 0; // 업체 레벨4_ID값
    @SerializedName("company_level_5_id") public int company_level_5_id = 0;
    @SerializedName("company_level_6_id") public int company_level_6_id = 0;
    @SerializedName("use_pack_order") public int use_pack_order = 0;
    @SerializedName("company_config_flag") public int company_config_flag = 0; // 업체 설정 FLAG

    /**
     * This field has no initializer, so a missing key leaves it at 0. The same goes for the other
     * bare int fields, and company_name stays null.
     */
    @SerializedName("shop_tax_management_kind_cd") public int shop_tax_management_kind_cd;
    /**
     * These are single-bit masks, so they can be combined. For example, 0x7 sets all three and 0x5
     * sets only excel print and customer app ads.
     */
    public static final int SHOP_CONFIG_EXCEL_PRINT = 0x1;    // [BIT FLAG] 엑셀출력
    public static final int SHOP_CONFIG_PAYMENT_TRANSFER = 0x2;    // [BIT FLAG] 이체 요청 허용
    public static final int SHOP_CONFIG_CUSTOMER_APP_ADMOB = 0x4;    // [BIT FLAG] 고객 어플 광고
    @SerializedName("shop_config_flag") public int shop_config_flag;
    public static final int SHOP_CONFIG_IS_USE_EXTERN_ORDER_FROM_SERVER_STATE_0 = 0x800000; // 섭외 받은 오더가 상태 0일 경우 작업 오더로 노출할지 여부
    public static final int SHOP_CONFIG_IS_LOCAL_B2B_TYPE_CONFRIM = 0x1000000; // B2B 오더 출발지 확정이 필요한 업체 여부

    @SerializedName("company_shop_config_flag") public int company_shop_config_flag;

    @SerializedName("result_msg") public String result_msg = "";       // 결과 메시지
    @SerializedName("map_src_type") public int map_src_type = 0; // 지도 타입
    @SerializedName("message_text_size_limit") public int message_text_size_limit = 0;                    // 고객에게 보내는 메시지의 글자수 제한 키값
    @SerializedName("calculate_deposit_point_type_cd") public int calculate_deposit_point_type_cd = 0;

    @SerializedName("shop_locate_x") public double shop_locate_x = 0;    // 전송지점 경도
    @SerializedName("shop_locate_y") public double shop_locate_y = 0;    // 전송지점 위도
    @SerializedName("company_locate_x") public double company_locate_x = 0; // 업체 본사 경도
    @SerializedName("company_locate_y") public double company_locate_y = 0; // 업체 본사 위도
    @SerializedName("van_company_id") public int van_company_id = 0;    // VAN업체 ID
    @SerializedName("van_company_name") public String van_company_name = "";    //VAN업체명
    @SerializedName("van_tid") public String van_tid = "";
    @SerializedName("company_biz_num") public String company_biz_num = "";
    @SerializedName("company_van_tid") public String company_van_tid = "";
    @SerializedName("shop_biz_num") public String shop_biz_num = "";
    @SerializedName("shop_ceo_name") public String shop_ceo_name = "";
    @SerializedName("shop_address") public String shop_address = "";
    @SerializedName("shop_tel_num") public String shop_tel_num = "";

    @SerializedName("none_arv_xy_cost") public int none_arv_xy_cost = 0;

    @SerializedName("company_name") public String company_name;
    @SerializedName("order_registration_flag") public int order_registration_flag=0;
    @SerializedName("order_registration_use") public int order_registration_use=0;
    @SerializedName("company_person_tel_num") public String company_person_tel_num="";
    @SerializedName("down_password_num") public String down_password_num = ""; //배차 출도착 PIN 번호 사용 여부
    @SerializedName("sync_server_ip") public String sync_server_ip = "";
    @SerializedName("sync_server_ip_debug") public String sync_server_ip_debug = "";
    @SerializedName("sync_server_port") public int sync_server_port = 0;
    @SerializedName("sync_server_port_debug") public int sync_server_port_debug = 0;

    /**
     * The -1 default survives when the key is absent, so a missing timeout can be told apart from
     * a sent 0.
     */
    @SerializedName("application_timeout") public int application_timeout = -1;
    @SerializedName("crm_timeout") public int crm_timeout = -1;


    @SerializedName("baemin_authcode") public String baeminAuthcode = "";

    @SerializedName("need_dm_agreement") public int need_dm_agreement = 0;

    @SerializedName("receiver_type_code") public String receiverTypeCode ="";
    /**
     * Gson matches keys case-sensitively, so this capitalised key must stay exactly as the
     * response spells it.
     */
    @SerializedName("VerificationType") public int verificationTypeFlag = 0;
    /**
     * The JSON key, not the field name, is the wire contract. These fields can be renamed freely,
     * but the annotation strings cannot.
     */
    @SerializedName("manager_contact_num") public String receiverHp = "";
    @SerializedName("manager_real_name") public String receiverName = "";
    @SerializedName("manager_birthday_ymd") public String receiverBirthday = "";

    @SerializedName("is_card_charge_enabled") public int isCardChargeEnabled = 0;
    /**
     * Null and empty both count as logged out. Only a non-empty key counts as a session.
     */
    public boolean isLogin() {
        return login_key != null && !login_key.isEmpty();
    }

    public enum COMPANY_CONFIG_FLAG {
        ACCOUNT_WITHDRAW(0x01),
        NONE_XY_SET_BASIC_COST(0x02),
        WITHDRAW_ABLE(0x04),
        AUTO_DEDUCT(0x08),
        SHARE_ORDER_OPERATING_CANCEL(0x10),
        DONE_ORDER_COST_EDIT(0x20),
        WORKOUT_DRIVER_OPERATING_BLOCK(0x40),
        ORDER_IMAGE_REQUIRED(0x80),
        TAX_DATA_PRINT(0x100),
        SUB_COMPANY_ORDER_ADD(0x200),
        SUB_COMPANY_CHARGE(0x400),
        SUB_COMPANY_SHOP_SEARCH(0x800),
        USING_SHOP_DENY_DRIVER(0x1000),
        USING_SHOP_TO_COMPANY_MESSAGE(0x2000),
        USING_SHOP_DENY_DRIVER_SHOP_ABLE(0x4000),
        USING_DRIVER_PENALTY_TO_SUPPORT_AMT(0x40000),
        TAX_MANAGEMENT_IS_USE_TNB_AGENT(0x100000),;

        final int value;

        COMPANY_CONFIG_FLAG(int val) {
            value = val;
        }

        /**
         * Here flags is the whole flag word and value is this constant's mask. All masks sit below
         * the sign bit, so > 0 behaves like != 0. For example, a word of 0x0A gives AUTO_DEDUCT
         * (0x08) true and WITHDRAW_ABLE (0x04) false.
         */
        public boolean isEnabled(int flags) {
            return (flags & value) > 0;
        }
    }

    public enum COMPANY_SHOP_CONFIG_FLAG {
        LOCK_SHOP_CASH_MOVE(0x01),
        NOT_USE_FOOD_READY(0x02),
        NOT_USE_FOOD_AFTER(0x04),
        ALL_SHOP_VAT_USE_FORCE(0x08),
        IS_HIDE_SHOP_CASH_CARD_CHARGE(0x10),
        IS_USE_FAST_DELIVERY(0x20),
        BRAND_SHOP_CASH_POINT_WITHDRAW_ABLE(0x40),
        IS_USE_SHOP_CASH_POINT_WITHDRAW(0x80)
        ;

        final int value;

        COMPANY_SHOP_CONFIG_FLAG(int val) {
            value = val;
        }

        /**
         * This is the same test as in COMPANY_CONFIG_FLAG. For example, a word of 0x30 enables
         * IS_HIDE_SHOP_CASH_CARD_CHARGE and IS_USE_FAST_DELIVERY and nothing else.
         */
        public boolean isEnabled(int flags) {
            return (flags & value) > 0;
        }
    }

    //III. 매장 FLAG : call_state_flag
    @SerializedName("call_state_flag") public int call_state_flag;
    /**
     * These masks combine by OR. For example, a word of 0x21 sets STATE_VIEW and
     * WAIT_CALL_LIST_ENABLE but not STATE_VIEW_IS_AUTO.
     */
    public static final int
            STATE_VIEW = 0x01,                   //상태버튼사용
            STATE_VIEW_IS_AUTO = 0x02,          // 배차 접수 접수 자동 선택
            WAIT_CALL_LIST_ENABLE = 0x20,       //콜리스트 사용
            WAIT_CALL_LIST_WITH_SHARE = 0x40;   // 콜 리스트 공유오더 조회권한

    public enum SHOP_CONFIG_FLAG {
        NOT_USE_FOOD_READY(0x80);

        final int value;

        SHOP_CONFIG_FLAG(int val) {
            value = val;
        }

        public boolean isEnabled(int flags) {
            return (flags & value) > 0;
        }
    }

}
