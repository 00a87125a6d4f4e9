/*
 * Shows admin contacts in a RecyclerView: submitted lists are diffed by equality, each row shows a
 * contact's name and contact number, and a tap on a row hands that contact to the optional click
 * callback.
 */
package melneren.shopuser.mobileapp.ui.adminContactList.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import melneren.shopuser.mobileapp.databinding.RvItemAdminContactListBinding
import melneren.shopuser.mobileapp.`object`.AdminContact

/**
 * AdminContactListAdapter : adapter for AdminContact Object
 *
 */
class AdminContactListAdapter : ListAdapter<AdminContact, AdminContactListAdapter.ViewHolder>(object : DiffUtil.ItemCallback<AdminContact>() {
    /**
     * Identity and contents both use equals, so a contact whose equals result changes counts as a
     * different item and is removed and inserted rather than rebound in place.
     */
    override fun areItemsTheSame(oldItem: AdminContact, newItem: AdminContact) = oldItem == newItem

    override fun areContentsTheSame(oldItem: AdminContact, newItem: AdminContact) = oldItem == newItem
}) {

    // ---------------------------------------------------------------------------------------------
    //  Listener
    // ---------------------------------------------------------------------------------------------
    var onItemClickListener: ((AdminContact) -> Unit)? = null

    // ---------------------------------------------------------------------------------------------
    //  RecyclerView
    // ---------------------------------------------------------------------------------------------
    inner class ViewHolder(private val binding: RvItemAdminContactListBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onItemClicked(v: View, item: AdminContact) {
            // The callback is read at tap time, so one set after rows are bound still takes
            // effect; while it is null, taps do nothing.
            onItemClickListener?.invoke(item)
        }

        fun bind(item: AdminContact) {
            binding.apply {
                adminName.text = item.name
                adminContactNumber.text = item.contactNum
            }
            // The listener is set again on every bind because recycled holders get new items;
            // capturing item keeps each tap tied to the row's current contact.
            binding.root.setOnClickListener { v ->
                onItemClicked(v, item)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: AdminContact = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        val binding: RvItemAdminContactListBinding = RvItemAdminContactListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

}
