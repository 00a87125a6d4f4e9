/*
 * Holds one card charge request as flat public fields: the stored request id, the requester codes
 * and the agency as numbers, and every req_ value, amounts included, as text. It carries no Gson
 * annotations. initObj returns the object to its initial state so one instance can serve request
 * after request.
 */
package melneren.shopuser.mobileapp.object;

public class ObjPgCardPayRequestKicc {
    public long nid = 0;                    // 저장된 충전요청 ID
    public int reg_user_type_cd = 0;        // 요청자 구분
    public int reg_user_id = 0;             // 요청자 ID
    public int req_agency_cd = 0;           // PG 회사
    public String req_tr_cd = "";           // PG 거래 코드
    public String req_order_no = "";
    public String req_product_nm = "";
    /**
     * Amounts are strings, so a value such as "15000" is kept exactly as given; arithmetic needs
     * parsing first.
     */
    public String req_product_amt = "";     // 결제금액
    public String req_card_amt = "";        // 카드금액
    public String req_noint = "";
    public String req_card_cd = "";         // 카드사 코드
    public String req_card_no = "";         // 카드번호
    public String req_expire_date = "";     // 유효기간 (YYMM)
    public String req_install_period = "";  // 할부 개월수
    public String req_password = "";        // 비밀번호 앞 2자리
    public String req_auth_value = "";      // 인증번호
    public String req_user_type = "";       // 사용자 구분
    public String req_memb_user_no = "";
    public String req_user_id = "";
    public String req_user_nm = "";
    public String req_user_email = "";
    public String req_user_phone1 = "";
    public String req_mgr_txtype = "";
    public String req_org_cno = "";
    public String req_mgr_amt = "";
    public String req_mgr_msg = "";

    /**
     * Resets all 26 fields to the same 0 and empty-string values as their initializers. As a
     * result, nothing from an earlier request, such as req_card_no or req_password, stays in a
     * reused instance.
     */
    public void initObj() {
        nid = 0;
        reg_user_type_cd = 0;
        reg_user_id = 0;
        req_agency_cd = 0;
        req_tr_cd = "";
        req_order_no = "";
        req_product_nm = "";
        req_product_amt = "";
        req_card_amt = "";
        req_noint = "";
        req_card_cd = "";
        req_card_no = "";
        req_expire_date = "";
        req_install_period = "";
        req_password = "";
        req_auth_value = "";
        req_user_type = "";
        req_memb_user_no = "";
        req_user_id = "";
        req_user_nm = "";
        req_user_email = "";
        req_user_phone1 = "";
        req_mgr_txtype = "";
        req_org_cno = "";
        req_mgr_amt = "";
        req_mgr_msg = "";
    }
}
