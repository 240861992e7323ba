/*
 * Backs one gallery tab's grid: it holds its own copy of the media list, draws each item as a
 * round thumbnail or a missing-file notice, and keeps an edit mode in which taps toggle per-item
 * selection instead of opening the item. The owning tab fragment feeds setData, switches edit
 * mode, calls selectAll and reads getSelectedFiles when deleting; every change redraws the whole
 * list with notifyDataSetChanged.
 */
package com.dranefen.earpick.ui.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.dranefen.earpick.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class GalleryTabAdapter extends RecyclerView.Adapter<GalleryTabAdapter.ViewHolder> {
    /**
     * setData copies the items in, so later changes to the caller's list don't show here, though
     * the item objects themselves are shared.
     */
    private final List<GalleryMediaData> mMediaData = new ArrayList<>();
    private boolean editMode = false;

    public void setData(List<GalleryMediaData> data) {
        mMediaData.clear();
        // Null and empty input both leave the grid empty.
        if (data != null && !data.isEmpty())
            mMediaData.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setEditMode(boolean editMode) {
        // Any real switch clears every selection, so entering edit mode starts blank and leaving
        // it drops old picks; setting the same mode again keeps them.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            for (GalleryMediaData data : mMediaData) {
                data.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        // Outside edit mode the call does nothing, since the checkboxes are hidden then.
        if (editMode) {
            for (GalleryMediaData data : mMediaData) {
                data.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    public List<GalleryMediaData> getSelectedFiles() {
        // Returns a fresh list in display order; it is empty when nothing is selected.
        List<GalleryMediaData> selectedData = new ArrayList<>();
        for (GalleryMediaData data : mMediaData) {
            if (data.isSelected())
                selectedData.add(data);
        }
        return selectedData;
    }

    @NonNull
    @NotNull
    @Override
    public GalleryTabAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_tab_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull GalleryTabAdapter.ViewHolder holder, int position) {
        // Kept on the holder so its click listeners know which item they act on; the full rebind
        // after each data change refreshes it.
        holder.position = position;
        final GalleryMediaData mediaData = getItem(position);
        if (mediaData.isExist()) {
            // A recycled holder may come from a missing file, so both views are set back.
            holder.fileThumb.setVisibility(View.VISIBLE);
            holder.info.setVisibility(View.GONE);
            Glide.with(holder.fileThumb.getContext())
                    .load(mediaData.getLocalPath())
                    .placeholder(holder.fileThumb.getDrawable())
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .transform(new CircleCrop())
                    .into(holder.fileThumb);

            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(mediaData.isSelected());
            } else
                holder.checkBox.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the space the thumbnail takes up, and the hidden
            // checkbox means a missing file can't be picked.
            holder.fileThumb.setVisibility(View.INVISIBLE);
            holder.info.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mMediaData.size();
    }

    public GalleryMediaData getItem(int position) {
        return mMediaData.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView fileThumb;
        private final CheckBox checkBox;
        private final TextView info;
        private int position = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            fileThumb = itemView.findViewById(R.id.thumb);
            checkBox = itemView.findViewById(R.id.checkbox);
            info = itemView.findViewById(R.id.info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap on the cell acts like a tap on its checkbox, which flips
                    // both the box and the item's selected flag.
                    if (editMode) {
                        checkBox.performClick();
                    } else if (onItemClickListener != null) {
                        onItemClickListener.onClick(itemView, position);
                    }
                }
            });
            checkBox.setOnClickListener(v -> {
                // The CheckBox toggles its own checked state on click; this keeps the item's flag
                // in step with it.
                getItem(position).setSelected(!getItem(position).isSelected());
            });
        }
    }
}
