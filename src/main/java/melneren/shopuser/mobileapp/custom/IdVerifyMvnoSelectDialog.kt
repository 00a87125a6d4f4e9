/*
 * Builds a dialog for choosing one of three carrier groups, with a checkbox on each group's row.
 * Each row click checks its own box and clears the other two, so the rows act as a single-choice
 * group. The OK button turns the checked box into a carrier code string, passes it to
 * onISPSelected and closes the dialog.
 */
package melneren.shopuser.mobileapp.custom

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import melneren.shopuser.mobileapp.R
import melneren.shopuser.mobileapp.databinding.LayoutIdVerifyMvnoSelectDialogBinding
import melneren.shopuser.mobileapp.ui.base.BaseActivity

class IdVerifyMvnoSelectDialog(
    activity: BaseActivity,
    private val onISPSelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) : AlertDialog(activity) {

    /**
     * The lazy binding is first read in init by setView, so inflation still happens while the
     * dialog is being constructed.
     */
    private val binding by lazy { inflateBinding(activity) }

    init {
        setView(binding.root)

        binding.mvnoTypeKTLayout.ispTypeCheckbox.setText(R.string.isp_type_kt)
        binding.mvnoTypeKTLayout.mvnoListTextView.setText(R.string.mvno_list_kt)
        binding.mvnoTypeKTLayout.root.setOnClickListener(::onKtClick)

        binding.mvnoTypeSKTLayout.ispTypeCheckbox.setText(R.string.isp_type_skt)
        binding.mvnoTypeSKTLayout.mvnoListTextView.setText(R.string.mvno_list_skt)
        binding.mvnoTypeSKTLayout.root.setOnClickListener(::onSktClick)

        binding.mvnoTypeLGLayout.ispTypeCheckbox.setText(R.string.isp_type_lg)
        binding.mvnoTypeLGLayout.mvnoListTextView.setText(R.string.mvno_list_lg)
        binding.mvnoTypeLGLayout.root.setOnClickListener(::onLguClick)

        binding.btnOk.setOnClickListener(::onOkClick)
    }

    private fun inflateBinding(activity: BaseActivity): LayoutIdVerifyMvnoSelectDialogBinding =
        LayoutIdVerifyMvnoSelectDialogBinding.inflate(LayoutInflater.from(activity), null, false)

    /**
     * Setting all three boxes explicitly keeps at most one checked, whatever was checked before.
     */
    private fun onKtClick(view: View) {
        binding.mvnoTypeKTLayout.ispTypeCheckbox.isChecked = true
        binding.mvnoTypeSKTLayout.ispTypeCheckbox.isChecked = false
        binding.mvnoTypeLGLayout.ispTypeCheckbox.isChecked = false
    }

    private fun onSktClick(view: View) {
        binding.mvnoTypeKTLayout.ispTypeCheckbox.isChecked = false
        binding.mvnoTypeSKTLayout.ispTypeCheckbox.isChecked = true
        binding.mvnoTypeLGLayout.ispTypeCheckbox.isChecked = false
    }

    private fun onLguClick(view: View) {
        binding.mvnoTypeKTLayout.ispTypeCheckbox.isChecked = false
        binding.mvnoTypeSKTLayout.ispTypeCheckbox.isChecked = false
        binding.mvnoTypeLGLayout.ispTypeCheckbox.isChecked = true
    }

    /**
     * Boxes are tested in KT, SKT, LG order and the first checked one wins. For example, with only
     * the SKT box checked, "SKT" is passed on. The LG row maps to "LGU".
     */
    private fun onOkClick(view: View) {
        // Nothing happens until one carrier is checked
        val isp = when {
            binding.mvnoTypeKTLayout.ispTypeCheckbox.isChecked -> "KT"
            binding.mvnoTypeSKTLayout.ispTypeCheckbox.isChecked -> "SKT"
            binding.mvnoTypeLGLayout.ispTypeCheckbox.isChecked -> "LGU"
            else -> return
        }
        // The callback runs before dismiss, the same order the channel dialog uses.
        onISPSelected(isp)
        dismiss()
    }
}
