/*
 * Saves images to, and registers videos in, the shared media store, then broadcasts a scan request
 * for the new content Uri. It also shares a file through a chooser and deletes rows by Uri. Both
 * media methods branch on Android 10. Older versions describe the row by an absolute file path,
 * while newer ones use a display name and a relative path under DCIM/Dranefen. saveImage streams
 * the JPEG bytes through the resolver, whereas scanVideoFile only inserts a row for a file that
 * already exists.
 */
package com.dranefen.earpick.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dranefen.earpick.R;
import com.dranefen.earpick.utils.CloseUtils;
import com.dranefen.earpick.utils.EnvUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

/*
 * MediaStore utils
 */
public class MediaStoreUtils {
    public static final String MIME_TYPE_VIDEO = "video/mp4";
    public static final String MIME_TYPE_IMAGE = "image/jpeg";
    private static final String TAG = "MediaStoreUtils";

    public static Uri saveImage(Context context, Bitmap bitmap) {
        File path = EnvUtils.getAppImageDir();
        // The current time in milliseconds is the only name source, so two saves in the same
        // millisecond share a name. For example, a time of 12345 gives the display name 12345 and,
        // on Android 10 and later, the title 12345.jpg.
        String name = "" + System.currentTimeMillis();
        File file = new File(path, name);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "Dranefen");
            // Below Android 10 the row records a path in the app image directory. The bytes are
            // then written through the Uri's output stream, not to the File object.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE_IMAGE);
            Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = null;
            try {
                out = context.getContentResolver().openOutputStream(insertUri);
                // Quality 100 is the highest JPEG setting. Any exception while opening or
                // compressing is logged, and the method returns null instead of the Uri.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Log.w(TAG, "saveBitmap: ", e);
                return null;
            } finally {
                // This runs on success and on failure, so the stream is released even when the
                // method returns null.
                CloseUtils.close(out);
            }
            // Notify the media scanner
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
            return insertUri;
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Dranefen");
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE_IMAGE);
            values.put(MediaStore.Images.ImageColumns.TITLE, name + ".jpg");
            // From Android 10 the stored location comes from this relative path plus the display
            // name, not from the absolute path computed above.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Dranefen/images");

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(external, values);
            // A null Uri means insert created no row, so nothing is written and null is returned.
            if (insertUri != null) {
                OutputStream out = null;
                try {
                    out = context.getContentResolver().openOutputStream(insertUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    Log.w(TAG, "saveBitmap: ", e);
                    return null;
                } finally {
                    CloseUtils.close(out);
                }

                // The same values are applied again after the bytes are written and the stream is
                // closed.
                resolver.update(insertUri, values, null, null);
                // Notify the media scanner
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(insertUri);
                context.sendBroadcast(intent);

                return insertUri;
            }
            return null;
        }
    }

    /**
     * Registers a video with the media store without copying any bytes. Below Android 10 the row
     * points at the file's absolute path. From Android 10 only the file name is used, under
     * DCIM/Dranefen/videos.
     */
    public static Uri scanVideoFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "Dranefen");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE_VIDEO);
            Uri insertUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // Notify the media scanner
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan request goes out with whatever Uri insert returned, including on this older
            // branch.
            intent.setData(insertUri);
            context.sendBroadcast(intent);
            return insertUri;
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.DESCRIPTION, "Dranefen");
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE_VIDEO);
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Dranefen/videos");

            Uri insertUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A row exists only when insert returns a Uri. Otherwise the caller gets null and no
            // broadcast is sent.
            if (insertUri != null) {
                // Notify the media scanner
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(insertUri);
                context.sendBroadcast(intent);

                return insertUri;
            }
            return null;
        }
    }

    /**
     * A missing path is logged and the method returns without opening anything. Otherwise the file
     * is offered through a chooser titled with the app name. The Uri comes from a FileProvider
     * whose authority is the package name plus .fileprovider, so a provider with that authority
     * must be configured.
     */
    public static void shareFile(Context context, String filePath, String mimeType) {
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            Log.w(TAG, "shareFile no File: " + filePath);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", videoFile));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Deletes each Uri through the content resolver in list order and ignores the row counts
     * returned. An empty list does nothing.
     */
    public static void deleteFiles(Context context, ArrayList<Uri> uris) {
        for (Uri uri : uris) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
