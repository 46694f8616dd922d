/*
 * Runs the education page of the CV wizard, which holds up to five text slots. onActivityCreated
 * finds the views, wires the listeners, and then fills slots from CvDatabaseHelper when a "refId"
 * argument is present. The add button opens slots 2 to 5 and their delete icons hide them; only
 * slots that are VISIBLE are counted. collectEntries rebuilds the static
 * CreateCvActivity.educationItems list from those slots and stops at the first empty one. The next
 * button and each touch down on the scroll view act on that result, and checking the no-education
 * box lets the page pass with an empty list.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;

import android.content.Context;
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

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class EducationFragment extends BaseFragment {

    ScrollView scrollView;
    /**
     * Slot containers. A slot's visibility, not its text, decides whether it is validated and
     * collected. Slot 1 has no delete icon, so nothing in this class hides it.
     */
    LinearLayout entryLayout1, entryLayout2, entryLayout3, entryLayout4, entryLayout5;
    EditText educationText1, educationText2, educationText3, educationText4, educationText5;
    LinearLayout rootLayout;
    CheckBox noEducationCheckBox;
    Button nextButton, previousButton;
    ImageView deleteIcon2, deleteIcon3, deleteIcon4, deleteIcon5;
    FloatingActionButton addButton;
    Context context;
    /**
     * Starts empty and takes the "refId" argument in loadSavedEntries when one is given.
     */
    String referenceId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_education_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object across a configuration change, while onActivityCreated runs
        // again and looks up the new views.
        setRetainInstance(true);
        context = getContext();
        // findViews must run first, since setListeners and loadSavedEntries dereference the fields
        // it fills.
        findViews();
        setListeners();
        loadSavedEntries();
    }

    /**
     * Hides the slot but leaves its text in the EditText. validateEntry then skips it, and if
     * showNextEntry opens it again, the old text is back. The add button is shown because a slot
     * is now free.
     */
    private void bindDeleteIcon(ImageView iconView, final LinearLayout layoutToHide) {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutToHide.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks each view up through the activity rather than the inflated view. It therefore relies
     * on the page being attached by the time onActivityCreated runs; an id that is not found gives
     * null, and setListeners then throws.
     */
    private void findViews() {
        nextButton         = (Button) getActivity().findViewById(R.id.buttonNextEducation);
        previousButton     = (Button) getActivity().findViewById(R.id.buttonPreviousEducation);
        addButton          = (FloatingActionButton) getActivity().findViewById(R.id.fabAddEducation);
        educationText1     = (EditText)    getActivity().findViewById(R.id.editTextEducation1);
        educationText2     = (EditText)    getActivity().findViewById(R.id.editTextEducation2);
        educationText3     = (EditText)    getActivity().findViewById(R.id.editTextEducation3);
        educationText4     = (EditText)    getActivity().findViewById(R.id.editTextEducation4);
        educationText5     = (EditText)    getActivity().findViewById(R.id.editTextEducation5);
        entryLayout1       = (LinearLayout) getActivity().findViewById(R.id.linearEducation1);
        entryLayout2       = (LinearLayout) getActivity().findViewById(R.id.linearEducation2);
        entryLayout3       = (LinearLayout) getActivity().findViewById(R.id.linearEducation3);
        entryLayout4       = (LinearLayout) getActivity().findViewById(R.id.linearEducation4);
        entryLayout5       = (LinearLayout) getActivity().findViewById(R.id.linearEducation5);
        deleteIcon2        = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteEducationText2);
        deleteIcon3        = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteEducationText3);
        deleteIcon4        = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteEducationText4);
        deleteIcon5        = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteEducationText5);
        scrollView         = (ScrollView)   getActivity().findViewById(R.id.scrollViewEducation);
        noEducationCheckBox = (CheckBox)   getActivity().findViewById(R.id.checkboxDontHaveAnyEducation);
        rootLayout         = (LinearLayout) getActivity().findViewById(R.id.linearRootEducation);
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIfValid();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCvActivity.previousPage();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNextEntry opens the first free slot, and updateAddButton then hides the
                // button at once if that was the last one, so no extra click is needed.
                showNextEntry();
                updateAddButton();
            }
        });

        bindDeleteIcon(deleteIcon2, entryLayout2);
        bindDeleteIcon(deleteIcon3, entryLayout3);
        bindDeleteIcon(deleteIcon4, entryLayout4);
        bindDeleteIcon(deleteIcon5, entryLayout5);

        // Re-validate the entries on every touch and report the result to the activity
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch down checks the page, so the moves of a scroll do not rebuild the
                // list or pull focus back to an empty field.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(collectEntries());
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        noEducationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the slots and the add button go away and collectEntries skips
                // validation. When unchecked, the slots come back with the text they had, and the
                // add button follows the slot count.
                if (isChecked) {
                    rootLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    updateAddButton();
                }
            }
        });
    }

    /**
     * Shows the add button while any of slots 2 to 5 is not VISIBLE. With all four open, there is
     * nothing left to add.
     */
    private void updateAddButton() {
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
     * Fills slots from the saved CV named by "refId", using at most the first five records. Slots
     * past the record count keep their layout visibility. The add button is not updated here, so
     * with five records loaded, the next click on it only hides it.
     */
    private void loadSavedEntries() {
        CvDatabaseHelper db = new CvDatabaseHelper(getContext());
        if (getArguments() != null && getArguments().containsKey("refId")) {
            referenceId = getArguments().getString("refId");
            ArrayList<Education> entries = db.loadEducation(referenceId);
            // For example, three records fill slots 1 to 3 with the names of records 0 to 2, and
            // slots 4 and 5 are left as they were.
            if (entries.size() > 0) { entryLayout1.setVisibility(View.VISIBLE); educationText1.setText(entries.get(0).getName()); }
            if (entries.size() > 1) { entryLayout2.setVisibility(View.VISIBLE); educationText2.setText(entries.get(1).getName()); }
            if (entries.size() > 2) { entryLayout3.setVisibility(View.VISIBLE); educationText3.setText(entries.get(2).getName()); }
            if (entries.size() > 3) { entryLayout4.setVisibility(View.VISIBLE); educationText4.setText(entries.get(3).getName()); }
            if (entries.size() > 4) { entryLayout5.setVisibility(View.VISIBLE); educationText5.setText(entries.get(4).getName()); }        }
    }

    /**
     * A slot that is not VISIBLE passes untouched. A visible slot with text adds an Education and
     * passes. A visible empty slot gets the required error, takes focus and fails.
     */
    boolean validateEntry(LinearLayout layout, EditText field) {
        if (layout.getVisibility() == View.VISIBLE) {
            String value = field.getText().toString();
            // Only a zero-length value fails; text made only of spaces passes and is collected as
            // typed.
            if (value.equalsIgnoreCase("")) {
                field.setError(getResources().getString(R.string.required));
                field.requestFocus();
                return false;
            } else {
                CreateCvActivity.educationItems.add(new Education(value));
            }
        }
        return true;
    }

    boolean collectEntries() {
        // Replaces the shared list on each call, so slots hidden since the last call drop out.
        CreateCvActivity.educationItems = new ArrayList<Education>();
        // Slots are checked from 1 to 5, and the first failure returns at once. With slots 1 to 3
        // holding "A", "" and "B", the list keeps only A, slot 2 is marked, and the result is
        // false.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            if (!validateEntry(entryLayout1, educationText1)) return false;
            if (!validateEntry(entryLayout2, educationText2)) return false;
            if (!validateEntry(entryLayout3, educationText3)) return false;
            if (!validateEntry(entryLayout4, educationText4)) return false;
            if (!validateEntry(entryLayout5, educationText5)) return false;

        }
        return true;
    }

    /**
     * Opens the lowest-numbered slot among 2 to 5 whose visibility is GONE; a slot that is
     * INVISIBLE is passed over. With none left, it hides the add button.
     */
    void showNextEntry() {
        if (entryLayout2.getVisibility() == View.GONE) {
            entryLayout2.setVisibility(View.VISIBLE);
        } else if (entryLayout3.getVisibility() == View.GONE) {
            entryLayout3.setVisibility(View.VISIBLE);
        } else if (entryLayout4.getVisibility() == View.GONE) {
            entryLayout4.setVisibility(View.VISIBLE);
        } else if (entryLayout5.getVisibility() == View.GONE) {
            entryLayout5.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the wizard on only when every visible slot has text. Otherwise the page stays, and the
     * first empty field shows its error.
     */
    void submitIfValid() {
        if (collectEntries()) {
            CreateCvActivity.nextPage();
        }
    }
}
