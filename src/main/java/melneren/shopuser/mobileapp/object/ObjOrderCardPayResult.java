/*
 * Holds the outcome of one card payment in flat public fields: three activity result values,
 * identifiers named like those of ObjOrderCardPayRequestInfo, and res_ text fields for the payment
 * response. It has no Gson annotations. Every default is 0 or an empty string, never null.
 */
package melneren.shopuser.mobileapp.object;

public class ObjOrderCardPayResult {
    /**
     * Two int codes and a message text describing the activity result.
     */
    public int activity_request_code = 0;
    public int activity_result_code = 0;
    public String activity_result_message = "";

    public long approval_nid = 0;       // 매장카드결제승인NID
    public long req_nid = 0;
    public long order_id = 0;
    /**
     * Two separate VAN ids, one from the payment record and one from the response, are kept so
     * both can be read independently.
     */
    public int m_van_id = 0;            // 결제 기록의 VAN ID
    public int res_van_id = 0;          // 결제한 VAN ID
    public String pay_type_category = "";
    public int pay_type_cd = 0;
    public String pay_type_name = "";
    public int pay_amount = 0;

    /**
     * All response values are strings, amounts and tax included; a total such as "15000" needs
     * parsing before any arithmetic.
     */
    public String res_tran_num = "";            // 주문번호
    public String res_tran_type = "";           // 거래유형
    public String res_card_num = "";            // 카드번호
    public String res_card_name = "";           // 카드사명
    public String res_total_amount = "";        // 승인금액
    public String res_tax = "";                 // 부가세
    public String res_taxfree_cost = "";        // 면세공급가액
    public String res_tip = "";                 // 봉사료
    public String res_installment = "";         // 할부개월
    public String res_result_cd = "";           // 응답코드
    public String res_result_msg = "";          // 응답메시지
    public String res_approval_num = "";        // 승인번호
    public String res_approval_date = "";       // 승인일자
    public String res_org_approval_num = "";    // 원승인번호
    public String res_acquirer_code = "";       // 매입사코드
    public String res_acquirer_name = "";       // 매입사명
    public String res_order_num = "";           // 기타정보
    public String res_shop_tid = "";            // TID
    public String res_shop_biz_num = "";        // 사업자번호
    public String res_shop_name = "";           // 가맹점명
    public String res_shop_owner = "";          // 가맹점 대표자명
    public String res_shop_tel = "";            // 가맹점 전화번호
    public String tran_serial_num = "";         // 거래일련번호
}
