/*
 * Checks that photos and videos made on the operate screen land in the media store and the app's
 * folder, and that the gallery lists them. The gallery checks cover its storage-permission gate,
 * its pictures and videos tabs, edit-mode selection and deletion, the viewer dialog and its share,
 * and recreation. Media is either seeded through MediaStoreUtils or the content resolver, or
 * recorded through the interface. The tests then reach into the gallery's tab fragments and
 * adapters, waiting for item counts before tapping rows. Storage is granted only in grantStorage,
 * so the gallery's refusal path can still be exercised.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranefen.earpick.media.MediaStoreUtils;
import com.dranefen.earpick.ui.gallery.GalleryFragment;
import com.dranefen.earpick.ui.gallery.GalleryMediaData;
import com.dranefen.earpick.ui.gallery.GalleryTabAdapter;
import com.dranefen.earpick.ui.gallery.WatchDialogFragment;
import com.dranefen.earpick.utils.EnvUtils;

import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.stream.IntStream;

/**
 * Jobs 7, 8, 11, 12 and 13: photos and videos into the media store, and the gallery.
 */
public class MediaTest extends AppTestCase {

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Storage must be granted before the tap, because without it the app stays home and asks for
     * the permissions instead.
     */
    private void openGallery() {
        grantStorage();
        click(R.id.btn_gallery);
        assertEquals(R.id.nav_gallery, destination());
    }

