/*
 * Runs the CV form as eight pages in a pager with an icon-only tab strip, a toolbar title that
 * follows the current page, and a banner ad. onCreate applies the theme, inflates the layout, then
 * calls bindViews, setupFragments and setupPageListener in that order, since each step needs the
 * views or tabs the one before made. The pager and the section data are static, so other classes
 * can step pages through nextPage and previousPage and reach the data without an activity
 * reference. Back and the toolbar home button both go through a yes/no dialog, and finishOnResume
 * lets other code close the screen on its next resume.
 */
package garlarix.app.com.cvmaker.create_cv.create.main;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.fragments.EducationFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.InterestFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.ObjectiveFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.PersonalInfoFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.QualificationInfoFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.ReferencesFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.SkillsFragment;
import garlarix.app.com.cvmaker.create_cv.create.fragments.WorkExperienceFragment;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.public_package.base.BaseActivity;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;
import garlarix.app.com.cvmaker.public_package.view.CustomViewPager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the eight CV sections as pages of one pager and leaves this screen only after the user
 * confirms.
 */
public class CreateCvActivity extends BaseActivity {

    TextView titleView;
    Toolbar toolbar;
    /**
     * Static so nextPage and previousPage can reach it without an instance; it is null until
     * bindViews runs, so those two methods must not be called before this activity's onCreate.
     */
    public static CustomViewPager viewPager;
    private CvPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private AdView adView;

    /**
     * Shared section data for the pages; bindViews replaces this object and every list below with
     * fresh empty ones on each onCreate, so a new create screen starts empty.
     */
    public static PersonalInfo personalInfo;
    public static ArrayList<Education> educationItems;
    public static ArrayList<Qualification> qualificationItems;
    public static ArrayList<Skill> skillItems;
    public static ArrayList<Objective> objectiveItems;
    public static ArrayList<Interest> interestItems;
    public static ArrayList<Reference> referenceItems;
    public static ArrayList<WorkExperience> workExperienceItems;

    /**
     * One-shot flag read by onResume: when set, the next resume clears it and finishes this
     * activity.
     */
    public static boolean finishOnResume;

    /**
     * Filled only when the launching intent carries a "cv" extra; otherwise it stays null.
     */
    CvData cv;

