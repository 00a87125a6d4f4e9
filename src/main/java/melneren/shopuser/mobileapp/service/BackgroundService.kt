package melneren.shopuser.mobileapp.service

import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import melneren.shopuser.mobileapp.appmain.AppCore

/** How often the idle time is compared with the timeout. */
private const val TIMEOUT_CHECK_MS = 1000L

/**
 * The session timeout from the login reply's application_timeout and crm_timeout, in minutes
 * (ObjLoginInfoHttp's comments name no unit). -1 (not sent) and 0 mean no timeout. The idle time
 * counts from AppCore's last resetTimeout (every touch and resume); the CRM timeout applies while
 * that reset came from ShopCustomerListActivity. Past it, the app exits through the service's own
 * timeout path. The coroutine ends with the service's lifecycle.
 */
fun startSessionTimeoutTimer(service: BackgroundService, applicationTimeout: Int, crmTimeout: Int) {
    if (applicationTimeout <= 0 && crmTimeout <= 0) return

    service.lifecycleScope.launch {
        while (true) {
            delay(TIMEOUT_CHECK_MS)
            val appCore = AppCore.getInstance() ?: return@launch
            val timeout = if (appCore.isCrmTimeout) crmTimeout else applicationTimeout
            if (timeout > 0 && SystemClock.elapsedRealtime() - appCore.lastTouchTime >= timeout * 60_000L) {
                service.exitAppOnTimeout()
                return@launch
            }
        }
    }
}
