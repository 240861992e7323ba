/*
 * Single activity that owns the NavController of nav_host_fragment and offers public to*Fragment
 * methods for moving between destinations. A destination listener switches the custom toolbar
 * between three title modes: home, sub-page with a back title, and the operate screen. It also
 * provides static storage and Wi-Fi permission checks, starts WifiHelper once the views are built,
 * and calls cleanAll on the shared CMDResponseBean when it is destroyed. onCreate must run before
 * any navigation method, because it is what sets mNavController.
 */
package com.dranefen.earpick;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.utils.ToastUtils;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Request code passed to requestPermissions, so the grant result comes back tagged with 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, though verifyStoragePermissions only tests the
     * write one.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @return true if the permission is already granted
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked; READ_EXTERNAL_STORAGE is never tested on its
        // own.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            // We have permission, do whatever you want
            return true;
        } else {
            // This is true after the user has denied once without choosing never to ask again; in
            // that case the settings page is opened instead of showing the system dialog a second
            // time.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain with a toast and open the app's settings page
                ToastUtils.show(R.string.storage_permissions_request);

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                try {
                    // If no activity handles the settings intent, the exception is logged and the
                    // method still returns false.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.w(TAG, "verifyStoragePermissions: ", e);
                }
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
            // Both paths that are not yet granted return false, so a caller has to check again
            // later, for example after the user comes back from settings or answers the dialog.
            return false;
        }
    }

    private static final String[] PERMISSIONS_WIFI = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int REQUEST_WIFI_PERMISSIONS = 2;

    /**
     * Checks if the app has permission to access the WIFI state
     */
    public static boolean isWifiPermissionGranted(Context context) {
        // ACCESS_WIFI_STATE is a normal-protection permission, so it is granted at install
        // whenever the manifest declares it and no prompt is shown here.
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Names nav_home as the only top-level destination; its only use is in onSupportNavigateUp.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private NavController mNavController;

    /**
     * After any listed destination change, exactly one of the three title views below is visible:
     * mTitle for home, mTitleWithBack for sub-pages, mTitleForOpt for the operate screen.
     */
    private Toolbar toolbar;
    private TextView mTitle;
    private TextView mTitleWithBack;
    private TextView mTitleForOpt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for dark status-bar icons to suit the white toolbar, replacing any other system UI
        // flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        // An empty title stops the toolbar's own title from overlapping the custom TextViews.
        toolbar.setTitle("");
        mTitle = toolbar.findViewById(R.id.title);
        mTitleWithBack = toolbar.findViewById(R.id.titleWithBack);
        mTitleForOpt = toolbar.findViewById(R.id.titleForOpt);
        // Both non-home titles act as a back button: a tap pops one level through toHomeFragment.
        mTitleWithBack.setOnClickListener((v) -> {
            toHomeFragment();
        });
        mTitleForOpt.setOnClickListener((v) -> {
            toHomeFragment();
        });

        mTitle.setGravity(Gravity.CENTER);
        // The existing LayoutParams object is changed in place to centre the home title.
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mTitle.getLayoutParams();
        lp.gravity = Gravity.CENTER;

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home)
                .build();
        // This must come after setContentView, because the nav_host_fragment container has to
        // exist already.
        mNavController = Navigation.findNavController(this, R.id.nav_host_fragment);

        mNavController.addOnDestinationChangedListener(
                new NavController.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                        // Destinations not listed here leave the title views as they were, and
                        // only the background below changes.
                        switch (destination.getId()) {
                            case R.id.nav_gallery:
                                showSubPageTitle(R.string.menu_gallery);
                                break;
                            case R.id.nav_manual:
                                showSubPageTitle(R.string.menu_manual);
                                break;
                            case R.id.nav_help:
                                showSubPageTitle(R.string.menu_help);
                                break;
                            case R.id.nav_home:
                                toolbar.setBackgroundColor(Color.WHITE);
                                if (mTitle != null) {
                                    mTitle.setVisibility(View.VISIBLE);
                                }
                                if (mTitleWithBack != null) {
                                    mTitleWithBack.setVisibility(View.GONE);
                                }
                                if (mTitleForOpt != null) {
                                    mTitleForOpt.setVisibility(View.GONE);
                                }
                                break;
                            case R.id.nav_mine:
                                showSubPageTitle(R.string.menu_mine);
                                break;
                            case R.id.nav_operate:
                                toolbar.setBackgroundColor(Color.BLACK);
                                if (mTitle != null) {
                                    mTitle.setVisibility(View.GONE);
                                }
                                if (mTitleWithBack != null) {
                                    mTitleWithBack.setVisibility(View.GONE);
                                }
                                if (mTitleForOpt != null) {
                                    mTitleForOpt.setVisibility(View.VISIBLE);
                                }
                                // 进入操作界面
                                break;
                            case R.id.nav_privacy:
                                showSubPageTitle(R.string.menu_privacy);
                                break;
                            case R.id.nav_user_agreement:
                                showSubPageTitle(R.string.menu_user_agreement);
                                break;
                        }

                        // This runs after the switch for every destination, so the background
                        // always ends up black on nav_operate and white everywhere else, whatever
                        // a case set before.
                        if (destination.getId() == R.id.nav_operate) {
                            toolbar.setBackgroundColor(Color.BLACK);
                        } else {
                            toolbar.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
        );

        // Registers WifiHelper's broadcast receiver on the application's context and starts a Wi-Fi
        // scan.
        WifiHelper.getInstance().init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This resolves to the same controller stored in mNavController.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // When NavigationUI cannot go up, for example at nav_home, the call falls back to the
        // default handling in super.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destruction, including when a configuration change recreates the activity.
        CMDResponseBean.getInstance().cleanAll();
    }

    /**
     * Sub-page mode: for nav_help, the toolbar turns white, the centred title hides, and the back
     * title shows the menu_help string.
     */
    public void showSubPageTitle(int titleResId) {
        toolbar.setBackgroundColor(Color.WHITE);
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
        }
        if (mTitleWithBack != null) {
            mTitleWithBack.setText(titleResId);
            mTitleWithBack.setVisibility(View.VISIBLE);
        }
        if (mTitleForOpt != null) {
            mTitleForOpt.setVisibility(View.GONE);
        }

    }

    public void toHomeFragment() {
        // navigateUp pops only one level, so this returns to home only when the current page was
        // opened directly from home; on deeper stacks it goes to the previous page.
        mNavController.navigateUp();
    }

    public void toOperateFragment() {
        // Each navigate call fires the destination listener in onCreate, which then sets the
        // toolbar mode for the new page.
        mNavController.navigate(R.id.nav_operate);
    }

    public void toGalleryFragment() {
        mNavController.navigate(R.id.nav_gallery);
    }

    public void toUserAgreementFragment() {
        mNavController.navigate(R.id.nav_user_agreement);
    }

    public void toPrivacyFragment() {
        mNavController.navigate(R.id.nav_privacy);
    }

    public void toHelpFragment() {
        mNavController.navigate(R.id.nav_help);
    }

    public void toConnectDeviceFragment() {
        // The method name differs from its target: it opens nav_manual, titled with menu_manual.
        mNavController.navigate(R.id.nav_manual);
    }

    public void toMineFragment() {
        mNavController.navigate(R.id.nav_mine);
    }
}
