package com.dranefen.earpick.ui.gallery;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dranefen.earpick.R;
import com.dranefen.earpick.media.MediaStoreUtils;

import java.util.Date;

/**
 * description : 大图显示全部
 */
public class WatchDialogFragment extends DialogFragment {

    private static final String TAG = "WatchDialogFragment";

    private final GalleryMediaData data;
    private SimpleExoPlayer player;
    private PlayerView playerView;

    public WatchDialogFragment(GalleryMediaData data) {
        this.data = data;
    }

    /**
     * The framework recreates the dialog with this constructor, without the media, so it closes.
     */
    public WatchDialogFragment() {
        this(null);
    }

    /**
     * 显示图片或视频
     */
    public static WatchDialogFragment showMediaDetails(FragmentManager fragmentManager, GalleryMediaData data) {
        // Any earlier viewer under the same tag is dismissed first, so only one media dialog is
        // open at a time.
        Fragment preFragment = fragmentManager.findFragmentByTag(TAG);
        if (preFragment != null) {
            if (preFragment instanceof WatchDialogFragment) {
                ((WatchDialogFragment) preFragment).dismiss();
            }
        }
        WatchDialogFragment dialog = new WatchDialogFragment(data);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_watch, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (data == null) {
            dismiss();
            return;
        }
        playerView = view.findViewById(R.id.video_view);
        if (data.isVideo()) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);

            // Play-when-ready is set before prepare, so playback starts as soon as the item is
            // buffered; seekTo(0, 0) starts from the beginning of the first item.
            player.setPlayWhenReady(true);
            player.seekTo(0, 0);
            MediaItem mediaItem = MediaItem.fromUri(data.getLocalPath());
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
        } else if (data.isPicture()) {
            ImageView img = view.findViewById(R.id.thumb);
            img.setVisibility(View.VISIBLE);
            // The whole image is fitted into the view, and the current thumb drawable is kept as
            // the placeholder so nothing blanks while loading.
            Glide.with(requireContext())
                    .load(data.getLocalPath())
                    .placeholder(img.getDrawable())
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .fitCenter()
                    .into(img);
        }
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText(getDisplayTitle());
        TextView pathTxt = view.findViewById(R.id.file_path);
        pathTxt.setText(data.getLocalPath());
        view.findViewById(R.id.btn_share).setOnClickListener((btn)->{
            shareInner() ;
        });

    }

    public String getDisplayTitle() {
        String date;
        try {
            // The display name is expected to be epoch milliseconds plus ".jpg" or ".mp4";
            // "1650000000000.mp4" parses to 1650000000000. Pattern "HH" gives a 24-hour clock. Any
            // parse failure, including a null name, goes to the catch.
            long timeMillis = Long.valueOf(data.getDisplayName().replace(".jpg", "").replace(".mp4", ""));
            date = DateFormat.format("yyyy-MM-dd HH:mm", new Date(timeMillis)).toString();
        } catch (Exception e) {
            // The fallback turns getDateAdded(), in seconds, into milliseconds and formats it in the
            // device locale's long date style, without the time.
            int time = data.getParam().getDateAdded();
            date = DateFormat.getLongDateFormat(getContext()).format(new Date(time * 1000L));
        }
        return date;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A player exists only for video items; releasing it here frees the decoder when the view
        // goes away.
        if (player != null) {
            player.release();
        }
    }

    /**
     * 分享文件内部方法
     */
    private void shareInner() {
        // Anything that is not a picture is shared as video.
        String mimeType = data.isPicture() ? "image/*" : "video/*";
        MediaStoreUtils.shareFile(getContext(), data.getLocalPath(), mimeType);
    }
}
