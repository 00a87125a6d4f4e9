package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ShopAgreement {
    /**
     * The reply of CONTRACT_AGREEMENT_LOAD; null when it failed. Gson skips static fields.
     */
    public static ShopAgreement result = null;

    @SerializedName("contract_date") public String contract_date = "";  // 계약일 (yyyy-MM-dd)
    @SerializedName("biz_name") public String biz_name = "";            // 상호
    @SerializedName("biz_ceo_name") public String biz_ceo_name = "";    // 대표자
    @SerializedName("biz_num") public String biz_num = "";              // 사업자번호
    @SerializedName("tel_num") public String tel_num = "";              // 전화번호
    @SerializedName("biz_addr") public String biz_addr = "";            // 주소
    @SerializedName("biz_email") public String biz_email = "";          // 이메일
}
