/*
 * Shows one gallery tab, images or videos as set by its type argument, in a four-column grid. On
 * view creation it asks its own GalleryViewModel to query the matching media, and switches between
 * a loading or empty message and the grid as the LiveData list arrives; a tapped item is opened
 * through the view model. The parent gallery screen drives edit mode, select all and delete
 * through the public methods, and a finished or empty delete comes back on deleteTaskStatus, which
 * triggers a fresh query of this tab's type.
 */
package com.dranefen.earpick.ui.gallery;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranefen.earpick.R;
import com.dranefen.earpick.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryTabFragment extends Fragment {
    private GalleryViewModel viewModel;
    /**
     * Created with the fragment rather than with the view, so the list, edit mode and selections
     * survive the view being rebuilt while the fragment lives.
     */
    private final GalleryTabAdapter adapter = new GalleryTabAdapter();
    private RecyclerView mRecyclerView;
    private TextView mEmpty;
    private static final String ARG_TYPE = "type";
    /**
     * Compared only with GalleryFragment.TYPE_IMAGE; any other value is treated as video.
     */
    private int mType;

    public GalleryTabFragment() {
        // Required empty public constructor: the framework recreates the tab with it, and the
        // type comes back from the arguments.
    }

    /**
     * The type goes into the arguments, which the framework restores, so a tab recreated through
     * the empty constructor keeps it.
     */
    public GalleryTabFragment(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mType = requireArguments().getInt(ARG_TYPE);
        // Scoped to this tab fragment, so the image and video tabs each get their own view model,
        // thread pool and LiveData.
        viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        return inflater.inflate(R.layout.fragment_gallery_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = view.findViewById(R.id.tv_empty);
        // The loading text stays until the first list arrives; if the query fails nothing is
        // posted and it stays.
        mEmpty.setText(R.string.text_loading);
        mEmpty.setVisibility(View.VISIBLE);
        mRecyclerView = view.findViewById(R.id.rv_gallery);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new GalleryTabAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The cast needs an AppCompatActivity host; a detached fragment passes null and
                // open returns without showing anything.
                viewModel.open((AppCompatActivity) getActivity(), adapter.getItem(position));
            }
        });
        loadData();
        viewModel.getDeleteTaskStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // true follows a finished delete and shows a toast; false comes from an empty
                // selection, and both reload the tab. A new observer also receives the last stored
                // value, so a rebuilt view runs this once more if a delete has happened before.
                if (status)
                    ToastUtils.show(R.string.text_deleting);
                if (mType == GalleryFragment.TYPE_IMAGE)
                    viewModel.obtainImageFiles(getContext());
                else
                    viewModel.obtainVideoFiles(getContext());
            }
        });
    }

    private void loadData() {
        // The observer is tied to the view's lifecycle, so it is removed with the view and added
        // again for the next one.
        if (mType == GalleryFragment.TYPE_IMAGE) {
            viewModel.getImageLiveData().observe(getViewLifecycleOwner(), new Observer<List<GalleryMediaData>>() {
                @Override
                public void onChanged(List<GalleryMediaData> data) {
                    adapter.setData(data);
                    // A null or empty list shows the type's own empty message in place of the
                    // grid.
                    if (data == null || data.isEmpty()) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mEmpty.setText(R.string.text_no_pictures);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewModel.obtainImageFiles(getContext());
        } else {
            viewModel.getVideoLiveData().observe(getViewLifecycleOwner(), new Observer<List<GalleryMediaData>>() {
                @Override
                public void onChanged(List<GalleryMediaData> data) {
                    adapter.setData(data);
                    if (data == null || data.isEmpty()) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mEmpty.setText(R.string.text_no_videos);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewModel.obtainVideoFiles(getContext());
        }
    }

    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void deleteFiles() {
        // An empty selection still goes to the view model, which answers at once with false.
        final List<GalleryMediaData> selectedFiles = adapter.getSelectedFiles();
        viewModel.deleteMediaData(getContext(), selectedFiles);
    }

    /**
     * Builds the content Uri of each given item and, on Android 11 and later, asks the system to
     * confirm their deletion, with the result returned to the activity under request code 1; on
     * older versions it does nothing.
     */
    private void requestDeletePermission(List<GalleryMediaData> selectedFiles) {
        List<Uri> uris = new ArrayList<>();
        for (GalleryMediaData data : selectedFiles)
            uris.add(data.getUri());
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pi = MediaStore.createDeleteRequest(getActivity().getContentResolver(), uris);
            try {
                getActivity().startIntentSenderForResult(pi.getIntentSender(), 1, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                ;
            }
        }
    }

}
