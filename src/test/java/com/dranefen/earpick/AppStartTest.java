/*
 * Each test launches the main activity through the shared test base and checks the navigation
 * destination, the visible views and, for the consent dialog, what it stores. The dialog is found
 * by its fragment tag. Consent is read straight from the dialog's SharedPreferences file, so a
 * test sees both the screen and the stored state. Tests that relaunch destroy the previous
 * activity first.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranefen.earpick.ui.home.PermissionsCheckDialog;

import org.junit.Test;

/**
 * Jobs 1 and 2: the app starts on home with its toolbar titles, and asks for consent on a first
 * start.
 */
public class AppStartTest extends AppTestCase {

    /**
     * Null once the dialog is dismissed or when it was never shown; the tests use this to assert
     * that it is gone.
     */
    private PermissionsCheckDialog consentDialog() {
        return (PermissionsCheckDialog) activity.getSupportFragmentManager().findFragmentByTag("PermissionsCheckDialog");
    }

    /**
     * False by default, so a missing key counts as no consent.
     */
    private boolean consentStored() {
        return app.getSharedPreferences("PermissionsCheckDialog", Context.MODE_PRIVATE).getBoolean("user_agree", false);
    }

    /**
     * Assumes the toolbar background is a ColorDrawable; any other drawable makes this cast throw.
     */
    private int toolbarColor() {
        return ((ColorDrawable) view(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void firstStartShowsHomeNotConnectedWithTheConsentDialog() {
        launch(false);

        assertEquals(R.id.nav_home, destination());
        TextView title = view(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(Gravity.CENTER, ((Toolbar.LayoutParams) title.getLayoutParams()).gravity);
        assertEquals(Color.WHITE, toolbarColor());
        assertEquals(View.VISIBLE, view(R.id.btn_not_connected).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_connected).getVisibility());
        assertTrue(consentDialog().getDialog().isShowing());
    }

    @Test
    public void toolbarShowsBackTitleOnSubPagesAndBlackBarOnOperate() {
        launch(true);

        activity.toGalleryFragment();
        // Gives the navigation a moment to settle before the toolbar is read.
        idle(100);
        assertEquals(View.GONE, view(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.titleWithBack).getVisibility());
        assertEquals(activity.getString(R.string.menu_gallery), text(R.id.titleWithBack));

        click(R.id.titleWithBack);
        assertEquals(R.id.nav_home, destination());
        assertEquals(View.VISIBLE, view(R.id.title).getVisibility());

        activity.toOperateFragment();
        idle(100);
        assertEquals(Color.BLACK, toolbarColor());
        assertEquals(View.VISIBLE, view(R.id.titleForOpt).getVisibility());
        assertEquals(View.GONE, view(R.id.titleWithBack).getVisibility());
    }

    @Test
    public void agreeingStoresConsentAndTheDialogIsNotShownAgain() {
        launch(false);
        consentDialog().requireView().findViewById(R.id.btn_agree).performClick();
        idle(100);

        assertTrue(consentStored());
        assertNull(consentDialog());
        // Destroying and relaunching proves that the stored flag, and not just the dismissed
        // dialog, keeps the dialog away.
        controller.pause().stop().destroy();
        launch(false);
        assertNull(consentDialog());
    }

    @Test
    public void backIsIgnoredAndCancelClosesTheApp() {
        launch(false);
        PermissionsCheckDialog dialog = consentDialog();

        // Sends both halves of a back press. The dialog still showing afterwards shows that back
        // is ignored.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(50);
        assertTrue(dialog.getDialog().isShowing());

        dialog.requireView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(consentStored());
    }

    @Test
    public void theTwoLinksOpenTheirPagesWithoutStoringConsent() {
        // Each row holds the link's text, the destination it opens and the title that page shows.
        int[][] links = {{R.string.permission_user_agreement, R.id.nav_user_agreement, R.string.menu_user_agreement},
                {R.string.permission_privacy, R.id.nav_privacy, R.string.menu_privacy}};
        for (int[] link : links) {
            launch(false);
            TextView comment = consentDialog().requireView().findViewById(R.id.permissions_comment);
            Spanned text = (Spanned) comment.getText();
            // Finds the span by where the link text sits in the comment. Exactly one span must
            // cover its first character.
            int start = text.toString().indexOf(activity.getString(link[0]));
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            assertEquals(1, spans.length);

            spans[0].onClick(comment);
            idle(100);
            assertEquals(link[1], destination());
            assertEquals(activity.getString(link[2]), text(R.id.titleWithBack));
            assertNull(consentDialog());
            assertFalse(consentStored());
            // Each pass destroys its activity, so the next launch starts fresh with the dialog
            // shown again.
            controller.pause().stop().destroy();
        }
        controller = null;
    }
}
