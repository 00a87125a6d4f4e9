/*
 * Gson-mapped result code and message of the PG_CARDPAY_REQUEST_KICC reply, which ProtocolHttpRest
 * stores in AppDoc.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjPgCardPayResultKicc {
    @SerializedName("ret_cd") public String ret_cd = "";     // "0000" : 성공
    @SerializedName("ret_msg") public String ret_msg = "";   // 결과 메시지
}
