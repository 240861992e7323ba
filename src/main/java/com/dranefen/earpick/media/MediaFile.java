/*
 * Turns a MediaParam into a media-store query and returns a Cursor, which ContentResolver may
 * return as null and which the caller must close. Each field that is set becomes a "column = ?"
 * clause, with its value as a string argument. The clauses are joined by AND, and the query runs
 * on the param's content URI with a fixed projection and a newest-first order. The class passed in
 * only names the query in the log.
 */
package com.dranefen.earpick.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.dranefen.earpick.media.param.ImageParam;
import com.dranefen.earpick.media.param.MediaParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the media store for the rows that match every field set on a MediaParam.
 */
public class MediaFile {
    private static final String TAG = "MediaFile";
    /**
     * The projection: the returned Cursor has these columns in this order, so a reader can look
     * each one up by these names.
     */
    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.IS_PENDING,
            MediaStore.MediaColumns.DATE_ADDED
    };

    private final Context context;
    private final Class<?> mediaClass;
    private final MediaParam param;

    public MediaFile(Context context, Class<?> mediaClass, MediaParam param) {
        this.context = context;
        this.mediaClass = mediaClass;
        this.param = param;
    }

    /**
     * Newest first; rows added in the same second come in reverse insertion order.
     */
    public Cursor query() {
        // Insertion order fixes the order of the clauses and of their arguments. For id 5 and MIME
        // type image/jpeg, the selection is "_id = ? AND mime_type = ?" with the arguments "5" and
        // "image/jpeg".
        Map<String, Object> filters = new LinkedHashMap<>();
        filters.put(MediaStore.MediaColumns._ID, param.getId());
        filters.put(MediaStore.MediaColumns.DISPLAY_NAME, param.getDisplayName());
        filters.put(MediaStore.MediaColumns.MIME_TYPE, param.getMimeType());
        filters.put(MediaStore.MediaColumns.RELATIVE_PATH, param.getRelativePath());
        filters.put(MediaStore.MediaColumns.IS_PENDING, param.getIsPending());
        filters.put(MediaStore.MediaColumns.DATE_ADDED, param.getDateAdded());
        if (param instanceof ImageParam) {
            filters.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, ((ImageParam) param).getOwnerPackageName());
        }
        List<String> selection = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (filter.getValue() != null) {
                selection.add(filter.getKey() + " = ?");
                selectionArgs.add(String.valueOf(filter.getValue()));
            }
        }
        Log.d(TAG, "query " + mediaClass.getSimpleName() + ": " + selection + " " + selectionArgs);
        // With no field set, the selection is null and the argument array is empty, so every row
        // under the URI comes back.
        return context.getContentResolver().query(param.getContentUri(), COLUMNS,
                selection.isEmpty() ? null : String.join(" AND ", selection),
                selectionArgs.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC");
    }
}
