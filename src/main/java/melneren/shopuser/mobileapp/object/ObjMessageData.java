package melneren.shopuser.mobileapp.object;

public class ObjMessageData {
    public int message_type = 0;    // TYPE 의 ordinal
    public long message_key = 0;    // 메시지 ID 또는 공지사항 ID

    public ObjMessageData(int type, long key) {
        message_type = type;
        message_key = key;
    }

    public enum TYPE {
        COMPANY_MESSAGE,    // 0 : 업체 메시지
        DRIVER_MESSAGE,     // 1 : 기사 메시지
        NOTICE_BOARD,
    }
}
