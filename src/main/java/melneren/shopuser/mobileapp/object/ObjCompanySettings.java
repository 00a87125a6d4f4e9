package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjCompanySettings {
    @SerializedName("company_config_flag") public int company_config_flag = 0;   // 업체 설정 FLAG
    @SerializedName("operating_start_time") public String operating_start_time = "";   // 영업 시작 시각 (HH:mm)
    @SerializedName("operating_end_time") public String operating_end_time = "";       // 영업 종료 시각 (HH:mm)

    /**
     * The text shown after the shop's cash amount, with its own leading separator; empty when no
     * time is set.
     */
    public String getOperatingTime() {
        if (operating_start_time == null || operating_start_time.isEmpty()) {
            return "";
        }
        return String.format(" / 영업시간 %s ~ %s", operating_start_time, operating_end_time);
    }
}
