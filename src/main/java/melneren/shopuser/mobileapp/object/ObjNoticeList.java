/*
 * Gson target for the notice list: a JSON array under "list" becomes Item objects, each with an
 * id, read flag, title, body, image address, author and posting date as text. Keys absent from the
 * JSON keep the initializers, so list is empty rather than null.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjNoticeList {
    @SerializedName("list") public ArrayList<Item> list = new ArrayList<>();

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        @SerializedName("nid") public long nid = 0;                    // 공지사항 ID
        @SerializedName("is_read") public int is_read = 0;             // 1 : 읽음
        @SerializedName("head") public String head = "";               // 제목
        @SerializedName("body") public String body = "";               // 내용
        @SerializedName("img_url") public String img_url = "";         // 이미지 주소
        @SerializedName("reg_person") public String reg_person = "";   // 작성자
        @SerializedName("show_date") public String show_date = "";     // 게시일
    }
}
