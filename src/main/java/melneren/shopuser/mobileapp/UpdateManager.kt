/*
 * Downloads an update APK over HTTP, shows its progress, and passes the finished file to the
 * system package installer. startUpdate opens a horizontal progress dialog and collects
 * downloadFlow in the activity's lifecycle scope. The flow emits Long pairs of bytes done and
 * total, then the File once it is fully written. Pairs set the dialog's percentage on the main
 * thread, and the File goes to installApk, after which the collecting coroutine cancels itself. A
 * failure anywhere in the flow dismisses the progress dialog and shows a dialog whose dismissal
 * finishes the activity.
 */
package melneren.shopuser.mobileapp

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melneren.shopuser.mobileapp.custom.CustomDialog
import melneren.shopuser.mobileapp.`object`.ObjApplicationInfo
import melneren.shopuser.mobileapp.ui.IntroActivity

class UpdateManager {

    fun downloadFlow(appInfo: ObjApplicationInfo, context: Context): Flow<Serializable> = callbackFlow {
        runCatching {
            val slash = if (appInfo.down_url.endsWith("/")) "" else "/"
            val updateURL = "${appInfo.down_url}${slash}${appInfo.down_file_name}"
            val url = URL(updateURL)
            val conn = url.openConnection()
            conn.connect()

            val contentLength = conn.contentLength.toLong()
            // URLConnection reports -1 when the server sends no length, so that case fails here
            // and reaches the collector's catch block.
            if (contentLength <= 0) {
                close(Exception("파일 정보 획득에 실패하였습니다."))
            } else {
                val baseDir = context.getExternalFilesDir(null)
                val targetFile = File(baseDir, appInfo.down_file_name)
                val basePath = (baseDir ?: File(".")).canonicalPath
                // The canonical path must lie under the external files directory, so a name such
                // as "../x.apk" is rejected. Adding the separator keeps a sibling directory such
                // as ".../files2" from matching ".../files".
                if (!targetFile.canonicalPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
                    close(Exception("파일 정보 획득에 실패하였습니다."))
                    return@runCatching
                }
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                trySend(0L to contentLength)
                // The bytes are read through a new connection from openStream, while the length
                // comes from the connection opened above.
                BufferedInputStream(url.openStream()).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                        var done = 0L
                        var n: Int

                        // read returns -1 at end of stream, so the loop ends there, and a read of
                        // 0 bytes just continues.
                        while (input.read(buf).also { n = it } >= 0) {
                            // The producer scope becomes inactive when the collector cancels,
                            // which stops the download between reads.
                            if (!isActive) {
                                close(Exception("파일 다운로드가 중단되었습니다."))
                                // Stop without flushing or emitting the file
                                return@runCatching
                            }
                            done += n
                            // trySend does not suspend, so when the channel buffer is full some
                            // progress updates can be dropped.
                            trySend(done to contentLength)
                            output.write(buf, 0, n)
                        }
                        output.flush()
                    }
                }
                // This is sent only after both streams are closed, so the installer gets a
                // complete file.
                trySend(targetFile)
            }
        }.onFailure { t ->
            t.printStackTrace()
            close(t)
        }

        // Keeps the flow open until close or cancellation. After a successful download, the flow
        // ends only when the collector cancels it.
        awaitClose()
    }.cancellable().flowOn(Dispatchers.IO)

    suspend fun installApk(
        context: Context,
        apk: File,
        onSuccess:() -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileUri = FileProvider.getUriForFile(context, "herodv.melneren.shopuser.mobileapp.provider", apk)
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }else{
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
        }

        withContext(Dispatchers.Main) {
            try {
                // onSuccess runs before startActivity, so the progress dialog is dismissed even
                // when the launch throws and onFail then shows a dialog.
                onSuccess()
                context.startActivity(intent)
            } catch (t: Throwable) {
                onFail(t)
            }
        }
    }

    /**
     * Runs the caller's block when the dialog is dismissed. In startUpdate that block finishes the
     * activity.
     */
    private fun invokeDismissAction(block: () -> Unit, dialog: DialogInterface) {
        block.invoke()
    }

    fun showConfirmDialog(
        activity: IntroActivity,
        title: String,
        body: String,
        block: () -> Unit,
    ) {
        CustomDialog(
            context = activity,
            title = title,
            body = body,
            negativeButtonTxt = null,
            neutralButtonTxt = null,
            positiveButtonTxt = null,
            negativeButton = null,
            neutralButton = null,
            cancelable = false
        ).apply {
            setCancelable(false)
            setOnDismissListener {
                invokeDismissAction(block, it)
            }
            show()
        }
    }

    fun createProgressDialog(activity: IntroActivity): ProgressDialog {
        return ProgressDialog(activity).apply {
            setTitle(R.string.auto_update_title)
            setMessage(activity.getString(R.string.auto_update_msg))
            setIcon(R.drawable.ic_file)
            isIndeterminate = false
            // Matches the 0–100 percent value computed in startUpdate.
            max = 100
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            show()
        }

    }

    fun startUpdate(activity: IntroActivity, info: ObjApplicationInfo?) {
        if (info == null) {
            Toast.makeText(activity, "업데이트 정보가 없습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        val progressDialog = createProgressDialog(activity)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            downloadFlow(info, activity)
                .catch { t ->
                    t.printStackTrace()
                    // The catch block runs on the IO collector, so the dialog work is switched to
                    // the main thread.
                    withContext(Dispatchers.Main) {
                        progressDialog.dismiss()
                        showConfirmDialog(
                            activity,
                            "업데이트 실패",
                            "APK 다운로드에 실패하였습니다."
                        ) { activity.finish() }
                    }
                }.collect {
                    when (it) {
                        is Pair<*, *> -> {
                            val done = it.first
                            val total = it.second
                            if (done is Long && total is Long) {
                                // Multiplying before dividing keeps integer precision. For
                                // example, 512000 done of 1024000 gives 51200000 / 1024000 = 50.
                                val percent = if (total > 0) {
                                    (done * 100 / total).toInt()
                                } else {
                                    0
                                }
                                withContext(Dispatchers.Main) {
                                    progressDialog.progress = percent
                                }
                            }
                        }
                        is File -> {
                            installApk(activity, it, {
                                progressDialog.dismiss()
                            }, {
                                showConfirmDialog(
                                    activity, "업데이트 실패",
                                    "APK 설치에 실패하였습니다."
                                ) { activity.finish() }
                            })
                            // Cancels the launched coroutine, which ends collection and cancels
                            // the upstream callbackFlow waiting in awaitClose.
                            cancel()
                        }
                    }

                }
        }
    }

}
