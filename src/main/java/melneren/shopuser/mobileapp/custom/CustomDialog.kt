/*
 * Builds the dialog from its constructor values when it is first created. onCreate inflates
 * layout_custom_dialog, makes the window background transparent and 90% of the screen wide, and
 * hides the title or message when it is null or empty. It hides the custom-view frame when no view
 * is given and wires the three buttons through setupButton. The init block sets only the window
 * feature and the cancel rules, because the views exist only from onCreate on.
 */
package melneren.shopuser.mobileapp.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import melneren.shopuser.mobileapp.R

/**
 * The app's message dialog: title, message or a custom view, and up to three buttons laid out
 * negative (left), neutral (centre), positive (right). The positive button always shows, labelled
 * "확인" when no text is given. A button dismisses the dialog and then runs its action; dismiss()
 * alone runs none.
 */
class CustomDialog(
    context: Context,
    private val title: String? = null,
    private val body: String? = null,
    private val negativeButtonTxt: String? = null,
    private val neutralButtonTxt: String? = null,
    private val positiveButtonTxt: String? = null,
    private val negativeButton: Runnable? = null,
    private val neutralButton: Runnable? = null,
    private val positiveButton: Runnable? = null,
    private val customView: View? = null,
    cancelable: Boolean = true
) : Dialog(context) {

    init {
        // The window feature must be requested before any content is set, so it runs in init,
        // ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
        // Touching outside never closes the dialog, while back still cancels it when cancelable is
        // true.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_custom_dialog)
        // A transparent window background lets only the layout's own drawing show, with no default
        // dialog frame behind it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Example: on a screen 1080 pixels wide the window is 972 pixels wide, and its height
        // follows the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.core_dialog_title)!!.apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.core_dialog_message)!!.apply {
            text = body
            visibility = if (body.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.core_dialog_custom)!!.apply {
            if (customView != null) {
                (customView.parent as? ViewGroup)?.removeView(customView)
                addView(customView)
            } else {
                visibility = View.GONE
            }
        }

        setupButton(R.id.core_dialog_btn_negative, negativeButtonTxt, negativeButton)
        setupButton(R.id.core_dialog_btn_neutral, neutralButtonTxt, neutralButton)
        setupButton(R.id.core_dialog_btn_positive, positiveButtonTxt ?: context.getString(R.string.ok), positiveButton)
    }

    private fun setupButton(id: Int, label: String?, action: Runnable?) {
        findViewById<Button>(id)!!.apply {
            // Only null hides a button. An empty string still shows a button with no text.
            if (label == null) {
                visibility = View.GONE
                return
            }
            text = label
            setOnClickListener {
                dismiss()
                action?.run()
            }
        }
    }
}
