/*
 * Stand-in for Android's media store: hands every call on to Robolectric's FakeMediaProvider,
 * which does the media store's work. It does three things as Android does and the fake does
 * not: on insert it sets owner_package_name to the inserting app and names the row's file
 * after its display name (the fake adds a random number to it), and a query of the images, video
 * or audio collection finds only rows of that kind (the fake finds every row). Runs and tests
 * register it on the authority "media" with register().
 */
package earpick.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OwnerMediaProvider extends ContentProvider {
    private final FakeMediaProvider media = new FakeMediaProvider();

    public static void register() {
        Robolectric.setupContentProvider(OwnerMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        media.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues owned = new ContentValues(values);
        owned.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, getContext().getPackageName());
        Uri row = media.insert(uri, owned);
        try (Cursor cursor = media.query(row, new String[]{MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor.moveToFirst()) {
                ContentValues data = new ContentValues();
                File folder = new File(Environment.getExternalStorageDirectory(), cursor.getString(0));
                data.put(MediaStore.MediaColumns.DATA, new File(folder, cursor.getString(1)).getPath());
                media.update(row, data, null, null);
            }
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, queryArgs, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        List<String> path = uri.getPathSegments();
        String kind = path.contains("images") ? "image/%" : path.contains("video") ? "video/%" : path.contains("audio") ? "audio/%" : null;
        if (kind != null && queryArgs != null) {
            String selection = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
            String[] args = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
            List<String> allArgs = new ArrayList<>(args == null ? Collections.emptyList() : Arrays.asList(args));
            allArgs.add(kind);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    (selection == null ? "" : "(" + selection + ") AND ") + MediaStore.MediaColumns.MIME_TYPE + " LIKE ?");
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, allArgs.toArray(new String[0]));
        }
        return media.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
