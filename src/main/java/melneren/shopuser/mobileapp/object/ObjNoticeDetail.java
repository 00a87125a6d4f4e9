/*
 * Gson target for one notice in full. Unlike ObjNoticeList.Item it has target_id and no is_read;
 * keys missing from the JSON keep the 0 and empty-string initializers.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

public class ObjNoticeDetail {
    @SerializedName("nid") public long nid = 0;                    // 공지사항 ID
    @SerializedName("target_id") public int target_id = 0;         // 공지 대상 ID
    @SerializedName("head") public String head = "";               // 제목
    @SerializedName("body") public String body = "";               // 내용
    @SerializedName("img_url") public String img_url = "";         // 이미지 주소
    @SerializedName("reg_person") public String reg_person = "";   // 작성자
    @SerializedName("show_date") public String show_date = "";     // 게시일
}
