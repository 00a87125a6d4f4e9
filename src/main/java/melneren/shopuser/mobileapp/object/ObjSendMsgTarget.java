package melneren.shopuser.mobileapp.object;

public class ObjSendMsgTarget {
    public int target_id = 0;           // 받는 대상 ID
    public String target_name = "";     // 받는 대상 이름
}
