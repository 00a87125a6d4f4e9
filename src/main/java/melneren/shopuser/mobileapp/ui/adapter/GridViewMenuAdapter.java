/*
 * Fills a grid with menu tiles, each showing its ObjMenu's icon resource and title. The adapter
 * uses the caller's list directly. clearItem and addItem change that list without notifying the
 * adapter, so the grid redraws only when the caller calls notifyDataSetChanged.
 */
package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjMenu;

public class GridViewMenuAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ObjMenu> items;

    public GridViewMenuAdapter(Context context, ArrayList<ObjMenu> items) {
        this.context = context;
        // A null list is replaced with an empty one, so the other methods never need a null check.
        this.items = (items == null) ? new ArrayList<>() : items;
    }

    /**
     * Lets a click handler turn a grid position into the menu's m_menu_id.
     */
    public int getItemMenuID(int position) {
        return items.get(position).m_menu_id;
    }

    public void clearItem() {
        items.clear();
    }

    public void addItem(ObjMenu item) {
        items.add(item);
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
        // A layout is inflated only when the grid offers no view to recycle; a recycled view gets
        // its icon and title rewritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_menu, parent, false);
        }
        ObjMenu menu = items.get(position);
        ((ImageView) view.findViewById(R.id.ivw_menu_icon)).setImageResource(menu.m_menu_icon_id);
        ((TextView) view.findViewById(R.id.tvw_menu_title)).setText(menu.m_menu_title);
        return view;
    }
}
