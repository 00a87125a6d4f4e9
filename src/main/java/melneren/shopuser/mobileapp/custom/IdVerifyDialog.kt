/*
 * Builds a dialog that offers identity-verification channels and shows only the channels whose bit
 * is set in channelFlag. Each visible channel row passes its channel to onVerifyChannelSelected
 * and then closes the dialog. The close button calls onDismiss and then closes the dialog. No
 * other path in this class calls onDismiss.
 */
package melneren.shopuser.mobileapp.custom

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import melneren.shopuser.mobileapp.R
import melneren.shopuser.mobileapp.databinding.LayoutIdVerifyDialogBinding
import melneren.shopuser.mobileapp.event.IdentityVerificationChannel
import melneren.shopuser.mobileapp.ui.base.BaseActivity

class IdVerifyDialog(
    activity: BaseActivity,
    private val channelFlag: Int,
    private val onVerifyChannelSelected: (channel: IdentityVerificationChannel) -> Unit,
    private val onDismiss: () -> Unit
) : AlertDialog(activity) {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this binding
     * exists before init passes it to setView. It is inflated with no parent, so the dialog owns
     * the root view.
     */
    private val binding = LayoutIdVerifyDialogBinding.inflate(LayoutInflater.from(activity), null, false)

    init {
        setView(binding.root)
        
        // The AND keeps only the Kakao bit. For example, if channelFlag holds only the Kakao bit,
        // this gives a nonzero value while the Naver and Pass checks give 0, so only the Kakao row
        // is shown.
        val isKakaoRegistered = channelFlag and IdentityVerificationChannel.KAKAO.flagValue
        if (isKakaoRegistered > 0) {
            binding.btnVerifyChannelKakao.itemImage.setImageResource(R.drawable.ic_id_verify_channel_kakao)
            binding.btnVerifyChannelKakao.itemTitle.setText(R.string.id_verify_channel_kakao)
            binding.btnVerifyChannelKakao.root.setOnClickListener(::onKakaoClick)
        } else {
            // GONE, unlike INVISIBLE, also frees the row's space, so the remaining channels close
            // up.
            binding.btnVerifyChannelKakao.root.visibility = View.GONE
        }

        val isNaverRegistered = channelFlag and IdentityVerificationChannel.NAVER.flagValue
        if (isNaverRegistered > 0) {
            binding.btnVerifyChannelNaver.itemImage.setImageResource(R.drawable.ic_id_verify_channel_naver)
            binding.btnVerifyChannelNaver.itemTitle.setText(R.string.id_verify_channel_naver)
            binding.btnVerifyChannelNaver.root.setOnClickListener(::onNaverClick)
        } else {
            binding.btnVerifyChannelNaver.root.visibility = View.GONE
        }

        val isPassRegistered = channelFlag and IdentityVerificationChannel.PASS.flagValue
        if (isPassRegistered > 0) {
            binding.btnVerifyChannelPass.itemImage.setImageResource(R.drawable.ic_id_verify_channel_pass)
            binding.btnVerifyChannelPass.itemTitle.setText(R.string.id_verify_channel_pass)
            binding.btnVerifyChannelPass.root.setOnClickListener(::onPassClick)
        } else {
            binding.btnVerifyChannelPass.root.visibility = View.GONE
        }

        // The close button is always wired, so the dialog can be closed even if no channel bit is
        // set.
        binding.btnClose.setOnClickListener(::onCloseClick)
    }

    /**
     * The callback runs before dismiss, so the caller is told the choice while the dialog is still
     * showing.
     */
    private fun onNaverClick(view: View) {
        onVerifyChannelSelected(IdentityVerificationChannel.NAVER)
        dismiss()
    }

    private fun onKakaoClick(view: View) {
        onVerifyChannelSelected(IdentityVerificationChannel.KAKAO)
        dismiss()
    }

    private fun onPassClick(view: View) {
        onVerifyChannelSelected(IdentityVerificationChannel.PASS)
        dismiss()
    }

    /**
     * Calls onDismiss only for this button.
     */
    private fun onCloseClick(view: View) {
        onDismiss()
        dismiss()
    }
}
