/*
 * Exercises the home activity's navigation drawer, its fragment pages and its exit handling under
 * Robolectric. Helpers launch the activity, tap drawer rows by list position, and read the action
 * bar title, the add button, the exit panel and which row is highlighted. Main-looper time only
 * moves through idleFor, so posted work and timed behaviour, such as the window between two Back
 * presses, run on the test's schedule. The first test walks every drawer entry and a return from
 * the create wizard. The second covers the exit panel, Back on pages and panels, and exit timing.
 */
package garlarix.app.com.cvmaker.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.contact_us.ContactUsFragment;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.my_cv.MyCvFragment;
import garlarix.app.com.cvmaker.payment.PaymentsFragment;
import garlarix.app.com.cvmaker.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs the main-looper tasks that fall due within the given time, advancing the clock. With 0
     * it runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static HomeActivity launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(0);
        return home;
    }

    /** Taps the drawer row at the list position (0 is the header). */
    private static void pick(HomeActivity home, int listPosition) {
        ListView drawer = home.findViewById(R.id.listViewSlide);
        // The list position is passed as both position and id. Row 0 is the header, so the entries
        // start at 1.
        drawer.performItemClick(drawer.getChildAt(listPosition), listPosition, listPosition);
        idle(0);
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.actionBarTitelTextView)).getText().toString();
    }

    private static boolean addButtonShown(HomeActivity home) {
        return home.findViewById(R.id.imageViewAddNewCv).getVisibility() == View.VISIBLE;
    }

    private static boolean panelShown(HomeActivity home) {
        return home.findViewById(R.id.linearLogoutDialog).getVisibility() == View.VISIBLE;
    }

    /** The drawer row at listPosition is the highlighted one, and no other row is. */
    private static void assertHighlighted(HomeActivity home, int listPosition) {
        ListView drawer = home.findViewById(R.id.listViewSlide);
        // Starts at 1 to skip the header. A row counts as plain when its linrarLayoutSelected
        // background is a ColorDrawable, and every row except listPosition must be plain.
        for (int i = 1; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            boolean plain = row.findViewById(R.id.linrarLayoutSelected).getBackground() instanceof ColorDrawable;
            assertEquals("row " + i, i != listPosition, plain);
        }
    }

    @Test
    public void startShowsDrawerAndMyCvAndEachEntryShowsItsPage() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle(0);
        ListView drawer = home.findViewById(R.id.listViewSlide);
        // One header plus six entries gives the seven children whose names are checked next.
        assertEquals(1, drawer.getHeaderViewsCount());
        assertEquals(7, drawer.getChildCount());
        String[] entries = {"My CV", "Create new CV", "Settings", "Payment", "Contact us", "Exit"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], ((TextView) drawer.getChildAt(i + 1).findViewById(R.id.nameText)).getText().toString());
        }
        assertEquals("My CV", title(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof MyCvFragment);
        assertTrue(addButtonShown(home));
        assertHighlighted(home, 1);

        // Each picked row is paired by index with its fragment class and title. The add button
        // shows only on row 1, My CV, which is picked last so the page ends where it started.
        int[] rows = {3, 4, 5, 1};
        Class<?>[] pages = {SettingsFragment.class, PaymentsFragment.class, ContactUsFragment.class, MyCvFragment.class};
        String[] titles = {"Application Settings", "Payment", "Contact us", "My CV"};
        for (int i = 0; i < rows.length; i++) {
            pick(home, rows[i]);
            assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getClass());
            assertEquals(titles[i], title(home));
            assertEquals(rows[i] == 1, addButtonShown(home));
            assertHighlighted(home, rows[i]);
        }

        // Row 2 starts the create activity instead of swapping the page, so the title and the
        // highlight stay on My CV.
        pick(home, 2);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateCvActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("My CV", title(home));
        assertHighlighted(home, 1);
        // back from the wizard, My CV keeps its add button and Back asks before leaving
        controller.pause().stop().restart().start().resume();
        idle(0);
        assertTrue(addButtonShown(home));
        // After the return, the first Back on My CV only shows the toast and does not leave.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitPanelAndBackButton() {
        HomeActivity home = launch();
        // Row 6 is Exit. It opens a confirmation panel rather than a page.
        pick(home, 6);
        assertTrue(panelShown(home));
        home.findViewById(R.id.buttonLogoutCancel).performClick();
        // The 300 ms idle gives the panel time to hide before its visibility is read.
        idle(300);
        assertFalse(panelShown(home));

        pick(home, 6);
        // Back while the panel is open closes the panel and does not finish the activity.
        home.onBackPressed();
        idle(300);
        assertFalse(panelShown(home));
        assertFalse(home.isFinishing());

        pick(home, 4);
        // Back on another page returns to My CV with its add button, and shows no toast.
        home.onBackPressed();
        idle(0);
        assertEquals("My CV", title(home));
        assertTrue(addButtonShown(home));
        assertNull(ShadowToast.getLatestToast());

        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A second press 2000 ms after the first does not finish, and it starts a new window. The
        // press 1000 ms after that one does finish. So the window is longer than 1000 ms and no
        // longer than 2000 ms.
        idle(2000);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        idle(1000);
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A fresh activity is needed because the first one has finished. Confirming the panel
        // finishes it at once.
        HomeActivity other = launch();
        pick(other, 6);
        other.findViewById(R.id.buttonLogoutConfirm).performClick();
        assertTrue(other.isFinishing());
    }
}
