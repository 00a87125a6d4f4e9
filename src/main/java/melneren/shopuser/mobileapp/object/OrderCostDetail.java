package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class OrderCostDetail {
    /**
     * The reply of ORDER_COST_DETAIL; null when it failed. Gson skips static fields.
     */
    public static OrderCostDetail result = null;

    @SerializedName("shop_cost") public int shop_cost = 0;                           // 가맹점 요금
    @SerializedName("margin_cost") public int margin_cost = 0;                       // 수수료
    @SerializedName("basic_cost") public int basic_cost = 0;                         // 기본 요금
    @SerializedName("added_cost") public int added_cost = 0;                         // 추가 요금
    @SerializedName("area_added_cost") public int area_added_cost = 0;               // 지역 추가 요금
    @SerializedName("area_extra_cost") public int area_extra_cost = 0;               // 지역 할증
    @SerializedName("extra_cost") public int extra_cost = 0;                         // 계약 할증
    @SerializedName("weekday_extra_cost") public int weekday_extra_cost = 0;         // 요일 할증
    @SerializedName("time_extra_cost") public int time_extra_cost = 0;               // 시간 할증
    @SerializedName("weather_extra_cost") public int weather_extra_cost = 0;         // 날씨 할증
    @SerializedName("pickup_extra_cost") public int pickup_extra_cost = 0;           // 픽업 할증
    @SerializedName("goods_price_extra_cost") public int goods_price_extra_cost = 0; // 물품가 할증
    @SerializedName("something_extra_cost") public int something_extra_cost = 0;     // 기타 할증
    @SerializedName("something_extra_cost_memo") public String something_extra_cost_memo = ""; // 기타 할증 사유
    @SerializedName("shop_request_option") public boolean shop_request_option = false;  // true : 합계와 메모만 표시
    @SerializedName("shop_cost_memo") public String shop_cost_memo = "";             // 가맹점 요금 메모
}
