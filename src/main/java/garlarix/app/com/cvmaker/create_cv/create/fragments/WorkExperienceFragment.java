/*
 * Runs the work-experience page of the CV pager, with five fixed entry blocks (job title,
 * employer, start and end date). The floating "+" button reveals extra blocks, blocks 2–5 can be
 * removed, and the "no work experience" checkbox hides the whole form. onActivityCreated binds
 * views, wires listeners, then fills blocks from saved records when a "refId" argument is present.
 * Dates are picked in a separate MyDatePickerDialog activity, which gets its target field through
 * a static field. validateForm rebuilds CreateCvActivity.workExperienceItems from the visible
 * blocks, and its result gates both the Next button and, on every touch down in the scroll view,
 * swiping of the activity's view pager.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.dialog.date_dialog.MyDatePickerDialog;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class WorkExperienceFragment extends BaseFragment {
    Context context;
    Button nextButton, previousButton; // Navigation buttons
    FloatingActionButton addButton;    // "+" Floating button
    EditText position1, position2, position3, position4, position5; // Job titles
    EditText employer1, employer2, employer3, employer4, employer5; // Companies
    TextView fromDate1, fromDate2, fromDate3, fromDate4, fromDate5; // Start dates
    TextView toDate1, toDate2, toDate3, toDate4,toDate5; // End dates
    CheckBox noWorkCheckBox; // "No work experience" checkbox
    LinearLayout rootLayout; // Container layout for all entries
    ScrollView scrollView; // Scroll container
    /**
     * A block's visibility alone decides whether its entry counts: validateEntry skips blocks that
     * are not VISIBLE. Block 1 has no delete icon, so the user can only hide it through the
     * checkbox, which hides rootLayout.
     */
    LinearLayout entryLayout1, entryLayout2, entryLayout3, entryLayout4, entryLayout5; // Each experience block
    ImageView deleteImage2, deleteImage3, deleteImage4, deleteImage5; // Delete buttons for entries 2-5

    // Sets up delete icon to remove an entry and checkbox to show/hide form
    private void setupRemoveEntry(ImageView deleteIcon, LinearLayout entryLayout) {

        // When delete icon clicked, hide that entry and show "+" button
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the block is enough to drop the entry from validation; its text is not
                // cleared, so showing the block again through "+" brings back the old values.
                entryLayout.setVisibility(View.GONE);
                // A slot is now free, so the add button is shown without a recount.
                addButton.setVisibility(View.VISIBLE);
            }
        });
        // If "No work experience" is checked, hide entire form and hide the add button
        noWorkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // setupRemoveEntry is called four times, and each call replaces this listener with an
            // identical one, so one listener is left in effect.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    // With rootLayout hidden, validateForm returns true with an empty list.
                    rootLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    // This goes through the recount rather than setting VISIBLE directly, so the
                    // button stays hidden when all four extra blocks are already shown.
                    updateAddButtonVisibility();
                }
            }
        });
    }

    /**
     * Shows or hides the "Add" button based on how many entries are visible.
     * If 2-5 are already shown, hide the button.
     */
    private void updateAddButtonVisibility() {
        // Only blocks 2–5 are checked, because block 1 has no delete icon. For example, with 2, 3
        // and 4 visible and 5 GONE, the button is shown.
        if (entryLayout2.getVisibility() == View.VISIBLE &&
                entryLayout3.getVisibility() == View.VISIBLE &&
                entryLayout4.getVisibility() == View.VISIBLE &&
                entryLayout5.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Find and assign all the views from layout.
     */
    private void bindViews() {
        // Views are looked up in the whole activity, not in this fragment's view, so this must run
        // after the fragment's layout is attached; an id missing from the hierarchy yields null
        // here.
        nextButton = getActivity().findViewById(R.id.buttonNextWorkAndExperiance);
        previousButton = getActivity().findViewById(R.id.buttonPreviousWorkAndExperiance);
        addButton = getActivity().findViewById(R.id.fabAddWorkAndExperiance);

        position1 = getActivity().findViewById(R.id.editTextPosition1);
        position2 = getActivity().findViewById(R.id.editTextPosition2);
        position3 = getActivity().findViewById(R.id.editTextPosition3);
        position4 = getActivity().findViewById(R.id.editTextPosition4);
        position5 = getActivity().findViewById(R.id.editTextPosition5);

        fromDate1 = getActivity().findViewById(R.id.editTextFrom1);
        fromDate2 = getActivity().findViewById(R.id.editTextFrom2);
        fromDate3 = getActivity().findViewById(R.id.editTextFrom3);
        fromDate4 = getActivity().findViewById(R.id.editTextFrom4);
        fromDate5 = getActivity().findViewById(R.id.editTextFrom5);

        toDate1 = getActivity().findViewById(R.id.editTextTo1);
        toDate2 = getActivity().findViewById(R.id.editTextTo2);
        toDate3 = getActivity().findViewById(R.id.editTextTo3);
        toDate4 = getActivity().findViewById(R.id.editTextTo4);
        toDate5 = getActivity().findViewById(R.id.editTextTo5);

        noWorkCheckBox = getActivity().findViewById(R.id.checkboxDontHaveAnyWork);

        entryLayout1 = getActivity().findViewById(R.id.linearWorkAndExperiance1);
        entryLayout2 = getActivity().findViewById(R.id.linearWorkAndExperiance2);
        entryLayout3 = getActivity().findViewById(R.id.linearWorkAndExperiance3);
        entryLayout4 = getActivity().findViewById(R.id.linearWorkAndExperiance4);
        entryLayout5 = getActivity().findViewById(R.id.linearWorkAndExperiance5);

        deleteImage2 = getActivity().findViewById(R.id.imageViewDeleteWorkAndExperianceText2);
        deleteImage3 = getActivity().findViewById(R.id.imageViewDeleteWorkAndExperianceText3);
        deleteImage4 = getActivity().findViewById(R.id.imageViewDeleteWorkAndExperianceText4);
        deleteImage5 = getActivity().findViewById(R.id.imageViewDeleteWorkAndExperianceText5);

        employer1 = getActivity().findViewById(R.id.editTextAt1);
        employer2 = getActivity().findViewById(R.id.editTextAt2);
        employer3 = getActivity().findViewById(R.id.editTextAt3);
        employer4 = getActivity().findViewById(R.id.editTextAt4);
        employer5 = getActivity().findViewById(R.id.editTextAt5);

        rootLayout = getActivity().findViewById(R.id.linearRoot);
        scrollView = getActivity().findViewById(R.id.scrollView);
    }

    /**
     * Load old saved work experiences from database if available.
     */
    private void loadEntries() {
        CvDatabaseHelper storage = new CvDatabaseHelper(getContext());
        // Without a "refId" argument nothing is loaded, and the blocks keep the visibility set by
        // the layout.
        if (getArguments() != null && getArguments().containsKey("refId")) {
            String id = getArguments().getString("refId");
            ArrayList<WorkExperience> exList = storage.loadWorkExperiences(id);

            // The checks add up one after another. A list of three records fills and shows blocks
            // 1–3 and leaves 4–5 untouched; records past the fifth are ignored.
            if (exList.size() > 0) {
                entryLayout1.setVisibility(View.VISIBLE);
                position1.setText(exList.get(0).getJobTitle());
                employer1.setText(exList.get(0).getCompany());
                fromDate1.setText(exList.get(0).getStartDate());
                toDate1.setText(exList.get(0).getEndDate());
            }
            if (exList.size() > 1) {
                entryLayout2.setVisibility(View.VISIBLE);
                position2.setText(exList.get(1).getJobTitle());
                employer2.setText(exList.get(1).getCompany());
                fromDate2.setText(exList.get(1).getStartDate());
                toDate2.setText(exList.get(1).getEndDate());
            }
            if (exList.size() > 2) {
                entryLayout3.setVisibility(View.VISIBLE);
                position3.setText(exList.get(2).getJobTitle());
                employer3.setText(exList.get(2).getCompany());
                fromDate3.setText(exList.get(2).getStartDate());
                toDate3.setText(exList.get(2).getEndDate());
            }
            if (exList.size() > 3) {
                entryLayout4.setVisibility(View.VISIBLE);
                position4.setText(exList.get(3).getJobTitle());
                employer4.setText(exList.get(3).getCompany());
                fromDate4.setText(exList.get(3).getStartDate());
                toDate4.setText(exList.get(3).getEndDate());
            }
            if (exList.size() > 4) {
                entryLayout5.setVisibility(View.VISIBLE);
                position5.setText(exList.get(4).getJobTitle());
                employer5.setText(exList.get(4).getCompany());
                fromDate5.setText(exList.get(4).getStartDate());
                toDate5.setText(exList.get(4).getEndDate());
            }
        }
    }

    /**
     * Add all the button actions and form behaviors.
     */
    private void bindListeners() {
        // Next button: validate data and go to next page
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndProceed();
            }
        });
        // Previous button: go back one page
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCvActivity.previousPage();
            }
        });

        // "+" button: show next hidden entry
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNextEntry reveals the first GONE block. The recount then hides "+" if that
                // filled the last slot; for example, with only block 5 GONE, block 5 is shown and
                // the button is hidden.
                showNextEntry();
                updateAddButtonVisibility();
            }
        });

        // Setup date pickers for all from/to date fields
        setupDatePicker(fromDate1, fromDate1, toDate1, "1");
        setupDatePicker(toDate1, fromDate1, toDate1, "2");
        setupDatePicker(fromDate2, fromDate2, toDate2, "1");
        setupDatePicker(toDate2, fromDate2, toDate2, "2");
        setupDatePicker(fromDate3, fromDate3, toDate3, "1");
        setupDatePicker(toDate3, fromDate3, toDate3, "2");
        setupDatePicker(fromDate4, fromDate4, toDate4, "1");
        setupDatePicker(toDate4, fromDate4, toDate4, "2");
        setupDatePicker(fromDate5, fromDate5, toDate5, "1");
        setupDatePicker(toDate5, fromDate5, toDate5, "2");

        // Setup delete buttons
        setupRemoveEntry(deleteImage2, entryLayout2);
        setupRemoveEntry(deleteImage3, entryLayout3);
        setupRemoveEntry(deleteImage4, entryLayout4);
        setupRemoveEntry(deleteImage5, entryLayout5);

        // Validate form on touch and report the result to the activity
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on the touch down only, so the moves of a scroll set no error marks.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(validateForm());
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_work_experince_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance survives configuration changes, but the fields are looked up and
        // rebound on every onActivityCreated.
        setRetainInstance(true);
        context = getContext();
        bindViews();
        bindListeners();
        // This runs after bindViews, because it writes into the bound fields.
        loadEntries();
    }


    /**
     * Sets up a date picker for the given field and updates based on start/end logic.
     */
    void setupDatePicker(TextView clickedField, TextView fromView, TextView toView, String index) {
        clickedField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The string comparison is case-insensitive, and every index other than "1" takes
                // the end-date branch.
                if (index.equalsIgnoreCase("1")) {
                    // User clicked start date
                    intent = new Intent(getContext(), MyDatePickerDialog.class);
                    // The target is a static field, so only one picker target exists at a time; it
                    // must be set before startActivity.
                    MyDatePickerDialog.dateField = fromView;
                    intent.putExtra("fromFragment", "WorkExpiriance");
                    intent.putExtra("type", "fromDate");
                    // The current end date, which may be empty, is sent with type "fromDate", so
                    // the dialog receives the other end of the range.
                    intent.putExtra("toDate", toView.getText().toString());
                } else {
                    // User clicked end date
                    if (fromView.getText().toString().equalsIgnoreCase("")) {
                        // Start date is required first
                        fromView.setError(getResources().getString(R.string.must_be_first_enter));
                        fromView.requestFocus();
                        return;
                    }
                    intent = new Intent(getContext(), MyDatePickerDialog.class);
                    MyDatePickerDialog.dateField = toView;
                    intent.putExtra("fromFragment", "WorkExpiriance");
                    intent.putExtra("type", "toDate");
                    intent.putExtra("fromDate", fromView.getText().toString());
                }

                // The chosen date is not handled here through an activity result; the dialog gets
                // the view through dateField instead.
                startActivity(intent);
            }
        });
    }

    /**
     * Validates a single experience entry and adds it to the activity's list.
     */
    boolean validateEntry(LinearLayout entryLayout, EditText employerField, EditText positionField, TextView fromDateField, TextView toDateField) {
        // Hidden blocks count as valid and add nothing to the list.
        if (entryLayout.getVisibility() == View.VISIBLE) {
            String employer = employerField.getText().toString();
            String position = positionField.getText().toString();
            String fromDate = fromDateField.getText().toString();
            String toDate = toDateField.getText().toString();

            // Fields are checked in the order employer, position, start, end, and the first empty
            // one gets the only error of the call. For example, with the employer filled and the
            // position empty, the position is marked and the dates are not checked. A value of
            // only spaces is not empty and passes.
            if (employer.equalsIgnoreCase("")) {
                employerField.setError(getResources().getString(R.string.required));
                employerField.requestFocus();
                return false;
            }
            if (position.equalsIgnoreCase("")) {
                positionField.setError(getResources().getString(R.string.required));
                positionField.requestFocus();
                return false;
            }
            if (fromDate.equalsIgnoreCase("")) {
                fromDateField.setError(getResources().getString(R.string.required));
                // A date field is a TextView, so its parent is called with it as the focused
                // child, instead of the field requesting focus itself.
                fromDateField.getParent().requestChildFocus(fromDateField,fromDateField);
                return false;
            }
            if (toDate.equalsIgnoreCase("")) {
                toDateField.setError(getResources().getString(R.string.required));
                toDateField.getParent().requestChildFocus(toDateField,toDateField);
                return false;
            }

            // Add experience entry
            CreateCvActivity.workExperienceItems.add(new WorkExperience(position, employer, fromDate, toDate));
            return true;
        }
        return true;
    }

    /**
     * Shows the next hidden entry layout, or hides the Add button when all are shown.
     */
    void showNextEntry() {
        // Blocks 2–5 are checked in order, and only GONE counts as free, not INVISIBLE. For
        // example, with blocks 2 and 4 GONE, block 2 is shown.
        if (entryLayout2.getVisibility() == View.GONE) {
            entryLayout2.setVisibility(View.VISIBLE);
        } else if (entryLayout3.getVisibility() == View.GONE) {
            entryLayout3.setVisibility(View.VISIBLE);
        } else if (entryLayout4.getVisibility() == View.GONE) {
            entryLayout4.setVisibility(View.VISIBLE);
        } else if (entryLayout5.getVisibility() == View.GONE) {
            entryLayout5.setVisibility(View.VISIBLE);
        } else {
            // This is reached only when none of blocks 2–5 is GONE.
            addButton.setVisibility(View.GONE);
        }
    }

    boolean validateForm() {
        //chack does the user fill any work experiance
        CreateCvActivity.workExperienceItems=new ArrayList<>();

        // The && stops at the first invalid block, so later blocks are neither checked nor added.
        // For example, with block 1 valid and block 2 missing its employer, the list holds one
        // entry and the result is false.
        if(rootLayout.getVisibility()==View.VISIBLE){
         //when root visible mean user has work and the fill it
        return validateEntry(entryLayout1, employer1, position1, fromDate1, toDate1)
               && validateEntry(entryLayout2, employer2, position2, fromDate2, toDate2)
               && validateEntry(entryLayout3, employer3, position3, fromDate3, toDate3)
               && validateEntry(entryLayout4, employer4, position4, fromDate4, toDate4)
               && validateEntry(entryLayout5, employer5, position5, fromDate5, toDate5);
        }
        //if root invisible mean user don;t need to fill
        return true;
    }

    void saveAndProceed() {
        // A failed validation leaves the error mark on the first bad field and stays on this page.
        if (validateForm()) {
            CreateCvActivity.nextPage();
        }
    }
}
