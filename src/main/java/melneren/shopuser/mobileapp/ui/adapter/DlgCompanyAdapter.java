/*
 * Each company row inflates item_dlg_company; ArrayAdapter writes each item's toString() into
 * tvw_company_name.
 */
package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjCompanyList;

public class DlgCompanyAdapter extends ArrayAdapter<ObjCompanyList.Item> {
    public DlgCompanyAdapter(Context context, ArrayList<ObjCompanyList.Item> items) {
        super(context, R.layout.item_dlg_company, R.id.tvw_company_name, items);
    }
}
