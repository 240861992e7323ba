/*
 * Robolectric tests that press the home screen's buttons and the rows of the mine page, then check
 * where navigation lands and what the page shows. The helpers assertPage and back are used in
 * pairs. assertPage checks both the current destination id and the title bar's text. back presses
 * that same title bar and checks which destination it returns to. Wi-Fi checks read the intent the
 * activity started, and the help and device tests read list rows through their RecyclerView
 * adapters.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4 and 14 to 18: home's buttons and the pages behind them.
 */
public class PagesTest extends AppTestCase {

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks a new
     * start and not one an earlier click already made.
     */
    private void assertWifiPickerOpened() {
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * destination is a navigation id and title a string resource id; the page passes only if both
     * the destination and the shown title match.
     */
    private void assertPage(int destination, int title) {
        assertEquals(destination, destination());
        assertEquals(activity.getString(title), text(R.id.titleWithBack));
    }

    /**
     * The title bar doubles as the back control, so clicking it must pop to the expected
     * destination.
     */
    private void back(int expected) {
        click(R.id.titleWithBack);
        assertEquals(expected, destination());
    }

    @Test
    public void homeButtonsOpenTheWifiPickerTheGuideAndMine() {
        launch(true);
        click(R.id.btn_not_connected);
        assertWifiPickerOpened();

        click(R.id.btn_manual);
        assertPage(R.id.nav_manual, R.string.menu_manual);
        back(R.id.nav_home);
        click(R.id.btn_help);
        assertPage(R.id.nav_mine, R.string.menu_mine);
    }

    @Test
    public void mineRowsOpenTheAgreementPrivacyAndHelpPages() {
        launch(true);
        click(R.id.btn_help);
        PreferenceFragmentCompat mine = (PreferenceFragmentCompat) currentFragment();
        // Each row pairs a preference key with the asset its page loads; null marks a page with no
        // web view to check. Row i goes with pages[i].
        String[][] rows = {{"user_agreement", "user_agreement.html"}, {"privacy", "privacy.html"}, {"help", null}};
        int[][] pages = {{R.id.nav_user_agreement, R.string.menu_user_agreement}, {R.id.nav_privacy, R.string.menu_privacy},
                {R.id.nav_help, R.string.menu_help}};
        for (int i = 0; i < rows.length; i++) {
            mine.findPreference(rows[i][0]).performClick();
            idle(100);
            assertPage(pages[i][0], pages[i][1]);
            if (rows[i][1] != null) {
                WebView web = view(R.id.web);
                assertEquals("file:///android_asset/" + rows[i][1], shadowOf(web).getLastLoadedUrl());
            }
            // Going back to mine before the next row lets the same fragment instance, taken once
            // above, find the next preference.
            back(R.id.nav_mine);
        }
    }

    @Test
    public void helpListsQuestionsWithTheirAnswers() {
        launch(true);
        activity.toHelpFragment();
        idle(200);
        RecyclerView questions = view(R.id.questions);
        String[] asked = activity.getResources().getStringArray(R.array.questions);
        String[] answered = activity.getResources().getStringArray(R.array.answers);
        // Equal lengths mean every question has an answer at the same index.
        assertEquals(asked.length, answered.length);
        assertEquals(asked.length, questions.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = questions.findViewHolderForAdapterPosition(0);
        assertEquals(asked[0], ((TextView) first.itemView.findViewById(R.id.question)).getText().toString());
        assertEquals(answered[0], ((TextView) first.itemView.findViewById(R.id.answer)).getText().toString());
    }

    @Test
    public void guideOpensTheWifiPickerAndShowsTheDeviceWifiState() {
        launch(true);
        click(R.id.btn_manual);
        assertTrue(((SwitchCompat) view(R.id.wifi_switch)).isChecked());
        click(R.id.connect_now);
        assertWifiPickerOpened();
        click(R.id.virtual_wifi_setting);
        // Each assertWifiPickerOpened takes one intent, so this proves the second control started
        // its own picker.
        assertWifiPickerOpened();
    }

    @Test
    public void deviceListShowsEightDevicesInThreeColumnsAndTapShowsTheName() {
        launch(true);
        // No button is pressed here; the device page is reached through the nav controller
        // directly.
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_device);
        idle(200);
        RecyclerView devices = view(R.id.rv_device);
        assertEquals(3, ((GridLayoutManager) devices.getLayoutManager()).getSpanCount());
        assertEquals(8, devices.getAdapter().getItemCount());

        RecyclerView.ViewHolder second = devices.findViewHolderForAdapterPosition(1);
        String name = ((TextView) second.itemView.findViewById(R.id.tv_name)).getText().toString();
        second.itemView.performClick();
        // Tapping the item at position 1 must toast exactly the name that item shows.
        assertEquals(name, ShadowToast.getTextOfLatestToast());
    }
}
