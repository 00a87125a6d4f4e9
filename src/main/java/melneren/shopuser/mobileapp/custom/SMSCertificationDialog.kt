/*
 * Shows a code-entry dialog that back cannot close, with a countdown that starts in onCreate and
 * ticks each second. Confirm trims the input and asks for a code when it is blank. Otherwise it
 * clears the status text and passes the code to onCertification. When the countdown ends,
 * onFailTimeout stops it, shows the timeout text and disables confirm. The close button and a
 * success both end in dismiss, which cancels the timer first.
 */
package melneren.shopuser.mobileapp.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import melneren.shopuser.mobileapp.R

/**
 * SMS certification: the code from the text message is entered and handed to onCertification
 * while the countdown of timeoutMillis runs. The caller reports the server's answer through
 * onFailTimeout, onFailDiffNumber or onRecvSMSCertificationSuccess.
 */
class SMSCertificationDialog(
    context: Context,
    private val timeoutMillis: Long,
    private val onCertification: (String) -> Unit
) : Dialog(context) {

    private var countDownTimer: CountDownTimer? = null
    private lateinit var codeEdit: EditText
    private lateinit var remainText: TextView
    private lateinit var statusText: TextView
    private lateinit var confirmButton: Button

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sms_certification_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        // The lateinit views are assigned only here, when the dialog is first shown. The public
        // result methods must not be called before that.
        codeEdit = findViewById<EditText>(R.id.core_sms_code)!!
        remainText = findViewById<TextView>(R.id.core_sms_remain)!!
        statusText = findViewById<TextView>(R.id.core_sms_status)!!
        confirmButton = findViewById<Button>(R.id.core_sms_btn_confirm)!!

        confirmButton.setOnClickListener { onConfirmClick() }
        findViewById<Button>(R.id.core_sms_btn_close)!!.setOnClickListener { dismiss() }

        // Fills the remaining-time text at once, before the timer's first tick.
        showRemain(timeoutMillis)
        countDownTimer = object : CountDownTimer(timeoutMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                showRemain(millisUntilFinished)
            }

            override fun onFinish() {
                showRemain(0L)
                onFailTimeout()
            }
        }.start()
    }

    private fun showRemain(millis: Long) {
        // Rounds up, so a partial second still counts. For example, 61,500 ms gives 62 seconds,
        // shown as 1 minute and 2 seconds, and 0 ms gives 0 and 0.
        val seconds = (millis + 999L) / 1000L
        remainText.text = context.getString(R.string.core_sms_remain, seconds / 60L, seconds % 60L)
    }

    private fun onConfirmClick() {
        val code = codeEdit.text.toString().trim()
        if (code.isEmpty()) {
            statusText.setText(R.string.core_sms_empty_code)
            return
        }
        statusText.text = ""
        onCertification(code)
    }

    // 인증 시간 초과 : 닫은 뒤 다시 로그인
    fun onFailTimeout() {
        // Cancelling does nothing harmful when reached from onFinish. It also stops the ticks when
        // the caller reports a timeout before the countdown ends.
        countDownTimer?.cancel()
        statusText.setText(R.string.core_sms_fail_timeout)
        confirmButton.isEnabled = false
    }

    // 인증번호 불일치 : 다시 입력
    fun onFailDiffNumber() {
        statusText.setText(R.string.core_sms_fail_diff)
        // Clears the entry but leaves the countdown running, so the user retries within the same
        // time limit.
        codeEdit.setText("")
    }

    fun onRecvSMSCertificationSuccess() {
        dismiss()
    }

    override fun dismiss() {
        // Cancels the timer on every close path, so onFinish cannot later update a dismissed
        // dialog's views.
        countDownTimer?.cancel()
        super.dismiss()
    }
}
