/*
 * Lets the user pick a date no later than today in a DatePicker and writes it as year-month-day
 * text into a TextView the caller provides. Intent extras say which screen opened the dialog. For
 * the work experience screen they also say whether a from or to date is being picked, and carry
 * the opposite date as a limit. Confirm checks that limit: on a bad choice it shows a toast and
 * stays open, otherwise it writes the text and closes. A watcher on the caller's field shows a
 * required error while the field is empty, and is removed in onDestroy.
 */
package garlarix.app.com.cvmaker.dialog.date_dialog;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyDatePickerDialog extends Activity {

    DatePicker datePicker;
    /**
     * Static and set outside this class before the dialog opens. setListeners attaches a watcher
     * to it and confirm writes into it.
     */
    public static TextView dateField;
    Button confirmButton, cancelButton;
    /**
     * sourceFragment takes the "fromFragment" extra. pickerType becomes "fromDate" or "toDate"
     * only when that extra is "WorkExpiriance" in any case and the "type" extra matches one of the
     * two.
     */
    private String sourceFragment = "";
    private String pickerType = "";
    /**
     * Limits are parsed from the extras in yyyy-MM-dd form. toDateLimit is used only when picking
     * a from date and fromDateLimit only when picking a to date; each stays null when missing or
     * unparsable.
     */
    private Date toDateLimit;
    private Date fromDateLimit;
    /** The watcher setListeners puts on dateField; onDestroy takes it off again. */
    private TextWatcher requiredWatcher;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyDialogTheme(this);
        setContentView(R.layout.my_date_picker_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        bindViews();
        setListeners();
        readIntentExtras();

    }

    /**
     * initialize UI elements
     */
    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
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
                // Any exception, such as a ParseException from the date text, is caught below and
                // ignored. The dialog then stays open and dateField is unchanged.
                try {                   /*
                       sourceFragment this extras to know from witch fragment
                     * so we do additional condition if it work experiance
                     */

                    if (sourceFragment.equalsIgnoreCase("WorkExpiriance")) {
                        if (pickerType.equalsIgnoreCase("fromDate")) {
                            //noinspection ConstantConditions
                            if (toDateLimit == null) {
                                // The text is built from the picker, adding 1 because getMonth
                                // counts from 0, and is not zero padded: day 5 of picker month
                                // index 2 gives the year followed by "-3-5".
                                dateField.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                                        + "-" + datePicker.getDayOfMonth());
                            } else {
                                // The same unpadded text is parsed back with yyyy-MM-dd, which
                                // accepts a single-digit month and day. The result is midnight of
                                // the picked day, ready for comparison.
                                Date selectedDate = dateFormat.parse(datePicker.getYear() + "-" +
                                        (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());

                                // Equal dates are rejected too, so a from date must be strictly
                                // before the to date. The toast names the to date and the dialog
                                // stays open.
                                if (selectedDate.compareTo(toDateLimit) >= 0) {
                                    // if our date selected is not before the to date
                                    String alertText = getResources()
                                            .getString(R.string.from_date_selected_must_be_before_to_date)
                                            + dateFormat.format(toDateLimit)
                                            + getResources().getString(R.string.after_text_close_praces);
                                    Toast.makeText(MyDatePickerDialog.this, alertText, Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    dateField.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                                            + "-" + datePicker.getDayOfMonth());
                                }
                            }
                        } else if (pickerType.equalsIgnoreCase("toDate")) {
                            Date selectedDate = dateFormat.parse(datePicker.getYear() + "-" +
                                    (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());

                            // Equal dates are rejected, so a to date must be strictly after the
                            // from date. Without a from date any to date is taken.
                            if (fromDateLimit != null && fromDateLimit.compareTo(selectedDate) >= 0) {
                                // if our date selected is not after the from date
                                String alertText = getResources()
                                        .getString(R.string.to_date_selected_must_be_after_to_date)
                                        + dateFormat.format(fromDateLimit)
                                        + getResources().getString(R.string.after_text_close_praces);
                                Toast.makeText(MyDatePickerDialog.this, alertText, Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                dateField.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                                        + "-" + datePicker.getDayOfMonth());
                            }
                        } else {
                            // Work experience with a type that is neither fromDate nor toDate:
                            // nothing is written and the dialog stays open.
                            return;
                        }


                    } else {
                        // Callers other than work experience get the picked date with no limit
                        // check.
                        dateField.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                                + "-" + datePicker.getDayOfMonth());

                    }
                    finish();
                } catch (Exception e) {
                }
            }
        });
        /*
         * TextWatcher to change the look of input field if use not inter any character
         */

        dateField.addTextChangedListener(requiredWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Empty text shows the required error; any other text clears it.
                dateField.setError(!s.toString().equals("") ? null : getResources().getString(R.string.required));
            }

        });

    }

    @Override
    protected void onDestroy() {
        // dateField is static and outlives this activity, and the watcher calls getResources on
        // this activity, so the watcher is taken off here.
        dateField.removeTextChangedListener(requiredWatcher);
        super.onDestroy();
    }

    /**
     * read intent extras if contain fragment name that this dialog open to it
     * if it work experiance read type (fromDate or toDate)
     */
    private void readIntentExtras() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Only on API 21 (Lollipop) and below does the picker get the primary colour as its
        // background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            datePicker.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }


        try {
            // A null bundle or a missing extra leaves sourceFragment and pickerType empty, so
            // confirm takes the plain path. A parse failure is caught below and leaves the limit
            // null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("fromFragment")) {
                    sourceFragment = extras.getString("fromFragment");
                    if (sourceFragment.equalsIgnoreCase("WorkExpiriance")) {
                        if (extras.containsKey("type")) {
                            if (extras.getString("type").equalsIgnoreCase("fromDate")) {
                                pickerType = "fromDate";
                                if (extras.containsKey("toDate")) {
                                    toDateLimit = dateFormat.parse(extras.getString("toDate"));
                                }
                            } else if (extras.getString("type").equalsIgnoreCase("toDate")) {
                                pickerType = "toDate";
                                if (extras.containsKey("fromDate")) {
                                    fromDateLimit = dateFormat.parse(extras.getString("fromDate"));
                                }

                            }
                        }
                    }


                }
            }
        } catch (Exception e) {


        }


    }


}
