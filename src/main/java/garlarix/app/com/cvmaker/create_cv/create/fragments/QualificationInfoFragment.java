/*
 * Edits the qualification list of a CV as up to five text rows. Rows 2–5 are shown by the add
 * button and hidden by their delete icons, and a checkbox hides the whole list. validateAndSave
 * rebuilds CreateCvActivity.qualificationItems from the visible rows and stops at the first empty
 * one. Next calls it before paging, and each touch down on the scroll view calls it to decide
 * whether swiping is allowed. onActivityCreated binds views, sets listeners, then loads rows saved
 * under the "refId" argument.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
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

public class QualificationInfoFragment extends BaseFragment {


    EditText qualification1Field, qualification2Field, qualification3Field, qualification4Field, qualification5Field;
    CheckBox noQualificationCheck;
    Context context;
    Button nextButton, previousButton;
    /**
     * rootLayout contains all the rows. Hiding it with the checkbox makes validation skip every
     * row.
     */
    LinearLayout qualificationLayout1, qualificationLayout2, qualificationLayout3, qualificationLayout4, qualificationLayout5, rootLayout;
    FloatingActionButton addFab;
    ScrollView scrollView;
    ImageView deleteIcon2, deleteIcon3, deleteIcon4, deleteIcon5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qualification_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        context = getContext();
        findViews();
        setupListeners();
        loadSavedQualifications();
    }


    private void setupListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                validateAndProceed();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                CreateCvActivity.previousPage();
            }
        });
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Shows the first hidden row, in order 2 to 5, then hides the add button if none
                // are left hidden.
                showNextQualificationField();
                updateAddButtonVisibility();

            }
        });

        // Only rows 2–5 get a delete icon; row 1 can't be removed this way.
        setupDeleteIcon(deleteIcon2, qualificationLayout2);
        setupDeleteIcon(deleteIcon3, qualificationLayout3);
        setupDeleteIcon(deleteIcon4, qualificationLayout4);
        setupDeleteIcon(deleteIcon5, qualificationLayout5);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swiping is allowed only while every visible row is filled. Each touch down also
                // rebuilds qualificationItems as a side effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(validateAndSave());
                return false;
            }
        });

        noQualificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hides the list and the add button, so validateAndSave passes with an
                // empty list. Unchecking shows the list again and recomputes whether the add
                // button is needed.
                if (isChecked) {
                    rootLayout.setVisibility(View.GONE);
                    addFab.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    updateAddButtonVisibility();
                }
            }
        });

    }

    // Hides the add button once all optional qualification rows are shown.
    private void updateAddButtonVisibility() {
        // For example, with row 4 deleted and rows 2, 3 and 5 shown, the button stays visible so
        // row 4 can be brought back.
        addFab.setVisibility((qualificationLayout2.getVisibility() == View.VISIBLE && qualificationLayout3.getVisibility() == View.VISIBLE && qualificationLayout4.getVisibility() == View.VISIBLE && qualificationLayout5.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

    }

    private void findViews() {
        nextButton = (Button) getActivity().findViewById(R.id.buttonNextQualification);
        previousButton = (Button) getActivity().findViewById(R.id.buttonPreviousQualification);
        addFab = (FloatingActionButton) getActivity().findViewById(R.id.fabAddQualification);
        qualification5Field = (EditText) getActivity().findViewById(R.id.editTextQualification5);
        qualification4Field = (EditText) getActivity().findViewById(R.id.editTextQualification4);
        qualification3Field = (EditText) getActivity().findViewById(R.id.editTextQualification3);
        qualification2Field = (EditText) getActivity().findViewById(R.id.editTextQualification2);
        qualification1Field = (EditText) getActivity().findViewById(R.id.editTextQualification1);
        qualificationLayout1 = (LinearLayout) getActivity().findViewById(R.id.linearQualification1);
        qualificationLayout2 = (LinearLayout) getActivity().findViewById(R.id.linearQualification2);
        qualificationLayout3 = (LinearLayout) getActivity().findViewById(R.id.linearQualification3);
        qualificationLayout4 = (LinearLayout) getActivity().findViewById(R.id.linearQualification4);
        qualificationLayout5 = (LinearLayout) getActivity().findViewById(R.id.linearQualification5);
        deleteIcon2 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteQualificationText2);
        deleteIcon3 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteQualificationText3);
        deleteIcon4 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteQualificationText4);
        deleteIcon5 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteQualificationText5);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewQualification);
        rootLayout = (LinearLayout) getActivity().findViewById(R.id.linearRootQualification);
        noQualificationCheck = (CheckBox) getActivity().findViewById(R.id.checkboxDontHaveAnyQualification);
    }

    /**
     * Saved entries fill rows 1 to 5 in list order, and entries past the fifth are ignored. Rows
     * beyond the list's size keep their current visibility, so an empty list changes nothing.
     */
    private void loadSavedQualifications() {
        CvDatabaseHelper db = new CvDatabaseHelper(getContext());
        if (getArguments() != null) {
            if (getArguments().containsKey("refId")) {
                ArrayList<Qualification> list = db.loadQualifications(getArguments().getString("refId"));
                if (list.size() > 0) {
                    qualificationLayout1.setVisibility(View.VISIBLE);
                    qualification1Field.setText(list.get(0).getName());
                }
                if (list.size() > 1) {
                    qualificationLayout2.setVisibility(View.VISIBLE);
                    qualification2Field.setText(list.get(1).getName());
                }
                if (list.size() > 2) {
                    qualificationLayout3.setVisibility(View.VISIBLE);
                    qualification3Field.setText(list.get(2).getName());
                }
                if (list.size() > 3) {
                    qualificationLayout4.setVisibility(View.VISIBLE);
                    qualification4Field.setText(list.get(3).getName());
                }
                if (list.size() > 4) {
                    qualificationLayout5.setVisibility(View.VISIBLE);
                    qualification5Field.setText(list.get(4).getName());
                }
            }
        }
    }

    /**
     * Hides the row but leaves its text. A hidden row is skipped when saving, and showing it again
     * with the add button brings the old text back. The add button is shown again because at least
     * one row is now hidden.
     */
    private void setupDeleteIcon(ImageView imageViewDeleteSkillText, final LinearLayout linearLayout) {
        imageViewDeleteSkillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.GONE);
                addFab.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A hidden row passes without adding anything. A visible empty row gets a "required" error and
     * focus, and returns false. A visible filled row, including one of only spaces, is appended to
     * qualificationItems.
     */
    boolean validateField(LinearLayout linearLayout, EditText edittext) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            String field = edittext.getText().toString();
            if (field.equalsIgnoreCase("")) {
                edittext.setError(getResources().getString(R.string.required));
                edittext.requestFocus();
                return false;
            } else {
                CreateCvActivity.qualificationItems.add(new Qualification(field));
            }
        }
        return true;
    }

    boolean validateAndSave() {
        // A fresh list on every call keeps repeated calls, such as one per touch, from duplicating
        // entries. After a failure it holds only the rows before the failing one. For example,
        // rows 1 and 2 filled with row 3 empty leave two items and return false.
        CreateCvActivity.qualificationItems = new ArrayList<Qualification>();
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return validateField(qualificationLayout1, qualification1Field)
                    && validateField(qualificationLayout2, qualification2Field)
                    && validateField(qualificationLayout3, qualification3Field)
                    && validateField(qualificationLayout4, qualification4Field)
                    && validateField(qualificationLayout5, qualification5Field);
        }
        // Reached when the list is hidden by the checkbox: it passes with an empty
        // qualificationItems.
        return true;
    }

    void validateAndProceed() {
        if (validateAndSave()) {
            CreateCvActivity.nextPage();
        }
    }


    /**
     * Checks rows in fixed order, so deleting row 3 while rows 4 and 5 are shown makes the next
     * add bring back row 3 in its own place.
     */
    void showNextQualificationField() {
        if (qualificationLayout2.getVisibility() == View.GONE) {
            qualificationLayout2.setVisibility(View.VISIBLE);
        } else if (qualificationLayout3.getVisibility() == View.GONE) {
            qualificationLayout3.setVisibility(View.VISIBLE);
        } else if (qualificationLayout4.getVisibility() == View.GONE) {
            qualificationLayout4.setVisibility(View.VISIBLE);
        } else if (qualificationLayout5.getVisibility() == View.GONE) {
            qualificationLayout5.setVisibility(View.VISIBLE);
        } else {
            // Reached only when rows 2–5 are all visible. Hiding the button here agrees with
            // updateAddButtonVisibility, which the add listener calls right after.
            addFab.setVisibility(View.GONE);
        }


    }


}
