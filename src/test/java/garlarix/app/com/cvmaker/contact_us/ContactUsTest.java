/*
 * Opens HomeActivity directly on its contact page and checks what each row sends. Every link row
 * must start an ACTION_VIEW intent for its own address. The email row must start a chooser
 * wrapping an ACTION_SEND with the RFC 822 message type and a single recipient.
 */
package garlarix.app.com.cvmaker.contact_us;

import android.content.Intent;
import android.os.Looper;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Test
    public void eachRowSendsItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Fragment position 4 is the page whose rows are looked up below; the rows are found only
        // after setup and an idle main looper.
        intent.putExtra("fragmentPosition", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // rows and urls are paired by index, so a new row needs its expected address at the same
        // position.
        int[] rows = {R.id.linearLayoutSupportUsWithComment, R.id.linearLayoutMyApp, R.id.linearLayoutFacebook};
        String[] urls = {"http://play.google.com/store/apps/details?id=com.example.cvmaker",
                "https://play.google.com/store/apps/developer?id=Example+Studio",
                "https://www.facebook.com/profile.php?id=100000000000000"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Each click is checked at once, so the next started activity taken here is the one
            // this click caused, not a later one.
            Intent sent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(urls[i], sent.getDataString());
        }

        home.findViewById(R.id.linearLayoutSendEmail).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose an email app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"developer@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