    /**
     * ViewPager limits the requested index to the adapter's range, so on the last page (index 7)
     * asking for 8 leaves the pager where it is.
     */
    public static void nextPage(){
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }
    /**
     * On page 0 this asks for -1, which ViewPager turns into 0, so nothing moves.
     */
    public static void previousPage(){
        viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
    }
    /**
     * Must run after setupFragments, because the tabs whose touches are blocked below only exist
     * once setupWithViewPager has built them; run earlier, the loop would find no tabs.
     */
    private void setupPageListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            // The title is updated here rather than in onPageSelected, so it also changes while a
            // drag is in progress; i is the page at the left edge, so dragging from page 2 toward
            // 3 keeps the qualification title until page 3 fully settles.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Default used for any index outside 0 to 7.
                String pageTitle = getResources().getString(R.string.personal_info);
                // These indices must match the order of the addFragment calls in setupFragments;
                // adding or reordering a page means changing both places and the getTabAt icon
                // calls.
                switch (i){
                    case 0:
                        pageTitle = getResources().getString(R.string.personal_info);
                        break;
                    case 1:
                        pageTitle = getResources().getString(R.string.education_without_thing);
                        break;
                    case 2:
                        pageTitle = getResources().getString(R.string.qualification_without_thing);
                        break;
                    case 3:
                        pageTitle = getResources().getString(R.string.work_experience_without_thing);
                        break;
                    case 4:
                        pageTitle = getResources().getString(R.string.skills_without_thing);
                        break;
                    case 5:
                        pageTitle = getResources().getString(R.string.interests_without_thing);
                        break;
                    case 6:
                        pageTitle = getResources().getString(R.string.objective_without_thing);
                        break;
                    case 7:
                        pageTitle = getResources().getString(R.string.references_without_thing);
                        break;
                }
                titleView.setText(pageTitle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Swallow touches on the tabs so pages can't be switched by tapping them
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // The tab strip is TabLayout's first child, with one child view per tab, so this loop
        // visits each of the eight tabs once.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event, so a tap never reaches the tab and never
                    // selects its page.
                    return true;
                }
            });
        }
    }

    /**
     * Builds the eight pages, optionally passes them the saved CV's identifiers, attaches them to
     * the pager and tabs, and turns the toolbar into the action bar; it needs the views that
     * bindViews found.
     */
    private void setupFragments() {
        pagerAdapter = new CvPagerAdapter(getSupportFragmentManager());
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        EducationFragment educationFragment = new EducationFragment();
        QualificationInfoFragment qualificationFragment = new QualificationInfoFragment();
        WorkExperienceFragment workExperienceFragment = new WorkExperienceFragment();
        SkillsFragment skillsFragment = new SkillsFragment();
        InterestFragment interestFragment = new InterestFragment();
        ObjectiveFragment objectiveFragment = new ObjectiveFragment();
        ReferencesFragment referencesFragment = new ReferencesFragment();

        // When the activity is opened with a serialized CvData under "cv", every page's setArguments()
        // receives the same Bundle, holding its refId and fileName.
        // Otherwise no page gets a bundle.
        if (this.getIntent().hasExtra("cv")) {
            // The extra is read as a serialized CvData, so the sender must put a CvData under
            // "cv".
            cv = (CvData) getIntent().getSerializableExtra("cv");

            Bundle b = new Bundle();
            b.putString("refId", cv.getRefId());
            b.putString("fileName", cv.getFileName());

            personalInfoFragment.setArguments(b);
            educationFragment.setArguments(b);
            qualificationFragment.setArguments(b);
            workExperienceFragment.setArguments(b);
            skillsFragment.setArguments(b);
            interestFragment.setArguments(b);
            objectiveFragment.setArguments(b);
            referencesFragment.setArguments(b);
        }

        // Tab titles are left empty because each tab shows only an icon set below; the order of
        // these calls fixes page indices 0 to 7.
        pagerAdapter.addFragment(personalInfoFragment, "");
        pagerAdapter.addFragment(educationFragment, "");
        pagerAdapter.addFragment(qualificationFragment, "");
        pagerAdapter.addFragment(workExperienceFragment, "");
        pagerAdapter.addFragment(skillsFragment, "");
        pagerAdapter.addFragment(interestFragment, "");
        pagerAdapter.addFragment(objectiveFragment, "");
        pagerAdapter.addFragment(referencesFragment, "");
        viewPager.setAdapter(pagerAdapter);
        // Every page stays alive, so the entries opened with + still show after the user has gone
        // more than one page away and back.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // Creates one tab per adapter page using getPageTitle as its text, so it must come before
        // the getTabAt calls below, which would otherwise return null.
        tabLayout.setupWithViewPager(viewPager);

        // Icon indices follow the same page order as the addFragment calls and the title switch.
        tabLayout.getTabAt(0).setIcon(R.drawable.personal_info_icon);
        tabLayout.getTabAt(1).setIcon(R.drawable.education_icon);
        tabLayout.getTabAt(2).setIcon(R.drawable.qualification_icon);
        tabLayout.getTabAt(3).setIcon(R.drawable.work_experiance_icon);
        tabLayout.getTabAt(4).setIcon(R.drawable.skills_icon);
        tabLayout.getTabAt(5).setIcon(R.drawable.interest_icon);
        tabLayout.getTabAt(6).setIcon(R.drawable.objective_icon);
        tabLayout.getTabAt(7).setIcon(R.drawable.referances_icon);

        // The toolbar becomes the action bar; its home button shows the back icon and is handled
        // in onOptionsItemSelected, and the built-in title is hidden because titleView shows the
        // page name instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_icon));
        getSupportActionBar().setDisplayShowTitleEnabled(false);


    }

    /**
     * Must run after setContentView, since every lookup searches the inflated create_cv_layout; it
     * also starts the ad request and resets the static section data.
     */
    private void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolBarID);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adView = (AdView) findViewById(R.id.adView);
        // A default request with no targeting, loaded as soon as the ad view is found.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        titleView=(TextView) findViewById(R.id.actionBarTitelTextView);
        // Runs on every onCreate, so each creation of this activity replaces the shared section
        // data with empty objects.
        personalInfo = new PersonalInfo();
        educationItems = new ArrayList<>();
        qualificationItems = new ArrayList<>();
        skillItems = new ArrayList<>();
        interestItems = new ArrayList<>();
        referenceItems = new ArrayList<>();
        objectiveItems = new ArrayList<>();
        workExperienceItems = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Yes finishes the activity; No has a null listener, so it only dismisses the dialog and the
     * user stays on the current page.
     */
    void confirmExit(){
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.alert));
        dialog.setMessage(getResources().getString(R.string.are_you_sure_to_exit));
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                finish();
            }});

        dialog.setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();

    }
    @Override
    public void onBackPressed() {
     // super is not called, so back never finishes the activity directly; leaving always goes
     // through the dialog.
     confirmExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Theme is applied before setContentView so it is in place when the layout inflates, and
        // the three setup calls then run in the order their dependencies need.
        super.onCreate(bundle);
        MyApplication.applyTheme(this);
        setContentView(R.layout.create_cv_layout);
        bindViews();
        setupFragments();
        setupPageListener();


    }

    /**
     * Keeps pages and titles in two parallel lists indexed by position; FragmentPagerAdapter asks
     * getItem for a fragment only when none exists yet for that position.
     */
    class CvPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        @Override
        public int getCount() {
            // Eight after setupFragments, which also makes the offscreen limit seven.
            return fragments.size();
        }

        public CvPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one, so the arguments set in
            // setupFragments reach the page.
            return fragments.get(position);
        }

        /**
         * All pages are added before setAdapter, so the count the pager first reads is already
         * final.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the same index as the fragments list, which is why both lists are appended
            // together in addFragment.
            return titles.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; every other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finish so it cannot close a later instance of this screen as
        // well.
        if(finishOnResume){
            finishOnResume = false;
            finish();
        }
    }
}
