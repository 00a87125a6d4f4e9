package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjOperatingState {
    @SerializedName("call_state_type_cd") public int call_state_type_cd = 0;             // 콜 상태 (0, 1, 2)
    @SerializedName("call_state_flag") public int call_state_flag = 0;                   // 2 : 대기 오더 수로 콜 상태 자동 변경
    @SerializedName("call_auto_state_1_count") public int call_auto_state_1_count = 0;   // 콜 상태 1 이 되는 대기 오더 수
    @SerializedName("call_auto_state_2_count") public int call_auto_state_2_count = 0;   // 콜 상태 2 가 되는 대기 오더 수
    @SerializedName("shop_notify_text") public String shop_notify_text = "";             // 알림 문구 (HTML)
    @SerializedName("shop_card_charge_agency_cd") public int shop_card_charge_agency_cd = 0; // 카드 충전 PG 회사
}
