package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjCompanyList;

public class DlgCompanyAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ObjCompanyList.Item> items;

    public DlgCompanyAdapter(Context context, ArrayList<ObjCompanyList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dlg_company, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvw_company_name)).setText(items.get(position).company_name);
        return view;
    }
}
