/*
 * Shows a month calendar, tracks the day the user picks and writes that day into a TextView the
 * caller supplies. The caller sets the static selectedDateView before opening the dialog. Confirm
 * formats the selected date into it and closes; cancel closes without writing. selectDate updates
 * selectedDate together with the header and the date label, and both day taps and month scrolls go
 * through it.
 */
package garlarix.app.com.cvmaker.dialog.date_dialog;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CustomDateDialog extends Activity {

    /**
     * Static and assigned outside this class. Confirm writes into it, so it must point at a live
     * view before confirm is pressed.
     */
    public static TextView selectedDateView;
    TextView calendarHeader;
    TextView currentDateView;
    CompactCalendarView calendarView;
    /**
     * Set by setupCalendar to the current time in onCreate. After that it is always the last date
     * passed to selectDate.
     */
    Date selectedDate;

    Button confirmButton, cancelButton;
    private AppPreferences preferences;
    private Context context;
    /**
     * Both formats use the default locale as it was when the dialog was created. For the seventh
     * day of March, dayFormat gives "07- 03 - " followed by the four-digit year, and monthFormat
     * gives the short month name, " - " and the year.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd- MM - yyyy", Locale.getDefault());
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String language = preferences.getLanguage();
        String languageToLoad = "en_US";

        switch (language) {
            case "Arabic":
                languageToLoad = "ar";
                break;
            case "Turkish":
                languageToLoad = "tr";
                break;
        }
        MyApplication.setLocale(getApplicationContext(), languageToLoad);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyDialogTheme(this);
        setContentView(R.layout.date_dialog);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        bindViews();
        setListeners();
        // setupCalendar runs last because it uses calendarView, calendarHeader and
        // currentDateView, which bindViews fills.
        setupCalendar();
    }

    /**
     * initialize UI elements
     */
    private void bindViews() {
        context = this;
        preferences = new AppPreferences(context);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        calendarHeader = (TextView) findViewById(R.id.textViewCalenderHeader);
        currentDateView = (TextView) findViewById(R.id.textViewCurrantDate);


        calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        calendarView.setUseThreeLetterAbbreviation(true);
    }



    /**
     * preload views listeners,
     * that click listeners for dialog view's
     */
    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();  // Close Date picker dialog
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedDateView.setText(dayFormat.format(selectedDate));
                finish();
            }
        });
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                selectDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Scrolling to another month selects that month's first day. Confirming right
                // after a scroll therefore writes the first of the shown month, not the day tapped
                // before.
                selectDate(firstDayOfNewMonth);
            }

        });
    }

    /**
     * set the calendar to today's date
     */
    private void setupCalendar() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Starts on today, so confirming without any tap writes today's date.
        selectedDate = new Date();
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setCurrentDate(selectedDate);
        calendarView.shouldScrollMonth(true);

        // The header is set here from the first day of the shown month, then selectDate below
        // overwrites it from today's date.
        calendarHeader.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        currentDateView.setText(dayFormat.format(selectedDate));
        calendarView.invalidate();
        selectDate(selectedDate);
    }

    void selectDate(Date date) {
        // Updates the field that confirm reads and both labels together, so they stay in step.
        selectedDate = date;
        calendarHeader.setText(monthFormat.format(date));
        currentDateView.setText(dayFormat.format(selectedDate));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
