/*
 * Collects up to five reference entries as the final page of the CV creation flow, then hands the
 * whole CV on to the form screen. After the layout is inflated, onActivityCreated looks the views
 * up through the host activity, wires the listeners and fills the slots from the database when the
 * arguments carry a refId. The add button reveals hidden slots 2 to 5 in order, the delete icons
 * hide them again, and a checkbox hides the whole list. validateAndSave rebuilds the shared
 * CreateCvActivity.referenceItems list from the visible fields, and both the scroll view's touch
 * handler and submit depend on it.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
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

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class ReferencesFragment extends BaseFragment {

    Button submitButton;
    Context context;
    FloatingActionButton addButton;
    EditText referenceText5, referenceText4, referenceText3, referenceText2, referenceText1;
    LinearLayout referenceLayout5, referenceLayout4, referenceLayout3, referenceLayout2, referenceLayout1;
    ImageView deleteImage2, deleteImage3, deleteImage4, deleteImage5;
    ScrollView scrollView;
    CheckBox noReferenceCheckBox;
    LinearLayout rootLayout;
    private String refId = "", fileName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refirance_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object across configuration changes, so refId and fileName persist,
        // while the calls below look up the views and bind the listeners again each time the
        // activity is created.
        setRetainInstance(true);
        context = getContext();
        // initViews has to run before setListeners and loadReferences, because both use the view
        // fields it assigns.
        initViews();
        setListeners();
        loadReferences();
    }

    /**
     * Each lookup goes through the host activity's whole view tree rather than this fragment's own
     * view, and returns the first view with that id. A missing id leaves its field null, and the
     * listener setup that follows then throws a NullPointerException.
     */
    private void initViews() {
        submitButton = (Button) getActivity().findViewById(R.id.buttonSubmit);
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.fabAddReferances);
        referenceText5 = (EditText) getActivity().findViewById(R.id.editTextReferance5);
        referenceText4 = (EditText) getActivity().findViewById(R.id.editTextReferance4);
        referenceText3 = (EditText) getActivity().findViewById(R.id.editTextReferance3);
        referenceText2 = (EditText) getActivity().findViewById(R.id.editTextReferance2);
        referenceText1 = (EditText) getActivity().findViewById(R.id.editTextReferance1);
        referenceLayout5 = (LinearLayout) getActivity().findViewById(R.id.linearReferance5);
        referenceLayout4 = (LinearLayout) getActivity().findViewById(R.id.linearReferance4);
        referenceLayout3 = (LinearLayout) getActivity().findViewById(R.id.linearReferance3);
        referenceLayout2 = (LinearLayout) getActivity().findViewById(R.id.linearReferance2);
        referenceLayout1 = (LinearLayout) getActivity().findViewById(R.id.linearReferance1);
        deleteImage2 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteReferanceText2);
        deleteImage3 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteReferanceText3);
        deleteImage4 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteReferanceText4);
        deleteImage5 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteReferanceText5);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewReferance);
        noReferenceCheckBox = (CheckBox) getActivity().findViewById(R.id.checkboxDontHaveAnyReferance);
        rootLayout = (LinearLayout) getActivity().findViewById(R.id.linearRootReferance);
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNextReferenceField reveals the first hidden slot, and updateFabVisibility
                // then works out the button state from all four optional slots. Example: with
                // slots 2 and 4 shown, a tap shows slot 3, and because slot 5 is still hidden the
                // button stays visible.
                showNextReferenceField();
                updateFabVisibility();
            }
        });

        // Slot 1 has no delete binding, so only slots 2 to 5 can be removed one at a time.
        bindDeleteListener(deleteImage2, referenceLayout2);
        bindDeleteListener(deleteImage3, referenceLayout3);
        bindDeleteListener(deleteImage4, referenceLayout4);
        bindDeleteListener(deleteImage5, referenceLayout5);

        // Paging to another page is only allowed while the entered references are valid
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers validation, so it runs once per gesture. Each run
                // rebuilds referenceItems and, when a visible field is empty, marks that field and
                // moves focus to it. Returning false leaves the event to the scroll view, so
                // scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(validateAndSave());
                return false;
            }
        });

        noReferenceCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box hides the list and the add button, so validateAndSave skips
                // every field and leaves referenceItems empty. Unchecking restores the list and
                // lets updateFabVisibility decide whether the button shows, instead of always
                // showing it.
                if (isChecked) {
                    rootLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    updateFabVisibility();
                }
            }
        });
    }

    /**
     * Hiding a slot leaves its text in place. While the slot is hidden, validation ignores that
     * text, and the text appears again if the add button later reveals the slot. The add button is
     * shown because at least one optional slot is now hidden.
     */
    private void bindDeleteListener(final ImageView imageView, final LinearLayout linearLayout) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the add button only when all four optional slots are visible; slot 1 plays no part in
     * the check.
     */
    private void updateFabVisibility() {
        if (referenceLayout2.getVisibility() == View.VISIBLE &&
                referenceLayout3.getVisibility() == View.VISIBLE &&
                referenceLayout4.getVisibility() == View.VISIBLE &&
                referenceLayout5.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the arguments contain refId; without it, every slot keeps its current text
     * and visibility.
     */
    private void loadReferences() {
        CvDatabaseHelper cvDatabaseHelper = new CvDatabaseHelper(getContext());
        if (getArguments() != null && getArguments().containsKey("refId")) {
            refId = getArguments().getString("refId");
            // If the arguments hold refId but no fileName, getString returns null and fileName
            // becomes null instead of staying empty.
            fileName = getArguments().getString("fileName");
            // Each reference's text is read through getName. At most the first five items are
            // shown and any further items are ignored. Slots with no item keep their current
            // visibility.
            ArrayList<Reference> referenceItems = cvDatabaseHelper.loadReferences(refId);
            if (referenceItems.size() > 0) {
                referenceLayout1.setVisibility(View.VISIBLE);
                referenceText1.setText(referenceItems.get(0).getName());
            }

            if (referenceItems.size() > 1) {
                referenceLayout2.setVisibility(View.VISIBLE);
                referenceText2.setText(referenceItems.get(1).getName());
            }

            if (referenceItems.size() > 2) {
                referenceLayout3.setVisibility(View.VISIBLE);
                referenceText3.setText(referenceItems.get(2).getName());
            }

            if (referenceItems.size() > 3) {
                referenceLayout4.setVisibility(View.VISIBLE);
                referenceText4.setText(referenceItems.get(3).getName());
            }

            if (referenceItems.size() > 4) {
                referenceLayout5.setVisibility(View.VISIBLE);
                referenceText5.setText(referenceItems.get(4).getName());
            }
        }
    }

    /**
     * A hidden slot counts as valid and adds nothing. A visible slot must not be exactly the empty
     * string, so whitespace-only text passes. Each valid text is appended to the shared list, so
     * slot order decides list order.
     */
    boolean validateReference(LinearLayout layout, EditText editText) {
        if (layout.getVisibility() == View.VISIBLE) {
            String string = editText.getText().toString();
            if (string.equalsIgnoreCase("")) {
                editText.setError(getResources().getString(R.string.required));
                editText.requestFocus();
                return false;
            } else {
                CreateCvActivity.referenceItems.add(new Reference(string));
            }
        }
        return true;
    }

    /**
     * Checks slots 2 to 5 in order and reveals only the first one that is GONE. When none of them
     * is GONE, it hides the add button instead.
     */
    void showNextReferenceField() {
        if (referenceLayout2.getVisibility() == View.GONE) referenceLayout2.setVisibility(View.VISIBLE);
        else if (referenceLayout3.getVisibility() == View.GONE) referenceLayout3.setVisibility(View.VISIBLE);
        else if (referenceLayout4.getVisibility() == View.GONE) referenceLayout4.setVisibility(View.VISIBLE);
        else if (referenceLayout5.getVisibility() == View.GONE) referenceLayout5.setVisibility(View.VISIBLE);
        else addButton.setVisibility(View.GONE);
    }

    /**
     * The shared list is replaced first, so each call starts empty and repeated touches add no
     * duplicates. The && chain stops at the first invalid visible slot. With slot 1 holding "A"
     * and slot 2 empty, the list ends as [A], slot 2 shows the error and slots 3 to 5 are never
     * checked. When the checkbox has hidden the list, the method returns true with an empty list.
     */
    boolean validateAndSave() {
        CreateCvActivity.referenceItems = new ArrayList<>();
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return validateReference(referenceLayout1, referenceText1)
                    && validateReference(referenceLayout2, referenceText2)
                    && validateReference(referenceLayout3, referenceText3)
                    && validateReference(referenceLayout4, referenceText4)
                    && validateReference(referenceLayout5, referenceText5);
        }
        return true;
    }

    /**
     * Does nothing when validation fails, so the error stays on the first empty field. Otherwise
     * it packs the lists held in CreateCvActivity's static fields, including the referenceItems
     * just rebuilt, into one CvData.
     */
    void submit() {
        if (validateAndSave()) {
            CvData cvData = new CvData();
            cvData.setEducations(CreateCvActivity.educationItems);
            cvData.setInterests(CreateCvActivity.interestItems);
            cvData.setObjectives(CreateCvActivity.objectiveItems);
            cvData.setWorkExperiences(CreateCvActivity.workExperienceItems);
            cvData.setQualifications(CreateCvActivity.qualificationItems);
            cvData.setSkills(CreateCvActivity.skillItems);
            cvData.setReferences(CreateCvActivity.referenceItems);
            cvData.setPersonalInfo(CreateCvActivity.personalInfo);
            // refId and fileName receive the identifiers passed in the arguments, or empty strings
            // when none were passed.
            cvData.setRefId(refId);
            cvData.setFileName(fileName);
            // The CvData travels to CvFormsActivity under the "cvObject" extra.
            Intent intent = new Intent(context, CvFormsActivity.class);
            intent.putExtra("cvObject", cvData);
            startActivity(intent);
        }
    }
}
