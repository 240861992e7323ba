/*
 * Guesses a MIME type from a path's extension, falling back to plain text, and lists a folder's
 * visible children, led by its parent unless the folder is the external storage root.
 */
package com.android.samples.filemanager

import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

fun getMimeType(url: String): String {
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        extension
    ) ?: "text/plain"
}

fun getFilesList(selectedItem: File): List<File> {
    val childrenFiles = selectedItem.listFiles()?.filterNot {
        it.isHidden
    }

    return if (selectedItem == Environment.getExternalStorageDirectory()) {
        childrenFiles?.toList() ?: emptyList()
    } else {
        listOf(selectedItem.parentFile, *(childrenFiles?.toTypedArray()
            ?: arrayOf()))
    }
}
