/*
 * Gson target for the TERMS_LIST reply, a list of terms entries that ProtocolHttpRest stores in
 * AppDoc.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjTermsList {
    /**
     * Stays an empty list when the reply has no "list" key, because Gson builds the object through
     * its no-argument constructor before it fills the fields.
     */
    @SerializedName("list") public ArrayList<Item> list = new ArrayList<>();

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        @SerializedName("nid") public long nid = 0;                        // 약관 ID
        @SerializedName("terms_title") public String termsTitle = "";      // 약관 제목
        @SerializedName("terms_url") public String termsUrl = "";          // 약관 페이지 주소
        @SerializedName("terms_type_code") public int termsTypeCode = 0;   // 1 : 필수 약관
    }
}
