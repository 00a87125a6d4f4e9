package melneren.shopuser.mobileapp.event;

/**
 * flagValue is the channel's bit in ObjLoginInfoHttp.verificationTypeFlag; the channel name is the
 * path segment sent with IDENTITY_VERIFICATION_RESULT_INFO_GET.
 */
public enum IdentityVerificationChannel {
    KAKAO(0x01, "KAKAO"),
    NAVER(0x02, "NAVER"),
    PASS(0x04, "PASS");

    public final int flagValue;
    private final String channelName;

    IdentityVerificationChannel(int flagValue, String channelName) {
        this.flagValue = flagValue;
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
