package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjKeyStringPair;

/**
 * A row shows the item's text; the row id is the row's position, which is the item's key in the unchanged selection list.
 */
public class DlgKeyStringPairAdapter extends ArrayAdapter<ObjKeyStringPair> {
    public DlgKeyStringPairAdapter(Context context, List<ObjKeyStringPair> items) {
        super(context, R.layout.item_dlg_key_pair, R.id.tvw_key_pair_value, items);
    }
}
