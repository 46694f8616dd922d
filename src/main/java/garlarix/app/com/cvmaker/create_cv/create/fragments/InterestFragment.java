/*
 * Drives the interests page of the CV wizard, with up to five text slots, each shown or hidden as
 * a whole. After setup, onActivityCreated loads saved names when a "refId" argument is supplied.
 * The add button reveals slots 2 to 5 in order, and each delete icon hides its own slot.
 * collectEntries turns the visible slots into the static CreateCvActivity.interestItems list,
 * failing on the first empty one. The next button uses that result to advance the wizard, and a
 * touch down on the scroll view uses it to allow or block paging. The no-interest checkbox hides
 * the slots so the page passes with nothing collected.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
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

public class InterestFragment extends BaseFragment {

    ScrollView scrollView;
    /**
     * Each container stands for one interest. Whether it is VISIBLE is what makes it count; slot 1
     * has no delete icon here.
     */
    LinearLayout entryLayout1, entryLayout2, entryLayout3, entryLayout4, entryLayout5;
    EditText interestText1, interestText2, interestText3, interestText4, interestText5;
    LinearLayout rootLayout;
    CheckBox noInterestCheckBox;
    Button nextButton, previousButton;
    ImageView deleteIcon2, deleteIcon3, deleteIcon4, deleteIcon5;
    FloatingActionButton addButton;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interrest_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment object survives a configuration change, and this method then runs again to
        // find and wire the new views.
        setRetainInstance(true);
        context = getContext();
        // The fields are null until findViews has run, so it has to come before setListeners and
        // loadSavedEntries.
        findViews();
        setListeners();
        loadSavedEntries();
    }

    //This helper function for delete icon
    private void bindDeleteIcon(ImageView iconView, final LinearLayout layoutToHide) {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text in the slot is kept, so reopening it shows the old value, but while it
                // is hidden it is not collected.
                layoutToHide.setVisibility(View.GONE);
                // At least one slot is free now, so adding is possible again.
                addButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After one slot opens, updateAddButton drops the button as soon as all four
                // optional slots are showing.
                showNextEntry();
                updateAddButton();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCvActivity.previousPage();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIfValid();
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
                // Fires on the touch down only, not on the moves. It rebuilds interestItems and
                // may mark the first empty visible field with an error and take focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(collectEntries());
                // The touch is not consumed, so normal scrolling carries on.
                return false;
            }
        });

        noInterestCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While checked, collectEntries sees the root as not visible and returns true with
                // an empty list. Unchecking restores the slots and their text unchanged.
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
     * Shows the add button unless all of slots 2 to 5 are VISIBLE. Slot 1 plays no part.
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
     * Finds the views through the activity, not the inflated page, so these ids must be present in
     * the activity's hierarchy when onActivityCreated runs. A missing one leaves a null field that
     * fails in setListeners.
     */
    private void findViews() {
        interestText1 = (EditText) getActivity().findViewById(R.id.editTextInterest1);
        interestText2 = (EditText) getActivity().findViewById(R.id.editTextInterest2);
        interestText3 = (EditText) getActivity().findViewById(R.id.editTextInterest3);
        interestText4 = (EditText) getActivity().findViewById(R.id.editTextInterest4);
        interestText5 = (EditText) getActivity().findViewById(R.id.editTextInterest5);
        nextButton = (Button) getActivity().findViewById(R.id.buttonNextInterest);
        previousButton = (Button) getActivity().findViewById(R.id.buttonPreviousInterest);
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.fabAddInterest);
        entryLayout1 = (LinearLayout) getActivity().findViewById(R.id.linearInterest1);
        entryLayout2 = (LinearLayout) getActivity().findViewById(R.id.linearInterest2);
        entryLayout3 = (LinearLayout) getActivity().findViewById(R.id.linearInterest3);
        entryLayout4 = (LinearLayout) getActivity().findViewById(R.id.linearInterest4);
        entryLayout5 = (LinearLayout) getActivity().findViewById(R.id.linearInterest5);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewInterest);
        deleteIcon2 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteInterestText2);
        deleteIcon3 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteInterestText3);
        deleteIcon4 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteInterestText4);
        deleteIcon5 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteInterestText5);
        noInterestCheckBox = (CheckBox) getActivity().findViewById(R.id.checkboxDontHaveAnyInterest);
        rootLayout = (LinearLayout) getActivity().findViewById(R.id.linearRootInterest);
    }

    /**
     * Reads saved interests for the "refId" argument and shows at most the first five. Nothing
     * happens without that argument. Slots beyond the record count keep whatever visibility the
     * layout gave them, and the add button is left as it is.
     */
    private void loadSavedEntries() {
        CvDatabaseHelper db = new CvDatabaseHelper(getContext());
        if (getArguments() != null && getArguments().containsKey("refId")) {
            String refId = getArguments().getString("refId");
            ArrayList<Interest> entries = db.loadInterests(refId);
            // For example, with two records, slots 1 and 2 become visible with names 0 and 1, and
            // slots 3 to 5 are untouched.
            if (entries.size() > 0) { entryLayout1.setVisibility(View.VISIBLE); interestText1.setText(entries.get(0).getName()); }
            if (entries.size() > 1) { entryLayout2.setVisibility(View.VISIBLE); interestText2.setText(entries.get(1).getName()); }
            if (entries.size() > 2) { entryLayout3.setVisibility(View.VISIBLE); interestText3.setText(entries.get(2).getName()); }
            if (entries.size() > 3) { entryLayout4.setVisibility(View.VISIBLE); interestText4.setText(entries.get(3).getName()); }
            if (entries.size() > 4) { entryLayout5.setVisibility(View.VISIBLE); interestText5.setText(entries.get(4).getName()); }        }
    }

    /**
     * Hidden slots pass without being read. A visible slot with text is appended as an Interest. A
     * visible empty slot gets the required error and focus, and returns false.
     */
    boolean validateEntry(LinearLayout layout, EditText field) {
        if (layout.getVisibility() == View.VISIBLE) {
            String value = field.getText().toString();
            // Spaces alone are not empty, so they pass and are stored as typed.
            if (value.equalsIgnoreCase("")) {
                field.setError(getResources().getString(R.string.required));
                field.requestFocus();
                return false;
            } else {
                CreateCvActivity.interestItems.add(new Interest(value));
            }
        }
        return true;
    }

    /**
     * Reveals the first of slots 2 to 5 whose visibility is GONE, checked in order. If all are
     * open, it hides the add button instead.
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

    boolean collectEntries() {
        // A new list is made before validation, so a failed call leaves only the slots checked
        // before the failing one.
        CreateCvActivity.interestItems = new ArrayList<Interest>();
        // With slots 1 and 2 visible holding "Chess" and "", the list ends as [Chess], slot 2 gets
        // the error, and false is returned.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            if (!validateEntry(entryLayout1, interestText1)) return false;
            if (!validateEntry(entryLayout2, interestText2)) return false;
            if (!validateEntry(entryLayout3, interestText3)) return false;
            if (!validateEntry(entryLayout4, interestText4)) return false;
            if (!validateEntry(entryLayout5, interestText5)) return false;

        }
        return true;
    }

    /**
     * Only a successful collectEntries moves the wizard forward. A failure keeps the user on this
     * page with the error shown.
     */
    void submitIfValid() {
        if (collectEntries()) {
            CreateCvActivity.nextPage();
        }
    }
}
