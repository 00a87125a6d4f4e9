/*
 * Gson target for the SYSTEM_MESSAGE_TO_CLIENT reply, which ProtocolHttpRest stores in AppDoc;
 * option_flag packs the OPTION_FLAG bits.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjSystemMessage {
    @SerializedName("message_head") public String message_head = "";   // 제목
    @SerializedName("message_body") public String message_body = "";   // 내용
    @SerializedName("job_type") public int job_type = 0;               // 901 : 접속 종료
    @SerializedName("option_flag") public int option_flag = 0;         // OPTION_FLAG 비트

    /**
     * Test a flag with (option_flag & flag.getValue()) != 0. For example, option_flag 3 has both
     * SHUTDOWN (1) and RESTART (2) set, while 2 has only RESTART.
     */
    public enum OPTION_FLAG {
        SHUTDOWN(0x01),     // 앱 종료
        RESTART(0x02);      // 다시 로그인

        final int value;

        OPTION_FLAG(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
