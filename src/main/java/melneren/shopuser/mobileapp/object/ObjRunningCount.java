package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjRunningCount {
    @SerializedName("wait_order_count") public int wait_order_count = 0;   // 배차 대기 오더 수
}
