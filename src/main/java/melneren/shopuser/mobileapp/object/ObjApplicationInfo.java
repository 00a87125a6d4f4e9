package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjApplicationInfo {
    @SerializedName("app_version") public int app_version = 0;                  // 서버의 최신 앱 버전
    @SerializedName("is_allow_low_version") public int is_allow_low_version = 0; // 1 : 낮은 버전 사용 허용
    @SerializedName("down_url") public String down_url = "";                   // 설치 파일 경로
    @SerializedName("down_file_name") public String down_file_name = "";       // 설치 파일 이름
}
