/*
 * Tests the payment page, opened on home through the fragmentPosition extra. The first row of its
 * RecyclerView is the form-4 package. The first test reads that row's labels and presses send
 * request before and after a purchase is marked through BillingService.markBoughtForTest. It then
 * checks the AppPreferences form-4 flag and which controls the row shows. The second test follows
 * the show form button into the viewer and builds the viewer from that intent.
 */
package garlarix.app.com.cvmaker.payment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.billing.BillingService;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Set by openPayment, which each test calls before using row().
     */
    private HomeActivity home;

    private void openPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // 3 is Payment's index among the drawer entries, counting from 0 without the header.
        intent.putExtra("fragmentPosition", 3);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The form-4 package row, once the list has laid out. */
    private View row() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sendRequestFailsUnpaidAndMarksTheFormBoughtWhenPaid() {
        openPayment();
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

        View row = row();
        assertEquals("Form 4", text(row, R.id.textViewFormNumber));
        assertEquals("1$", text(row, R.id.textViewPrice));
        assertTrue(shown(row, R.id.buttonSendRequest));
        assertFalse(shown(row, R.id.textViewYouArePayThisForm));

        // Nothing is bought yet, so the request fails with a toast and the form-4 flag stays
        // false.
        row.findViewById(R.id.buttonSendRequest).performClick();
        assertEquals("Sorry, the payment failed. Please check your details and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isForm4());

        // Once the product is marked bought, the same button succeeds and sets the form-4 flag.
        BillingService.markBoughtForTest("com.example.buttonpay");
        row.findViewById(R.id.buttonSendRequest).performClick();
        assertEquals("Your payment is complete", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isForm4());
        // The row is fetched again after the purchase because the list lays it out anew. Send
        // request is hidden and the paid label is shown.
        row = row();
        assertFalse(shown(row, R.id.buttonSendRequest));
        assertTrue(shown(row, R.id.textViewYouArePayThisForm));
    }

    @Test
    public void showFormOpensTheSampleInTheViewer() {
        openPayment();
        row().findViewById(R.id.buttonShowForm).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowCVActivity.class.getName(), show.getComponent().getClassName());
        // The extra names the bundled asset rather than a stored CV file.
        assertEquals("1517782442525_examples2.pdf", show.getStringExtra("fromAssest"));
        ShowCVActivity viewer = Robolectric.buildActivity(ShowCVActivity.class, show).setup().get();
        // The viewer built from the same intent must end its title with a page counter of 1 / 1
        // for the one-page sample. The full title is the failure message.
        assertTrue(viewer.getTitle().toString(), viewer.getTitle().toString().endsWith(" 1 / 1"));
    }
}
