/*
 * Gson target for the shop's card terminal details; all four values are kept as strings, so
 * digits, dashes and leading zeros stay exactly as sent.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderCardPayInfo {
    @SerializedName("shop_biz_num") public String shop_biz_num = "";             // 사업자번호
    @SerializedName("van_tid") public String van_tid = "";                       // 단말기 ID
    @SerializedName("down_password_num") public String down_password_num = "";   // 다운로드 비밀번호
    @SerializedName("shop_tel_num") public String shop_tel_num = "";             // 가맹점 전화번호
}
