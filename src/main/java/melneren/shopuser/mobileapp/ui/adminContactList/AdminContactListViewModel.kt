/*
 * Requests the admin contact list from AppCore once, when the view model is created, and exposes
 * the result as a StateFlow. The reply arrives as a Message on a Handler that runs on the view
 * model's own HandlerThread. A WEB_RECV_JSON message routes to updateAdminContactList, which
 * copies appDoc.mAdminContactList into the flow. The thread is started in init before the handler
 * is first used, and it is stopped in onCleared.
 */
package melneren.shopuser.mobileapp.ui.adminContactList

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import melneren.shopuser.mobileapp.appmain.AppCore
import melneren.shopuser.mobileapp.event.IAppNotify
import melneren.shopuser.mobileapp.`object`.AdminContact
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest

class AdminContactListViewModel : ViewModel() {
    /**
     * Null means no response has arrived yet; the activity filters it out.
     */
    private val mutableAdminContactList = MutableStateFlow<List<AdminContact>?>(null)
    val adminContactList: StateFlow<List<AdminContact>?> = mutableAdminContactList.asStateFlow()

    /**
     * When this is null, no request is sent and the list stays null.
     */
    private val appCore: AppCore? by lazy { obtainAppCore() }
    private val handlerThread = HandlerThread("AdminContactListViewModel")
    private val handler: Handler by lazy { createHandler(this) }

    init {
        // The thread must be running before the lazy handler is built on the next line, because
        // the handler is bound to this thread's looper.
        handlerThread.start()
        appCore?.onRequestJsonData(ProtocolHttpRest.HTTP.ADMIN_CONTACT_LIST, null, null, null, false, handler)
    }

    override fun onCleared() {
        super.onCleared()

        // Pending messages are removed first, so quitting the looper leaves no reply to be handled
        // after the view model is cleared.
        handler.removeCallbacksAndMessages(null)
        handlerThread.quitSafely()
    }

    fun updateAdminContactList(procName: ProtocolHttpRest.HTTP) {
        when (procName) {
            ProtocolHttpRest.HTTP.ADMIN_CONTACT_LIST -> {
                mutableAdminContactList.apply {
                    // A compare-and-set loop that retries until the new value is stored; the
                    // result is the app document's list, or an empty list when appCore, appDoc or
                    // the list is null.
                    do {
                        val value = this.value
                    } while (!compareAndSet(value, appCore?.appDoc?.mAdminContactList ?: emptyList()))
                }
            }

            else -> {}
        }
    }

    companion object {
        private fun obtainAppCore(): AppCore? =
            AppCore.getInstance()

        private fun createHandler(model: AdminContactListViewModel): Handler =
            object : Handler(model.handlerThread.looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // msg.what is read as an APP_NOTIFY ordinal and arg1 as an index into
                    // HTTP.values(); other notifications are ignored.
                    when (IAppNotify.APP_NOTIFY.fromOrdinal(msg.what)) {
                        IAppNotify.APP_NOTIFY.WEB_RECV_JSON -> {
                            model.updateAdminContactList(ProtocolHttpRest.HTTP.values()[msg.arg1])
                        }

                        else -> {}
                    }
                }
            }
    }
}
