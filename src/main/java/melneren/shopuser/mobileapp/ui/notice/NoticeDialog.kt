/*
 * Shows one notice from a numbered sequence in a modal dialog: the constructor fills the title,
 * body, an "index/total" counter and an optional image, and picks the confirm label by position.
 * Both buttons dismiss first and then run their optional Runnable, so callers set
 * onOkClickListener or onCancelClickListener before a tap. Dismissal clears the Glide request and
 * the image, and back or an outside touch cannot cancel the dialog.
 */
package melneren.shopuser.mobileapp.ui.notice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.util.Locale

import melneren.shopuser.mobileapp.R
import melneren.shopuser.mobileapp.databinding.LayoutNoticeDialogBinding
import melneren.shopuser.mobileapp.`object`.ObjNoticeDetail

class NoticeDialog(context: Context, noticeData: ObjNoticeDetail, currentIndex: Int, totalSize: Int) : AlertDialog(context) {

    companion object {
        @Deprecated("")
        const val DIALOG_WIDTH_RATIO = 0.9f
    }

    var onOkClickListener: Runnable? = null
    var onCancelClickListener: Runnable? = null

    /**
     * Inflated with no parent; setView in init attaches the root to the dialog.
     */
    private val binding: LayoutNoticeDialogBinding = LayoutNoticeDialogBinding.inflate(layoutInflater, null, false)

    init {
        setView(binding.root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is 90% of the screen, so a screen 1080 px wide gives 972 px; height wraps the
            // content.
            val width = (context.resources.displayMetrics.widthPixels * DIALOG_WIDTH_RATIO).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The last notice shows ok and earlier ones show next: index 2 of 3 gives next, 3 of 3
        // gives ok.
        binding.btnOk.text = if (totalSize <= currentIndex) context.getString(R.string.ok) else context.getString(R.string.next)
        binding.noticeTitle.text = noticeData.head
        binding.noticeBodyText.text = noticeData.body
        binding.noticeCount.text = String.format(Locale.getDefault(), "%d/%d", currentIndex, totalSize)
        // The image view is only shown and loaded when a non-empty URL is present.
        noticeData.img_url?.takeIf { it.isNotEmpty() }?.let { loadNoticeImage(it) }
        binding.btnOk.setOnClickListener {
            dismiss()
            onOkClickListener?.run()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
            onCancelClickListener?.run()
        }
        setCancelable(false)
    }

    override fun dismiss() {
        // Clearing through the application context cancels any pending load and releases its
        // resource before the dialog closes.
        Glide.with(context.applicationContext).clear(binding.noticeBodyImage)
        binding.noticeBodyImage.setImageDrawable(null) // 이미지 해제
        super.dismiss()
    }

    private fun loadNoticeImage(imgUrl: String) {
        binding.noticeBodyImage.visibility = View.VISIBLE
        Glide.with(context)
            .load(imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load hides the view so no empty space remains; returning false lets
                    // Glide still run its own failure handling.
                    binding.noticeBodyImage.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(binding.noticeBodyImage)
    }
}
