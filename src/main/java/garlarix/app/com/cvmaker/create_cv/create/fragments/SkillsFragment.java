/*
 * Collects up to five skill entries as one page of the CV creation flow and writes them to the
 * shared CreateCvActivity.skillItems list before the pager moves on. onActivityCreated finds the
 * views through the host activity, wires the listeners and fills the slots from the database when
 * the arguments carry a refId. The add button reveals slots 2 to 5, their delete icons hide them
 * again, and a checkbox hides the whole list. validateAndSave rebuilds skillItems from the visible
 * fields and backs both the scroll view's paging gate and the next button, while the previous
 * button moves back without validating.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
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

public class SkillsFragment extends BaseFragment {

    Button nextButton, previousButton;
    Context context;
    FloatingActionButton addButton;
    EditText skillText5, skillText4, skillText3, skillText2, skillText1;
    LinearLayout skillLayout5, skillLayout4, skillLayout3, skillLayout2, skillLayout1;
    ImageView deleteImage2, deleteImage3, deleteImage4, deleteImage5;
    ScrollView scrollView;
    CheckBox noSkillsCheckBox;
    LinearLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skills_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retains this fragment object across configuration changes; the views are still looked up
        // and bound again by the calls below on each activity creation.
        setRetainInstance(true);
        context = getContext();
        // Must come before setListeners and loadSkills, which dereference the view fields set
        // here.
        initViews();
        setListeners();
        loadSkills();
    }

    /**
     * Every lookup searches the host activity's view tree for the first view with the id, not only
     * this fragment's layout. A missing id leaves a null field, and setListeners then throws a
     * NullPointerException.
     */
    private void initViews() {
        previousButton = (Button) getActivity().findViewById(R.id.buttonPreviousSkills);
        nextButton = (Button) getActivity().findViewById(R.id.buttonNextSkills);
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.fabAddSkills);
        skillText5 = (EditText) getActivity().findViewById(R.id.editTextSkills5);
        skillText4 = (EditText) getActivity().findViewById(R.id.editTextSkills4);
        skillText3 = (EditText) getActivity().findViewById(R.id.editTextSkills3);
        skillText2 = (EditText) getActivity().findViewById(R.id.editTextSkills2);
        skillText1 = (EditText) getActivity().findViewById(R.id.editTextSkills1);
        skillLayout5 = (LinearLayout) getActivity().findViewById(R.id.linearSkills5);
        skillLayout4 = (LinearLayout) getActivity().findViewById(R.id.linearSkills4);
        skillLayout3 = (LinearLayout) getActivity().findViewById(R.id.linearSkills3);
        skillLayout2 = (LinearLayout) getActivity().findViewById(R.id.linearSkills2);
        skillLayout1 = (LinearLayout) getActivity().findViewById(R.id.linearSkills1);
        deleteImage2 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteSkillsText2);
        deleteImage3 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteSkillsText3);
        deleteImage4 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteSkillsText4);
        deleteImage5 = (ImageView) getActivity().findViewById(R.id.imageViewDeleteSkillsText5);
        noSkillsCheckBox = (CheckBox) getActivity().findViewById(R.id.checkboxDontHaveAnySkills);
        rootLayout = (LinearLayout) getActivity().findViewById(R.id.linearRootSkills);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewSkills);
    }

    private void setListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next goes through submit, so the page only advances after validation succeeds.
                submit();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back skips validation, so invalid or empty fields do not block the way to
                // earlier pages.
                CreateCvActivity.previousPage();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the first hidden optional slot and then recomputes the button. Example:
                // with slots 2, 3 and 4 shown, a tap shows slot 5, all four are now visible, and
                // the button hides.
                showNextSkillField();
                updateFabVisibility();
            }
        });

        // Slot 1 gets no delete icon; only slots 2 to 5 can be removed one by one.
        bindDeleteListener(deleteImage2, skillLayout2);
        bindDeleteListener(deleteImage3, skillLayout3);
        bindDeleteListener(deleteImage4, skillLayout4);
        bindDeleteListener(deleteImage5, skillLayout5);

        // Paging to another page is only allowed while the entered skills are valid
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Validation runs on each ACTION_DOWN, rebuilding skillItems and flagging the
                // first empty visible field. Returning false lets the scroll view still receive
                // the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateCvActivity.viewPager.setPagingEnabled(validateAndSave());
                return false;
            }
        });

        noSkillsCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, rootLayout is GONE, so validateAndSave returns true with an empty
                // skillItems list. Unchecking lets updateFabVisibility decide whether the add
                // button returns.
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
     * The hidden slot keeps its text, which validation skips while the slot is hidden and which
     * shows again if the slot is re-revealed. The add button reappears because a slot is free
     * again.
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
     * The button disappears only when slots 2 to 5 are all visible; slot 1 is not considered.
     */
    private void updateFabVisibility() {
        if (skillLayout2.getVisibility() == View.VISIBLE &&
                skillLayout3.getVisibility() == View.VISIBLE &&
                skillLayout4.getVisibility() == View.VISIBLE &&
                skillLayout5.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the references page, only refId is read here. Stored skills fill slots 1 to 5 in list
     * order through getName. A sixth or later item has no slot and is dropped, and a shorter list
     * leaves the remaining slots untouched.
     */
    private void loadSkills() {
        CvDatabaseHelper cvDatabaseHelper = new CvDatabaseHelper(getContext());
        if (getArguments() != null && getArguments().containsKey("refId")) {
            String refId = getArguments().getString("refId");
            ArrayList<Skill> skillsItems = cvDatabaseHelper.loadSkills(refId);
            if (skillsItems.size() > 0) {
                skillLayout1.setVisibility(View.VISIBLE);
                skillText1.setText(skillsItems.get(0).getName());
            }

            if (skillsItems.size() > 1) {
                skillLayout2.setVisibility(View.VISIBLE);
                skillText2.setText(skillsItems.get(1).getName());
            }

            if (skillsItems.size() > 2) {
                skillLayout3.setVisibility(View.VISIBLE);
                skillText3.setText(skillsItems.get(2).getName());
            }

            if (skillsItems.size() > 3) {
                skillLayout4.setVisibility(View.VISIBLE);
                skillText4.setText(skillsItems.get(3).getName());
            }

            if (skillsItems.size() > 4) {
                skillLayout5.setVisibility(View.VISIBLE);
                skillText5.setText(skillsItems.get(4).getName());
            }
        }
    }

    /**
     * A hidden slot passes and adds nothing. A visible slot fails only on the exact empty string,
     * so spaces pass. Passing text is appended to skillItems in slot order.
     */
    boolean validateSkill(LinearLayout layout, EditText editText) {
        if (layout.getVisibility() == View.VISIBLE) {
            String string = editText.getText().toString();
            if (string.equalsIgnoreCase("")) {
                editText.setError(getResources().getString(R.string.required));
                editText.requestFocus();
                return false;
            } else {
                CreateCvActivity.skillItems.add(new Skill(string));
            }
        }
        return true;
    }

    /**
     * Reveals only the first of slots 2 to 5 that is GONE. If none is, it hides the add button.
     */
    void showNextSkillField() {
        if (skillLayout2.getVisibility() == View.GONE) skillLayout2.setVisibility(View.VISIBLE);
        else if (skillLayout3.getVisibility() == View.GONE) skillLayout3.setVisibility(View.VISIBLE);
        else if (skillLayout4.getVisibility() == View.GONE) skillLayout4.setVisibility(View.VISIBLE);
        else if (skillLayout5.getVisibility() == View.GONE) skillLayout5.setVisibility(View.VISIBLE);
        else addButton.setVisibility(View.GONE);
    }

    /**
     * Replacing skillItems first makes each call start from an empty list, so the frequent
     * touch-triggered calls add no duplicates. Short-circuiting stops at the first empty visible
     * slot: with slots 1 and 2 filled and slot 3 empty, skillItems keeps two entries and slots 4
     * and 5 are skipped.
     */
    boolean validateAndSave() {
        CreateCvActivity.skillItems = new ArrayList<>();
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return validateSkill(skillLayout1, skillText1)
                    && validateSkill(skillLayout2, skillText2)
                    && validateSkill(skillLayout3, skillText3)
                    && validateSkill(skillLayout4, skillText4)
                    && validateSkill(skillLayout5, skillText5);
        }
        return true;
    }

    /**
     * Stays on this page when validation fails, leaving the error on the first empty field.
     */
    void submit() {
        if (validateAndSave()) CreateCvActivity.nextPage();
    }
}
