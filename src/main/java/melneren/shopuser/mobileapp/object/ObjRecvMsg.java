package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjRecvMsg {
    @SerializedName("msg_type_cd") public int msg_type_cd = 0;           // 0 : 업체 메시지, 1 : 기사 메시지
    @SerializedName("sender_name") public String sender_name = "";       // 보낸 사람
    @SerializedName("msg_body") public String msg_body = "";             // 메시지 내용
    @SerializedName("send_date") public String send_date = "";           // 보낸 일시
}
