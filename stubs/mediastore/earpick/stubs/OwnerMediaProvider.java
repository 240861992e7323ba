/*
 * Stand-in for Android's media store: hands every call on to Robolectric's FakeMediaProvider,
 * which does the media store's work, and on insert sets owner_package_name to the inserting app,
 * as Android does. Runs and tests register it on the authority "media" with register().
 */
package earpick.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;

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
        return media.insert(uri, owned);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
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
