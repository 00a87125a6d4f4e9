/*
 * Shows cash-point requests as rows giving the request date, the formatted amount and the state
 * name. Row clicks go to an optional listener, along with the row's current adapter position and
 * the item's nid. clearItem and addItem change the list without notifying the adapter, so the
 * caller must notify it after changes.
 */
package melneren.shopuser.mobileapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjCashPointReuqestList;

public class RecycleViewCashPointRequestAdapter extends RecyclerView.Adapter<RecycleViewCashPointRequestAdapter.ViewHolder> {

    /**
     * Receives the clicked view, its current adapter position and the item's nid.
     */
    public interface OnEntryClickListener {
        void onEntryClick(View view, int position, int nid);
    }

    public Context context;
    public ArrayList<ObjCashPointReuqestList.Item> items;
    /**
     * While null, row clicks do nothing.
     */
    public OnEntryClickListener onEntryClickListener = null;

    public RecycleViewCashPointRequestAdapter(Context context, ArrayList<ObjCashPointReuqestList.Item> items) {
        this.context = context;
        // A null list is replaced with an empty one, so the other methods never need a null check.
        this.items = (items == null) ? new ArrayList<>() : items;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        onEntryClickListener = listener;
    }

    public void clearItem() {
        items.clear();
    }

    public void addItem(ObjCashPointReuqestList.Item item) {
        items.add(item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cash_point_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ObjCashPointReuqestList.Item item = items.get(position);
        holder.dateView.setText(item.req_date);
        // cash_point_request_amount is a format string with req_amount as its argument.
        holder.amountView.setText(context.getString(R.string.cash_point_request_amount, item.req_amount));
        holder.stateView.setText(item.state_name);
        // The listener is looked up at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onEntryClickListener != null) {
                // The position is read when the click happens and can differ from the position at
                // bind time; the nid comes from the item captured when the row was bound.
                onEntryClickListener.onEntryClick(v, holder.getBindingAdapterPosition(), item.nid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three text views once per holder, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView amountView;
        public TextView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvw_cash_point_req_date);
            amountView = itemView.findViewById(R.id.tvw_cash_point_req_amount);
            stateView = itemView.findViewById(R.id.tvw_cash_point_req_state);
        }
    }
}
