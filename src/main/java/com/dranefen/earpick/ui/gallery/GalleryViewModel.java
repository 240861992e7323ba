/*
 * Loads the app's gallery media from MediaStore and deletes selected items, doing the work on a
 * two-thread pool and handing results to the main thread through LiveData. obtainImageFiles and
 * obtainVideoFiles each run a query, turn rows into GalleryMediaData through getImageData or
 * getVideoData, drop rows whose file is missing or whose display name is in the shared
 * deleted-name set, and post the list to imageLiveData or videoLiveData. deleteMediaData removes
 * each selected file and then posts true to deleteTaskStatus, which the tab observes to query
 * again. open shows a chosen item in a details dialog.
 */
package com.dranefen.earpick.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranefen.earpick.media.MediaFile;
import com.dranefen.earpick.media.param.ImageParam;
import com.dranefen.earpick.media.param.VideoParam;
import com.dranefen.earpick.utils.CloseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryViewModel extends ViewModel {
    private static final String TAG = "GalleryViewModel";
    private final MutableLiveData<List<GalleryMediaData>> imageLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<GalleryMediaData>> videoLiveData = new MutableLiveData<>();
    /**
     * true when a background delete finishes, false when a delete was asked for with nothing
     * selected.
     */
    private final MutableLiveData<Boolean> deleteTaskStatus = new MutableLiveData<>();
    /**
     * Two threads, so a query and a delete, or two queries, can run at once and their order of
     * completion is not fixed.
     */
    private final ExecutorService fileExecutor = Executors.newFixedThreadPool(2);
    /**
     * Static, so it is shared by every instance; items whose display name it holds are left out of
     * both the image and video lists.
     */
    private static final HashSet<String> sDeletedFiles = new HashSet<>();

    public MutableLiveData<List<GalleryMediaData>> getImageLiveData() {
        return imageLiveData;
    }

    public MutableLiveData<List<GalleryMediaData>> getVideoLiveData() {
        return videoLiveData;
    }

    public MutableLiveData<Boolean> getDeleteTaskStatus() {
        return deleteTaskStatus;
    }



    public void obtainImageFiles(Context context) {
        fileExecutor.execute(() -> {
            // The param carries a JPEG MIME type and this app's package name, and is handed to
            // MediaFile, whose query gives the cursor.
            final ImageParam param = new ImageParam.ImageParamBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .withMimeType("image/jpeg")
                    .withOwnerPackageName(context.getPackageName())
                    .build();
            final MediaFile mediaFile = new MediaFile(context, MediaStore.Images.Media.class, param);
            Cursor cursor = null;
            try {
                cursor = mediaFile.query();
                final List<GalleryMediaData> imageData = getImageData(cursor);
                final List<GalleryMediaData> newData = new ArrayList<>();
                for (GalleryMediaData data : imageData) {
                    if (!sDeletedFiles.contains(data.getDisplayName()))
                        newData.add(data);
                }
                // LiveData.setValue must run on the main thread, so the finished list is posted
                // there.
                new Handler(Looper.getMainLooper()).post(() -> imageLiveData.setValue(newData));
            } catch (Exception e) {
                // On failure nothing is posted and observers keep their last list.
                Log.w(TAG, e);
            } finally {
                CloseUtils.close(cursor);
            }
        });
    }

    private List<GalleryMediaData> getImageData(Cursor cursor) {
        final List<GalleryMediaData> imageDataList = new ArrayList<>();
        if (cursor != null) {
            Log.i(TAG, "--- getImageData: " + cursor.getCount() + " ------ ");
            // Column indexes are looked up again for every row; rows whose DATA path no longer
            // exists on disk are logged but not kept.
            while (cursor.moveToNext()) {
                final int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                final int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                final int nameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                final int relativePathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
                final int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                final int isPendingColumn = cursor.getColumnIndex(MediaStore.MediaColumns.IS_PENDING);
                final int dateAddedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                final ImageParam.ImageParamBuilder builder = new ImageParam.ImageParamBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        .withDisplayName(cursor.getString(nameColumn))
                        .withMimeType(cursor.getString(mimeTypeColumn))
                        .withRelativePath(cursor.getString(relativePathColumn))
                        .withIsPending(cursor.getInt(isPendingColumn))
                        .withDateAdded(cursor.getInt(dateAddedColumn))
                        .withId(cursor.getInt(idColumn));
                final GalleryMediaData data = new GalleryMediaData(builder.build());
                data.setLocalPath(cursor.getString(dataColumn));
                if (data.isExist()) {
                    imageDataList.add(data);
                }
                Log.i(TAG, "getImageData: " + data);
            }
        }
        return imageDataList;
    }

    //查看图片或视频
    public void open(AppCompatActivity activity, GalleryMediaData data) {
        // A null activity, such as from a detached fragment, or a null item makes this do nothing.
        if (activity == null || data == null)
            return;
        WatchDialogFragment.showMediaDetails(activity.getSupportFragmentManager(), data);
    }


    public void obtainVideoFiles(Context context) {
        fileExecutor.execute(() -> {
            // The projection holds the columns getVideoData reads.
            final String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.IS_PENDING, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
            final String[] matchValue = new String[] {"%Dranefen%", "%Fison%"};
            Cursor cursor = null;
            try {
                // Keeps rows whose _data path matches either of the two LIKE patterns, newest
                // first by DATE_ADDED.
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data LIKE ? OR _data LIKE ?", matchValue, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                final List<GalleryMediaData> videoData = getVideoData(cursor);
                final List<GalleryMediaData> newData = new ArrayList<>();
                for (GalleryMediaData data : videoData) {
                    if (!sDeletedFiles.contains(data.getDisplayName()))
                        newData.add(data);
                }
                new Handler(Looper.getMainLooper()).post(() -> videoLiveData.setValue(newData));
            } catch (Exception e) {
                Log.w(TAG, e);
            } finally {
                CloseUtils.close(cursor);
            }
        });
    }

    /**
     * Same row mapping as getImageData, but building a VideoParam on the video collection Uri, so
     * each item's content Uri points into the video table.
     */
    private List<GalleryMediaData> getVideoData(Cursor cursor) {
        final List<GalleryMediaData> videoDataList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                final int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                final int relativePathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
                final int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                final int isPendingColumn = cursor.getColumnIndex(MediaStore.MediaColumns.IS_PENDING);
                final int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                final int dateAddedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                final VideoParam.VideoParamBuilder builder = new VideoParam.VideoParamBuilder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .withDisplayName(cursor.getString(nameColumn))
                        .withMimeType(cursor.getString(mimeTypeColumn))
                        .withRelativePath(cursor.getString(relativePathColumn))
                        .withIsPending(cursor.getInt(isPendingColumn))
                        .withDateAdded(cursor.getInt(dateAddedColumn))
                        .withId(cursor.getInt(idColumn));
                final GalleryMediaData data = new GalleryMediaData(builder.build());
                data.setLocalPath(cursor.getString(dataColumn));
                if (data.isExist()) {
                    videoDataList.add(data);
                }
                Log.i(TAG, "getVideoData: " + data);
            }
        }
        return videoDataList;
    }



    /**
     * 删除文件
     * @param filePaths 要删除的文件
     */

    public void deleteMediaData(Context context, List<GalleryMediaData> filePaths) {
        // Answered at once on the caller's thread; setValue requires that to be the main thread,
        // as it is for the tab's delete button.
        if (filePaths == null || filePaths.isEmpty()) {
            this.deleteTaskStatus.setValue(false);
            return;
        }
        fileExecutor.execute(() -> {
            for (GalleryMediaData data : filePaths) {
                final File file = new File(data.getLocalPath());
                // The file path is wrapped in this app's FileProvider Uri, with the package name
                // plus .fileprovider as authority, so the delete goes through that provider, whose
                // delete removes the file itself.
                final Uri uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file);
                context.getContentResolver().delete(uri, null, null);
                //刷新媒体库
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scan request names the deleted file, so the scanner drops its row.
                mediaScanIntent.setData(Uri.fromFile(file));
                context.sendBroadcast(mediaScanIntent);
            }
            // Posted once after all items are done, on the main thread; the tab's observer then
            // queries again.
            new Handler(Looper.getMainLooper()).post(() -> deleteTaskStatus.setValue(true));
        });
    }

    @Override
    protected void onCleared() {
        // Queued queries and deletions still finish; then the threads end.
        fileExecutor.shutdown();
    }
}
