package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderCardPayRequestInfo {
    @SerializedName("approval_nid") public long approval_nid = 0;        // 매장카드결제승인NID
    @SerializedName("req_nid") public long req_nid = 0;                  // 결제 요청 NID
    @SerializedName("order_id") public long order_id = 0;                // 오더 ID
    @SerializedName("type_category") public String type_category = "";   // 결제 구분
    @SerializedName("pay_type_cd") public int pay_type_cd = 0;           // 결제 유형 코드
    @SerializedName("pay_type_name") public String pay_type_name = "";   // 결제 유형 이름
    @SerializedName("pay_amount") public int pay_amount = 0;             // 결제 금액
    @SerializedName("oid") public long oid = 0;                          // 거래 고유번호
    @SerializedName("taxfree_cost") public int taxfree_cost = 0;         // 면세 금액
}
