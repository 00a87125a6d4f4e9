package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjProcedureResult {
    @SerializedName("ret_cd") public int ret_cd = 0;         // 결과 코드
    @SerializedName("ret_val") public long ret_val = 0;      // 결과 값 (저장된 레코드 ID)
    @SerializedName("ret_msg") public String ret_msg = "";   // 결과 메시지
}
