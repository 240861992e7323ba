package com.dranefen.earpick.ui.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranefen.earpick.R;

import java.util.ArrayList;

/**
 * Hosts the picture and video tabs in a ViewPager and drives the edit-mode menu that lives in the
 * activity, not in this fragment's layout.
 */
public class GalleryFragment extends Fragment {
    private static final String TAG = "GalleryFragment";
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    /**
     * Index of the visible tab. It is also an index into mFragmentList, so it must stay within
     * 0..size-1.
     */
    private int curPage = 0;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mGalleryMenu;
    /**
     * Index equals the TYPE_ constant (0 is image, 1 is video), and getPageTitle relies on that
     * order.
     */
    private final ArrayList<GalleryTabFragment> mFragmentList = new ArrayList<>();
    private GalleryFragmentAdapter adapter;

    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getRootView().setBackgroundColor(Color.WHITE);
        mTabLayout = view.findViewById(R.id.tab_selector);
        mViewPager = view.findViewById(R.id.vp_media);
        mTabLayout.setupWithViewPager(mViewPager, false);
        // Added in TYPE_ order so that list position, page position and tab type all match. A view
        // made again keeps the tabs it had.
        if (mFragmentList.isEmpty()) {
            mFragmentList.add(new GalleryTabFragment(TYPE_IMAGE));
            mFragmentList.add(new GalleryTabFragment(TYPE_VIDEO));
        }
        adapter = new GalleryFragmentAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: ");
                if (curPage != position) {
                    // Uses the previous curPage, so the page being left drops its selection and
                    // checkboxes.
                    adapter.getItem(curPage).setEditMode(false);
                    curPage = position;
                    updateEditModeUi(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Files are deleted before edit mode is left. Leaving edit mode clears every selected
        // flag, so the reverse order would delete nothing.
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            adapter.getItem(curPage).deleteFiles();
            updateEditModeUi(false);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after the adapter is set, because it ends with updateEditModeUi, which reads
        // adapter and getView(). The menu is found here, not in onViewCreated: a recreated
        // activity makes this view while its own layout, which holds the menu, is still being
        // inflated, and the pager's restored page calls updateEditModeUi after this.
        initGalleryActionMenu();
    }

    private void initGalleryActionMenu() {
        // The menu belongs to the activity layout, so it outlives this fragment's view and must be
        // hidden again in onDestroyView.
        mGalleryMenu = getActivity().findViewById(R.id.gallery_menu_container);
        mGalleryMenu.setVisibility(View.VISIBLE);
        mGalleryMenu.findViewById(R.id.action_select_all).setOnClickListener(view -> {
            adapter.getItem(curPage).selectAll();
        });
        mGalleryMenu.findViewById(R.id.action_cancel).setOnClickListener(view -> {
            updateEditModeUi(false);
        });
        mGalleryMenu.findViewById(R.id.action_edit).setOnClickListener(view -> {
            updateEditModeUi(true);
        });
        updateEditModeUi(false);
    }

    /**
     * Switches the current tab and the shared menu between two fixed states. Edit mode shows
     * select-all, cancel and the editor buttons and hides edit. The normal state does the
     * opposite.
     */
    private void updateEditModeUi(boolean editMode) {
        adapter.getItem(curPage).setEditMode(editMode);
        if (editMode) {
            mGalleryMenu.findViewById(R.id.action_select_all).setVisibility(View.VISIBLE);
            mGalleryMenu.findViewById(R.id.action_cancel).setVisibility(View.VISIBLE);
            mGalleryMenu.findViewById(R.id.action_edit).setVisibility(View.GONE);
            getView().findViewById(R.id.editor_btns).setVisibility(View.VISIBLE);
        } else {
            mGalleryMenu.findViewById(R.id.action_select_all).setVisibility(View.GONE);
            mGalleryMenu.findViewById(R.id.action_cancel).setVisibility(View.GONE);
            mGalleryMenu.findViewById(R.id.action_edit).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.editor_btns).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the activity-owned menu so it does not stay visible after this screen's view is
        // gone.
        mGalleryMenu.setVisibility(View.GONE);
        super.onDestroyView();
    }

    private class GalleryFragmentAdapter extends FragmentPagerAdapter {

        public GalleryFragmentAdapter() {
            // Only the visible tab is resumed. The other tab is held at STARTED.
            super(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public GalleryTabFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * The pager shows a tab that the fragment manager already holds, such as one it restored
         * after the activity was recreated, so the list is kept to the tabs shown.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GalleryTabFragment fragment = (GalleryTabFragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the first title. Every other position gets the second, matching
            // TYPE_IMAGE and TYPE_VIDEO.
            if (position == 0) {
                return "图片";
            } else
                return "视频";
        }
    }
}
