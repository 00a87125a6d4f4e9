/*
 * Shows the admin contact list and, when a contact is tapped, offers a dialog to dial or text that
 * contact's number. onCreate sets the content view, sets up the toolbar and list, then collects
 * the view model's list flow through ContactListCollector, which fills the adapter. A row tap goes
 * from the adapter's onItemClickListener through onContactClicked to showOptionChoiceDialog. The
 * open dialog is kept in optionDialog so onDestroy can dismiss it, and the dialog's dismiss
 * listener clears that field.
 */
package melneren.shopuser.mobileapp.ui.adminContactList

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import melneren.shopuser.mobileapp.ProjectColor
import melneren.shopuser.mobileapp.R
import melneren.shopuser.mobileapp.custom.CustomDialog
import melneren.shopuser.mobileapp.databinding.ActivityAdminContactListBinding
import melneren.shopuser.mobileapp.`object`.AdminContact
import melneren.shopuser.mobileapp.ui.adminContactList.adapter.AdminContactListAdapter
import melneren.shopuser.mobileapp.ui.base.BaseActivity

class AdminContactListActivity : BaseActivity() {
    /**
     * Lazily built on first access and public so ContactListCollector can reach it; its click
     * listener is wired in createAdapter.
     */
    val adapter: AdminContactListAdapter by lazy { createAdapter(this) }
    /**
     * First touched by setContentView in onCreate, so every later view access sees the same
     * inflated layout; public for ContactListCollector.
     */
    val binding: ActivityAdminContactListBinding by lazy { createBinding(this) }
    private val viewModel by viewModels<AdminContactListViewModel>()

    /**
     * The option dialog currently on screen, or null when none is open.
     */
    private var optionDialog: CustomDialog? = null

    private fun setupToolbar() {
        setSupportActionBar(binding.layToolbar.toolbar)

        supportActionBar?.apply {
            setDisplayUseLogoEnabled(false)
            setDisplayShowTitleEnabled(false)

            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(false)

            // The title goes into the toolbar's own TextView because the action bar's built-in
            // title is turned off above.
            binding.layToolbar.toolbarTitle.setText(R.string.admin_contact_list)
            binding.layToolbar.toolbarBtnBack.setOnClickListener { onBackClicked(this@AdminContactListActivity, it) }

            // Tints the back button by the skin value held in appCore.appDoc.
            ProjectColor.setButtonTint(
                this@AdminContactListActivity,
                binding.layToolbar.viewBtnBack,
                appCore.appDoc.mSkin
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupToolbar()

        binding.adminContractList.layoutManager = LinearLayoutManager(this)
        binding.adminContractList.adapter = adapter
        // Collection runs in lifecycleScope until the activity is destroyed; filterNotNull skips
        // the view model's initial null, so the empty-warning image is not shown before the first
        // response arrives.
        lifecycleScope.launch {
            viewModel.adminContactList.filterNotNull().collect(ContactListCollector(this@AdminContactListActivity))
        }
    }

    private fun showOptionChoiceDialog(contact: AdminContact) {
        val adapter = object : BaseAdapter() {
            // The first value of each Pair is the action code the click handler switches on, and
            // it also serves as the item id: 0 dials, 1 sends a message.
            private val options: List<Pair<Int, String>> = listOf(
                Pair(
                    0,
                    getString(R.string.connect_call)
                ),
                Pair(
                    1,
                    getString(R.string.send_message)
                )
            )

            override fun getCount(): Int = options.size

            override fun getItem(position: Int): Pair<Int, String> = options[position]

            override fun getItemId(position: Int): Long = getItem(position).first.toLong()

            // Reuses convertView when given; otherwise the row is inflated without a parent.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
                (convertView ?: layoutInflater.inflate(R.layout.list_item_key_value,
                    null,
                    false)).apply {
                    findViewById<TextView>(R.id.tvw_value).text = getItem(position).second
                }
        }

        val contentView = layoutInflater.inflate(R.layout.layout_standard_text, null, false)
        // The dialog is stored in optionDialog before it is shown, so onDestroy can dismiss it
        // even while it is open.
        val dialog = createMessageBox(contact.name, null, null, contentView).apply {
            optionDialog = this

            setOnDismissListener { onOptionDialogDismissed(this@AdminContactListActivity, it) }
        }

        contentView.findViewById<GridView>(R.id.gvw_standard_text).apply {
            this.adapter = adapter

            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // FLAG_ACTIVITY_NEW_TASK is added before the action is chosen, so both
                    // branches share it.
                    val intent = Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    // Switches on the option's code rather than on the row position; for example,
                    // the second row has code 1 and builds an "smsto:" intent.
                    when(adapter.getItem(position).first) {
                        0 -> {
                            intent.apply {
                                action = Intent.ACTION_DIAL
                                // For a contactNum of 0123 this gives "tel:0123"; ACTION_DIAL
                                // opens the dialer with the number filled in, without placing the
                                // call.
                                data = Uri.parse("tel:${contact.contactNum}")
                            }
                        }

                        1 -> {
                            intent.apply {
                                action = Intent.ACTION_SENDTO
                                data = Uri.parse("smsto:${contact.contactNum}")
                            }
                        }
                    }

                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No dialer or messaging app on this device (a tablet, say).
                        showMessageBox(getString(R.string.failed_no_app))
                    }
                    // Runs whether or not an app was found, which in turn fires the dismiss
                    // listener that clears optionDialog.
                    dialog.dismiss()
                }
            }
        }.also {
            // Shown only after the grid has its adapter and click listener.
            dialog.show()
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        optionDialog?.dismiss()
        optionDialog = null

        super.onDestroy()
    }

    companion object {
        private fun createAdapter(activity: AdminContactListActivity): AdminContactListAdapter =
            AdminContactListAdapter().apply {
                // Forwards each tapped contact to the activity through the onContactClicked
                // extension.
                onItemClickListener = { activity.onContactClicked(it) }
            }

        private fun AdminContactListActivity.onContactClicked(contact: AdminContact) {
            showOptionChoiceDialog(contact)
        }

        private fun createBinding(activity: AdminContactListActivity) =
            ActivityAdminContactListBinding.inflate(activity.layoutInflater, null, false)

        private fun onBackClicked(activity: AdminContactListActivity, view: View) {
            activity.finish()
        }

        private fun onOptionDialogDismissed(activity: AdminContactListActivity, di: DialogInterface) {
            // Clears the field only when the dismissed dialog is the one still stored, so a late
            // dismiss from an older dialog cannot drop the reference to a newer one.
            if (activity.optionDialog == di) {
                activity.optionDialog = null
            }
        }
    }
}
