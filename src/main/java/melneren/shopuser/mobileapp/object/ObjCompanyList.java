/*
 * Gson target for companies under the key "list". Item.toString returns company_name, so an
 * adapter that renders items by toString shows the names, and an absent key keeps the empty list.
 */
package melneren.shopuser.mobileapp.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjCompanyList {
    @SerializedName("list") public ArrayList<Item> list = new ArrayList<>();

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        @SerializedName("company_id") public int company_id = 0;           // 업체 ID값
        @SerializedName("company_name") public String company_name = "";   // 업체 이름

        @Override
        public String toString() {
            return company_name;
        }
    }
}