    /**
     * Each tab's fragment is found by the android:switcher:<pager id>:<position> tag a fragment
     * pager adapter gives it, and then its list is taken. Position 0 holds pictures and position 1
     * holds videos.
     */
    private RecyclerView tab(int position) {
        GalleryFragment gallery = (GalleryFragment) currentFragment();
        return gallery.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_media + ":" + position)
                .requireView().findViewById(R.id.rv_gallery);
    }

    private GalleryTabAdapter adapter(int position) {
        return (GalleryTabAdapter) tab(position).getAdapter();
    }

    /**
     * The extra idle after the count matches lets the list lay out its rows, so tap can find their
     * view holders.
     */
    private void awaitItems(int position, int count) {
        await(count + " items in tab " + position, 10_000, () -> adapter(position).getItemCount() == count);
        idle(100);
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private void tap(int position, int item) {
        tab(position).findViewHolderForAdapterPosition(item).itemView.performClick();
        idle(100);
    }

    private WatchDialogFragment viewer() {
        return (WatchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WatchDialogFragment");
    }

    /**
     * Builds a 64 by 48 picture filled with one colour.
     */
    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Uri savePicture(int color) {
        Uri uri = MediaStoreUtils.saveImage(app, picture(color));
        // Picture names are millisecond times, so the sleep keeps consecutive saves apart and
        // their newest-first order certain.
        sleep(5);
        return uri;
    }

    private File saveVideo() throws Exception {
        File file = new File(EnvUtils.getAppImageDir(), System.currentTimeMillis() + ".mp4");
        // The file is registered with the media store while it is still absent, and only then
        // written, so it is not left empty.
        assertNotNull(MediaStoreUtils.scanVideoFile(app, file));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    private int rows(Uri contentUri) {
        try (Cursor cursor = app.getContentResolver().query(contentUri, null, null, null, null)) {
            // Counts every row under the Uri, with no filter.
            return cursor.getCount();
        }
    }

    @Test
    public void takePhotoSavesTheFrameAsJpegIntoTheMediaStore() throws Exception {
        openOperate();
        // Storage is granted after opening the operate screen, which needs none, and before the
        // shot.
        grantStorage();
        click(R.id.btn_take_picture);

        await("the photo's row", 10_000, () -> rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.OWNER_PACKAGE_NAME},
                null, null, null)) {
            cursor.moveToFirst();
            // Cursor columns follow the projection: 0 is the data path, 1 the relative path and 2
            // the owner package.
            assertTrue(cursor.getString(1).startsWith("DCIM/Dranefen/images"));
            assertEquals(app.getPackageName(), cursor.getString(2));
            File file = new File(cursor.getString(0));
            // The row can exist before the JPEG is written, so the file's length is awaited.
            await("the photo's bytes", 10_000, () -> file.length() > 0);
            Bitmap photo = BitmapFactory.decodeFile(file.getPath());
            // The photo keeps the frame's 240-pixel width, and red above blue at (120, 60) shows
            // the picture's top half is upright.
            assertEquals(240, photo.getWidth());
            assertTrue(Color.red(photo.getPixel(120, 60)) > Color.blue(photo.getPixel(120, 60)));
        }
    }

    @Test
    public void recordVideoWritesAnMp4ThatTheVideosTabLists() throws Exception {
        // The phone's AVC encoder, which the host lacks. It lists the packed semi-planar layout
        // first, and its samples are the frames it is given.
        int frameSize = 240 * 240 * 3 / 2;
        // One 4:2:0 YUV frame takes 12 bits a pixel, so 240 × 240 × 3 / 2 = 86 400 bytes.
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("phone.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // The encoder copies each input frame to its output unchanged, so the file's length counts
        // whole frames.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));

        openOperate();
        // The clock is read before the tap, so recordedMs overstates the recording and the frame
        // limit below errs on the loose side.
        long start = SystemClock.elapsedRealtime();
        click(R.id.btn_video_record);
        await("the timer", 5_000, () -> view(R.id.record_time).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.menu_video_recording), text(R.id.btn_video_record));
        // A timer reading of 00:01 means at least a second has been recorded.
        await("a second of recording", 5_000, () -> text(R.id.record_time).equals("00:01"));

        click(R.id.btn_video_record);
        // The saving toast appears at once, before the recorder has stopped.
        assertEquals(activity.getString(R.string.saving_video), ShadowToast.getTextOfLatestToast());
        await("the recorder stopped", 5_000, () -> view(R.id.record_time).getVisibility() == View.GONE);
        File[] videos = EnvUtils.getAppImageDir().listFiles();
        assertEquals(1, videos.length);
        // A length above 240 × 240 bytes means frame data has reached the file.
        await("the video's bytes", 5_000, () -> videos[0].length() > 240 * 240);
        long recordedMs = SystemClock.elapsedRealtime() - start;
        byte[] samples = Files.readAllBytes(videos[0].toPath());
        // Integer division counts whole frames, so 1 400 ms allows at most 1 400 × 15 / 1000 + 2 =
        // 23.
        long frames = samples.length / frameSize;
        // 15 frames a second of recording, each holding the picture.
        assertTrue(frames + " frames in " + recordedMs + " ms", frames >= 1 && frames <= recordedMs * 15 / 1000 + 2);
        // At least one non-zero byte in the first frame shows it carries the picture rather than
        // blank data.
        assertTrue(IntStream.range(0, frameSize).anyMatch(i -> samples[i] != 0));

        openGallery();
        ((ViewPager) view(R.id.vp_media)).setCurrentItem(1);
        awaitItems(1, 1);
        // The videos tab lists the recording by its file path.
        assertEquals(videos[0].getPath(), adapter(1).getItem(0).getLocalPath());
    }

    @Test
    public void galleryAsksForStorageThenListsThisAppsMediaNewestFirst() throws Exception {
        launch(true);
        click(R.id.btn_gallery);
        // Without storage granted, the tap leaves the app at home and asks for read and then
        // write, in that order.
        assertEquals(R.id.nav_home, destination());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        openGallery();
        // With nothing saved, the gallery shows its no-pictures text, and the back tap returns
        // home for the next openGallery.
        await("no pictures", 10_000, () -> text(R.id.tv_empty).equals(activity.getString(R.string.text_no_pictures)));
        click(R.id.titleWithBack);

        Uri older = savePicture(Color.RED);
        Uri newer = savePicture(Color.GREEN);
        File video = saveVideo();
        openGallery();
        awaitItems(0, 2);
        // Newest first means the green picture, saved later, heads the list.
        assertEquals(newer, adapter(0).getItem(0).getUri());
        assertEquals(older, adapter(0).getItem(1).getUri());
        assertTrue(adapter(0).getItem(0).isPicture());
        awaitItems(1, 1);
        assertEquals(video.getPath(), adapter(1).getItem(0).getLocalPath());
        assertTrue(adapter(1).getItem(0).isVideo());
    }

    @Test
    public void editTickAndDeleteRemovesTheFile() throws Exception {
        savePicture(Color.RED);
        savePicture(Color.BLUE);
        launch(true);
        openGallery();
        awaitItems(0, 2);
        // The first listed item is the later blue picture, and its file is kept to check that
        // deletion removes it.
        File ticked = new File(adapter(0).getItem(0).getLocalPath());

        click(R.id.action_edit);
        assertEquals(View.VISIBLE, view(R.id.editor_btns).getVisibility());
        // Select all ticks both items, and cancel then unticks them and hides the buttons.
        click(R.id.action_select_all);
        assertEquals(2, adapter(0).getSelectedFiles().size());
        click(R.id.action_cancel);
        assertTrue(adapter(0).getSelectedFiles().isEmpty());
        assertEquals(View.GONE, view(R.id.editor_btns).getVisibility());

        click(R.id.action_edit);
        // In edit mode, a tap selects the row rather than opening the viewer.
        tap(0, 0);
        assertTrue(adapter(0).getItem(0).isSelected());
        click(R.id.btn_delete);
        // The list then drops to one item, the file is gone from disk, and edit mode ends.
        await("the deletion", 10_000, () -> activity.getString(R.string.text_deleting).equals(ShadowToast.getTextOfLatestToast()));
        awaitItems(0, 1);
        assertFalse(ticked.exists());
        assertEquals(View.GONE, view(R.id.editor_btns).getVisibility());

        // Clearing the toasts makes the null check below mean that no toast has appeared since.
        ShadowToast.reset();
        click(R.id.action_edit);
        // Deleting with nothing ticked does nothing: there is no toast and the item stays.
        click(R.id.btn_delete);
        idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter(0).getItemCount());
    }

    @Test
    public void viewerShowsThePictureOrThePlayerAndShares() throws Exception {
        savePicture(Color.RED);
        File video = saveVideo();
        launch(true);
        openGallery();
        awaitItems(0, 1);
        GalleryMediaData picture = adapter(0).getItem(0);

        tap(0, 0);
        WatchDialogFragment dialog = viewer();
        View watch = dialog.requireView();
        // The title is the display name read as a millisecond time and formatted to the minute.
        String name = picture.getDisplayName().replace(".jpg", "");
        assertEquals(DateFormat.format("yyyy-MM-dd HH:mm", new Date(Long.parseLong(name))).toString(),
                ((TextView) watch.findViewById(R.id.title)).getText().toString());
        assertEquals(picture.getLocalPath(), ((TextView) watch.findViewById(R.id.file_path)).getText().toString());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.thumb).getVisibility());
        // The title must end left of the share button, so the two do not overlap.
        assertTrue(watch.findViewById(R.id.title).getRight() <= watch.findViewById(R.id.btn_share).getLeft());

        watch.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, which carries the send intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranefen.earpick.fileprovider", shared.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            // Reading through the provider Uri gives exactly the file's bytes.
            assertArrayEquals(Files.readAllBytes(new File(picture.getLocalPath()).toPath()), in.readAllBytes());
        }
        // The dialog is dismissed before switching tabs, so the next tap opens a new viewer under
        // the same tag.
        dialog.dismiss();
        idle(100);

        ((ViewPager) view(R.id.vp_media)).setCurrentItem(1);
        awaitItems(1, 1);
        tap(1, 0);
        dialog = viewer();
        // A video item shows the player view along with its file path.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.video_view).getVisibility());
        assertEquals(video.getPath(), ((TextView) dialog.requireView().findViewById(R.id.file_path)).getText().toString());
    }

    @Test
    public void galleryAndViewerLastThroughRecreationAndReturn() throws Exception {
        // A picture whose name is no time, so the viewer dates it by when it was added.
        ContentValues values = new ContentValues();
        // ear.jpg is not a number, so the title falls back to the day the row was added, which is
        // today.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ear.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, MediaStoreUtils.MIME_TYPE_IMAGE);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Dranefen/images");
        // The picture is inserted straight into the media store, under the same relative path the
        // app saves to.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        launch(true);
        openGallery();
        awaitItems(0, 1);
        tap(0, 0);
        WatchDialogFragment dialog = viewer();
        assertEquals(DateFormat.getLongDateFormat(activity).format(new Date()),
                ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());

        // Turned while the viewer is open: the viewer closes, the gallery's tabs come back.
        controller.recreate();
        // Recreation gives a new activity, and the helpers read this field, so it is reassigned.
        activity = controller.get();
        idle(100);
        // The viewer is not restored after recreation.
        assertNull(viewer());
        awaitItems(0, 1);
        click(R.id.action_edit);
        click(R.id.action_select_all);
        assertEquals(1, adapter(0).getSelectedFiles().size());
        click(R.id.action_cancel);

        // Back from another page: still the two tabs.
        activity.toHelpFragment();
        idle(100);
        click(R.id.titleWithBack);
        assertEquals(R.id.nav_gallery, destination());
        assertEquals(2, ((ViewPager) view(R.id.vp_media)).getAdapter().getCount());
        awaitItems(0, 1);
    }
}
