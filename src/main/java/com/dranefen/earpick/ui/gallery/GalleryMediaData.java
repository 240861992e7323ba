/*
 * Wraps one MediaStore entry for the gallery grid: its MediaParam, a content Uri built once from
 * the param's collection Uri and id, the file path read from the row, and a selection flag that
 * the list adapter flips in edit mode. isExist checks the disk each time it is called, so the same
 * test both filters query rows and decides how a cell is drawn.
 */
package com.dranefen.earpick.ui.gallery;

import android.content.ContentUris;
import android.net.Uri;

import com.dranefen.earpick.media.param.ImageParam;
import com.dranefen.earpick.media.param.MediaParam;
import com.dranefen.earpick.media.param.VideoParam;

import java.io.File;

public class GalleryMediaData {
    /**
     * Changed only through setSelected; the adapter clears it whenever edit mode switches and sets
     * it in selectAll.
     */
    private boolean isSelected = false;
    private final MediaParam param;
    private String localPath;
    private final Uri uri;

    public GalleryMediaData(MediaParam param) {
        this.param = param;
        // Appends the id as the last path segment, e.g. a collection Uri ending in /media with id
        // 42 gives one ending in /media/42.
        uri = ContentUris.withAppendedId(param.getContentUri(), param.getId());
    }

    public MediaParam getParam() {
        return param;
    }

    public String getDisplayName() {
        return param.getDisplayName();
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * A null path counts as missing without touching the file system.
     */
    public boolean isExist() {
        if (localPath == null)
            return false;
        return new File(getLocalPath()).exists();
    }

    /**
     * Decided by the param's runtime class, so a param that is neither ImageParam nor VideoParam
     * makes both checks false.
     */
    public boolean isPicture() {
        return param instanceof ImageParam;
    }

    public boolean isVideo() {
        return param instanceof VideoParam;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[id=")
                .append(param.getId())
                .append(", displayName=")
                .append(getDisplayName())
                .append(", localPath")
                .append(getLocalPath())
                .append(", uri=")
                .append(uri)
                .append(", exist=")
                .append(isExist())
                .append(", pending=")
                .append(param.getIsPending())
                .append(", MimeType=")
                .append(param.getMimeType())
                .append(", RelativePath=")
                .append(param.getRelativePath())
                .append("]");
        return sb.toString();
    }
}
