/*
 * Gson target for the SHOP_CASH_AMOUNT_GET reply, kept in AppDoc.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjShopCashAmount {
    @SerializedName("shop_cash_amount") public long shop_cash_amount = 0;   // 가맹점 캐시 잔액
}
