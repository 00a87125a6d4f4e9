/*
 * Holds only the nested Item type; the outer class has no fields of its own.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderCardPayApprovalList {
    /**
     * One approval row parsed by Gson: the amount as an int, the approval number and date as
     * strings.
     */
    public static class Item {
        @SerializedName("pay_request_amount") public int pay_request_amount = 0;                    // 승인 금액
        @SerializedName("proc_result_approval_memo") public String proc_result_approval_memo = "";  // 승인번호
        @SerializedName("pay_request_tran_date") public String pay_request_tran_date = "";          // 승인일자
    }
}
