/*
 * Builds ACTION_SEND intents that hand a file to other apps: the installed package of this app, or
 * a file at a path with an image, video or wildcard type. Content URIs come from a FileProvider
 * registered under the package name plus ".fileprovider". Each intent is started with
 * FLAG_ACTIVITY_NEW_TASK, which a Context that is not an Activity needs.
 */
package com.dranefen.earpick.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

private const val TAG = "ShareUtils"

object ShareUtils {
    fun shareMyApp(activity: Activity) {
        val apkFile = File(activity.packageResourcePath)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                apkFile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        } else {
            uri = Uri.fromFile(apkFile)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        intent.type = "*/*"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    fun shareVideo(context: Context, filePath: String) {
        shareFile(context, filePath, "video/*")
    }

    fun shareImage(context: Context, filePath: String) {
        shareFile(context, filePath, "image/*")
    }

    fun shareFile(context: Context, filePath: String, mimeType: String = "*/*") {
        val file = File(filePath)
        // A missing file only logs a warning and returns, so callers get no sign that nothing was
        // shared.
        if (!file.exists()) {
            Log.w(TAG, "shareFile: file not exists")
            return
        }
        val share = Intent(Intent.ACTION_SEND)
        share.type = mimeType
        share.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
        )
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(share)
    }
}
