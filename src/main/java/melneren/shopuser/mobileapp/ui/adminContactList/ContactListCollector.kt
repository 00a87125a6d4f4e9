/*
 * For each non-null list the flow emits, shows the empty-warning image only when the list is
 * empty, then hands the list to the activity's adapter.
 */
package melneren.shopuser.mobileapp.ui.adminContactList

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import melneren.shopuser.mobileapp.`object`.AdminContact

class ContactListCollector(
    private val activity: AdminContactListActivity
): FlowCollector<List<AdminContact>> {
    override suspend fun emit(value: List<AdminContact>) {
        activity.binding.apply {
            emptyWarningImage.visibility = if (value.isEmpty()) View.VISIBLE else View.GONE

            activity.adapter.submitList(value)
        }
    }
}
