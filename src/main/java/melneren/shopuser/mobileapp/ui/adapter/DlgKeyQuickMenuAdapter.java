/*
 * Keeps one boolean per item in checked, sized and filled once in the constructor. getView binds
 * each recycled CheckBox to its row's slot and writes changes back there. The caller reads the
 * results by index with isCheckd and getItemKey.
 */
package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjKeyObjectPair;

/**
 * Quick-menu rows with a check box each. A row starts checked when its item's obj is true; the
 * boxes the user changes are kept here until the caller reads them with isCheckd.
 */
public class DlgKeyQuickMenuAdapter extends BaseAdapter {
    public Context context;
    public List<ObjKeyObjectPair> items;
    /**
     * Indexed the same way as items; its length is fixed when the adapter is constructed.
     */
    public boolean[] checked;

    public DlgKeyQuickMenuAdapter(Context context, List<ObjKeyObjectPair> items) {
        this.context = context;
        this.items = items;
        checked = new boolean[items.size()];
        for (int index = 0; index < checked.length; index++) {
            // Only an obj equal to Boolean.TRUE starts checked; null or any other value starts
            // unchecked.
            checked[index] = Boolean.TRUE.equals(items.get(index).obj);
        }
    }

    public boolean isCheckd(int index) {
        return checked[index];
    }

    /**
     * Returns the item's own key, which can differ from its position in the list.
     */
    public int getItemKey(int index) {
        return items.get(index).key;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dlg_quick_menu, parent, false);
        }
        CheckBox checkBox = view.findViewById(R.id.chk_quick_menu);
        // The old listener is detached first. Otherwise setChecked on a recycled box would write
        // this row's state into the slot of the row the box last showed.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(items.get(position).value);
        checkBox.setChecked(checked[position]);
        // position is final and captured per bind, so each new listener writes to the slot of the
        // current row.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked[position] = isChecked);
        return view;
    }
}
