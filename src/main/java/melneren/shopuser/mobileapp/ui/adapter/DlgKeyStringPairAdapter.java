package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjKeyStringPair;

/**
 * The row id is the row's position, which is the item's key in the unchanged selection list.
 */
public class DlgKeyStringPairAdapter extends BaseAdapter {
    public Context context;
    public List<ObjKeyStringPair> items;

    public DlgKeyStringPairAdapter(Context context, List<ObjKeyStringPair> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_dlg_key_pair, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvw_key_pair_value)).setText(items.get(position).value);
        return view;
    }
}
