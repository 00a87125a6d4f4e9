/*
 * Gson target for a request list under the key "list"; each Item holds the request number, date
 * text, amount as an int and state name. An absent "list" key leaves the empty list.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjCashPointReuqestList {
    @SerializedName("list") public ArrayList<Item> list = new ArrayList<>();

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        @SerializedName("nid") public int nid = 0;                     // 신청 번호
        @SerializedName("req_date") public String req_date = "";        // 신청 일시
        @SerializedName("req_amount") public int req_amount = 0;        // 신청 금액
        @SerializedName("state_name") public String state_name = "";    // 처리 상태
    }
}
