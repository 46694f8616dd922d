/*
 * Handles the objectives page of the CV wizard: five text slots, of which slots 2 to 5 can be
 * opened and closed. onActivityCreated looks up the views, attaches the listeners and, given a
 * "refId" argument, fills slots from CvDatabaseHelper. collectEntries validates the visible slots
 * in order and rebuilds the static CreateCvActivity.objectiveItems list, stopping at the first
 * empty slot. That result decides whether the next button advances the wizard and, on a touch down
 * inside the scroll view, whether the view pager may page. Checking the no-objective box hides all
 * slots, so collection succeeds with an empty list.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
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

public class ObjectiveFragment extends BaseFragment {

    ScrollView scrollView;
    /**
     * Slot containers. Only a VISIBLE container is validated and collected; the first has no
     * delete icon, so this class never hides it.
     */
    LinearLayout entryLayout1, entryLayout2, entryLayout3, entryLayout4, entryLayout5;
    EditText objectiveText1, objectiveText2, objectiveText3, objectiveText4, objectiveText5;
    LinearLayout rootLayout;
    CheckBox noObjectiveCheckBox;
    Button nextButton, previousButton;
    ImageView deleteIcon2, deleteIcon3, deleteIcon4, deleteIcon5;
    FloatingActionButton addButton;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_objective_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the fragment object across a configuration change; onActivityCreated still repeats
        // the lookups for the new views.
        setRetainInstance(true);
        context = getContext();
        // Runs before setListeners and loadSavedEntries, which both use the fields it assigns.
        findViews();
        setListeners();
        loadSavedEntries();
    }

    /**
     * Hides a slot without clearing its EditText. The text is ignored while the slot is hidden and
     * shows again if the add button reopens it. The add button reappears because a slot is free.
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
     * Looks up every view through the activity rather than the inflated page. It needs the page
     * attached when onActivityCreated runs, since a missing id leaves a null that setListeners
     * would dereference. The assignment order here has no effect.
     */
    private void findViews() {
        nextButton           = (Button) getActivity().findViewById(R.id.buttonNextObjective);
        previousButton       = (Button) getActivity().findViewById(R.id.buttonPreviousObjective);
        addButton            = (FloatingActionButton)  getActivity().findViewById(R.id.fabAddObjective);
        objectiveText5       = (EditText)     getActivity().findViewById(R.id.editTextObjective5);
        objectiveText4       = (EditText)     getActivity().findViewById(R.id.editTextObjective4);
        objectiveText3       = (EditText)     getActivity().findViewById(R.id.editTextObjective3);
        objectiveText2       = (EditText)     getActivity().findViewById(R.id.editTextObjective2);
        objectiveText1       = (EditText)     getActivity().findViewById(R.id.editTextObjective1);
        entryLayout5         = (LinearLayout) getActivity().findViewById(R.id.linearObjective5);
        entryLayout4         = (LinearLayout) getActivity().findViewById(R.id.linearObjective4);
        entryLayout3         = (LinearLayout) getActivity().findViewById(R.id.linearObjective3);
        entryLayout2         = (LinearLayout) getActivity().findViewById(R.id.linearObjective2);
        entryLayout1         = (LinearLayout) getActivity().findViewById(R.id.linearObjective1);
        deleteIcon2          = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteObjectiveText2);
        deleteIcon3          = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteObjectiveText3);
        deleteIcon4          = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteObjectiveText4);
        deleteIcon5          = (ImageView)    getActivity().findViewById(R.id.imageViewDeleteObjectiveText5);
        scrollView           = (ScrollView)   getActivity().findViewById(R.id.scrollViewObjective);
        noObjectiveCheckBox = (CheckBox)     getActivity().findViewById(R.id.checkboxDontHaveAnyObjective);
        rootLayout           = (LinearLayout) getActivity().findViewById(R.id.linearRootObjective);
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
                // Opens one slot, then lets updateAddButton hide the button immediately when slots
                // 2 to 5 are all open.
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
                // Called on the touch down only, so the moves of a plain scroll neither rebuild the
                // list nor give an empty visible field an error and focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(collectEntries());
                // Not consuming the event lets the ScrollView keep scrolling.
                return false;
            }
        });

        noObjectiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the root makes collectEntries skip every slot and succeed with an empty
                // list. Unchecking brings the slots back with their text and recomputes the add
                // button.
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
     * The add button stays visible while at least one of slots 2 to 5 is not VISIBLE.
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
     * Loads saved objectives for the "refId" argument, filling at most the first five slots in
     * order. It does nothing without the argument, leaves slots past the record count as the
     * layout set them, and does not update the add button.
     */
    private void loadSavedEntries() {
        CvDatabaseHelper db = new CvDatabaseHelper(getContext());
        if (getArguments() != null && getArguments().containsKey("refId")) {
            String refId = getArguments().getString("refId");
            ArrayList<Objective> entries = db.loadObjectives(refId);
            // For example, four records open slots 1 to 4 with names 0 to 3, and slot 5 keeps its
            // layout visibility.
            if (entries.size() > 0) { entryLayout1.setVisibility(View.VISIBLE); objectiveText1.setText(entries.get(0).getName()); }
            if (entries.size() > 1) { entryLayout2.setVisibility(View.VISIBLE); objectiveText2.setText(entries.get(1).getName()); }
            if (entries.size() > 2) { entryLayout3.setVisibility(View.VISIBLE); objectiveText3.setText(entries.get(2).getName()); }
            if (entries.size() > 3) { entryLayout4.setVisibility(View.VISIBLE); objectiveText4.setText(entries.get(3).getName()); }
            if (entries.size() > 4) { entryLayout5.setVisibility(View.VISIBLE); objectiveText5.setText(entries.get(4).getName()); }        }
    }

    /**
     * A slot that is not VISIBLE is skipped and passes. A visible slot with text adds an
     * Objective. A visible empty slot is flagged as required, focused and fails.
     */
    boolean validateEntry(LinearLayout layout, EditText field) {
        if (layout.getVisibility() == View.VISIBLE) {
            String value = field.getText().toString();
            // Only a value of length zero fails; whitespace-only text passes and is stored
            // unchanged.
            if (value.equalsIgnoreCase("")) {
                field.setError(getResources().getString(R.string.required));
                field.requestFocus();
                return false;
            } else {
                CreateCvActivity.objectiveItems.add(new Objective(value));
            }
        }
        return true;
    }

    boolean collectEntries() {
        // A fresh list on every call means hidden or removed slots never linger from an earlier
        // pass.
        CreateCvActivity.objectiveItems = new ArrayList<Objective>();
        // Validation goes from slot 1 to slot 5 and returns at the first failure. With slots 1 to
        // 3 holding "X", "Y" and "", the list is [X, Y] and the result is false.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            if (!validateEntry(entryLayout1, objectiveText1)) return false;
            if (!validateEntry(entryLayout2, objectiveText2)) return false;
            if (!validateEntry(entryLayout3, objectiveText3)) return false;
            if (!validateEntry(entryLayout4, objectiveText4)) return false;
            if (!validateEntry(entryLayout5, objectiveText5)) return false;

        }
        return true;
    }

    /**
     * Makes the first slot among 2 to 5 that is GONE visible, so slots reopen in number order.
     * When none is GONE, it hides the add button.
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
     * The wizard advances only after every visible slot has passed. Otherwise the first empty slot
     * keeps its error and focus.
     */
    void submitIfValid() {
        if (collectEntries()) {
            CreateCvActivity.nextPage();
        }
    }
}
